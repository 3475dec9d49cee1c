/*
 * Field-free marker; its class is the whole message.
 */
package com.evlerex.mobile.md.event.receive

class ReceiveResetEvent
