/*
 * No fields; receivers go by the class alone.
 */
package com.evlerex.mobile.md.event.out

class OutHeaderEvent
