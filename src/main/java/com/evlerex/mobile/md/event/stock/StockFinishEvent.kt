/*
 * A nullable type string with a required non-null confirm flag.
 */
package com.evlerex.mobile.md.event.stock

class StockFinishEvent(val type: String?, val confirm: Boolean)
