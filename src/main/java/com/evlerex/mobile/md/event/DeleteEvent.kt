/*
 * Empty marker class with no fields; its type alone is the message.
 */
package com.evlerex.mobile.md.event

class DeleteEvent
