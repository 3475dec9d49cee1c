/*
 * Base activity that lets a subclass pick a printer address through a dialog and receive it in a
 * callback. showSelectPrinterDialog sizes one shared dialog instance to the real screen metrics,
 * wires its selection listener to store and forward the chosen address, then shows it under a
 * fixed tag.
 */
package com.evlerex.mobile.md.activity

import android.os.Bundle
import android.util.DisplayMetrics
import com.evlerex.mobile.md.dialog.SelectPrinterDialog

abstract class MdBasePrintActivity: MdBaseActivity(){
    private var selectPrinterDialog: SelectPrinterDialog? = SelectPrinterDialog()

    private var selectedBDAddress: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    fun showSelectPrinterDialog(printCallback: (String) -> Unit){
        // While a fragment with this tag is still attached, a second call returns early instead of
        // stacking another copy of the dialog.
        if(supportFragmentManager.findFragmentByTag(logTag + "DIALOG_SELECT_PRINTER_DIALOG_base") != null){
            return
        }

        if(selectPrinterDialog != null){
            // getRealMetrics includes system bar areas, so the dialog gets the full physical
            // screen size.
            getWindowManager().defaultDisplay.let {
                DisplayMetrics().apply {
                    it.getRealMetrics(this)

                    selectPrinterDialog!!.realWidth = widthPixels
                    selectPrinterDialog!!.realHeight = heightPixels
                }
            }
            selectPrinterDialog!!.setMyContext(this)
            selectPrinterDialog!!.setMSelectPrinterDialogListener(object :
                SelectPrinterDialog.SelectPrinterDialogListener {
                override fun onSelected(bTAddress: String) {
                    selectedBDAddress = bTAddress
                    printCallback(selectedBDAddress!!)
                }
            })
            selectPrinterDialog!!.show(supportFragmentManager, logTag + "DIALOG_SELECT_PRINTER_DIALOG_base")
        }

    }
}
