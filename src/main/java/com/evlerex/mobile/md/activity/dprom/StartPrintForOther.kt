/*
 * Calls startPrint2 with the item list once for each print configuration whose printType is not
 * "27". The list is read from its holder when invoked. With StartPrintFor27 on the same list, each
 * configuration is matched by exactly one of the two. The callbacks behave the same way, closing
 * the loading dialog, then requesting print times or showing the received text.
 */
package com.evlerex.mobile.md.activity.dprom

import com.evlerex.mobile.md.module.dprom.DpromOutItemRes
import com.evlerex.mobile.md.module.print.PrintConfigBo

import kotlin.jvm.internal.Ref

/**
 * 按打印类型不为"27"的打印配置打印
 */
internal class StartPrintForOther(
    private val activity: MdDPromActivity,
    private val printConfigBoList: Ref.ObjectRef<MutableList<PrintConfigBo>>,
    private val dPromList: ArrayList<DpromOutItemRes>,
    private val priceDisId: String
) : Function0<Unit> {
    override fun invoke() {
        val cfgBoList = printConfigBoList.element
        cfgBoList.forEach { printCfg ->
            if ("27" != printCfg.printType) {
                activity.startPrint2(dPromList, printCfg, {
                    activity.loadingDialog?.dismiss()
                    activity.httpReqPrintTimes(priceDisId)
                }, { it2 ->
                    activity.loadingDialog?.dismiss()
                    activity.showMessageDialogDouble("提示", it2, {

                    }, {

                    })
                })
            }
        }
    }
}
