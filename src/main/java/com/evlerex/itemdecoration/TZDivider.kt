package com.evlerex.itemdecoration

/**
 * The lines drawn around one item; a side without a line is null.
 */
class TZDivider(val bottomSideLine: TZSideLine?)
