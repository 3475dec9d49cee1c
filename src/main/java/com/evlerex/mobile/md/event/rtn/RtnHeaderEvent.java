/*
 * No fields; its class alone is the signal.
 */
package com.evlerex.mobile.md.event.rtn;

public class RtnHeaderEvent {
}
