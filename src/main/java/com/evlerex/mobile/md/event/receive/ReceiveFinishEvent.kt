/*
 * Carries one non-null flag; Kotlin exposes it to Java as isConfirm().
 */
package com.evlerex.mobile.md.event.receive

class ReceiveFinishEvent(val isConfirm: Boolean)
