package com.evlerex.mobile.ly.dialog

/** Base of the ly dialogs: the shared dialog base, whose window takes four fifths of the screen's width. */
typealias CommonDialog = com.evlerex.mobile.common.fragment.CommonDialog
