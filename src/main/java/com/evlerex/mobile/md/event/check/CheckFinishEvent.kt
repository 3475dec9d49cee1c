/*
 * Carries one nullable type string and nothing else.
 */
package com.evlerex.mobile.md.event.check

class CheckFinishEvent(val type: String?)
