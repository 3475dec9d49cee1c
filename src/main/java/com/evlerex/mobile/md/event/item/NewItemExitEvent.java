/*
 * Field-free marker; receivers react to the class itself.
 */
package com.evlerex.mobile.md.event.item;

public class NewItemExitEvent {
}
