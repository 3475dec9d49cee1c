/*
 * Shows a two-button confirmation dialog whose text and outcome are chosen by the string in type.
 * The caller sets type and, as needed, title, msg, itemId, operBatchSeq, param1, pDialog and
 * popupWindow before the view is created, because onCreateView reads them then. When neither title
 * nor msg is given, a default pair is picked for the type. The cancel and confirm buttons then
 * post an EventBus event built from the same fields and close the dialog. Some confirm branches
 * also close the caller's popup window and parent dialog, so one tap can dismiss several surfaces
 * at once.
 */
package com.evlerex.mobile.md.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.trello.rxlifecycle2.components.support.RxDialogFragment
import com.evlerex.mobile.md.R
import com.evlerex.mobile.md.event.ConfirmEvent
import com.evlerex.mobile.md.event.DeleteEvent
import com.evlerex.mobile.md.event.DeleteHistoryEvent
import com.evlerex.mobile.md.event.ResetItemEvent
import com.evlerex.mobile.md.event.check.CheckFinishEvent
import com.evlerex.mobile.md.event.check.CheckResetItemEvent
import com.evlerex.mobile.md.event.item.NewItemConfirmEvent
import com.evlerex.mobile.md.event.item.NewItemEvent
import com.evlerex.mobile.md.event.item.NewItemExitEvent
import com.evlerex.mobile.md.event.loss.LossDeleteHistoryEvent
import com.evlerex.mobile.md.event.loss.LossDeleteItemEvent
import com.evlerex.mobile.md.event.loss.LossFinishEvent
import com.evlerex.mobile.md.event.print.PrintDeleteHistoryEvent
import com.evlerex.mobile.md.event.print.PrintDeleteItemEvent
import com.evlerex.mobile.md.event.print.PrintFinishEvent
import com.evlerex.mobile.md.event.receive.ReceiveFinishEvent
import com.evlerex.mobile.md.event.receive.ReceiveResetEvent
import com.evlerex.mobile.md.event.receive.ReceiveResetItemEvent
import com.evlerex.mobile.md.event.replenish.ReplenishFinishEvent
import com.evlerex.mobile.md.event.stock.StockDeleteHistoryEvent
import com.evlerex.mobile.md.event.stock.StockDeleteItemEvent
import com.evlerex.mobile.md.event.stock.StockFinishEvent

import org.greenrobot.eventbus.EventBus

/**
 * A type string is matched in up to three when blocks: default text, cancel and confirm. A new
 * type needs a branch in each block that should react. A type missing from a block falls through,
 * which means no default text, or no event and only dismissal.
 */
class MessageDialog : CommonDialog() {

    /** 标题 */
    var title: String? = null

    /** 信息内容 */
    var msg: String? = null

    /** 事件类型 */
    var type: String? = null

    /** 商品流水（标识商品） */
    var itemId: String? = null

    /** 操作批次（标识操作记录） */
    var operBatchSeq: String? = null

    /**
     * Only read by the "newItem1" confirm branch, where it is passed to NewItemEvent; every other
     * type ignores it.
     */
    var param1: String? = null

    /**
     * Parent dialog closed together with this one by the confirm branches of "exit",
     * "resetItemReceive" and "resetItemCheck"; when null, nothing extra is closed.
     */
    var pDialog: RxDialogFragment? = null

    /**
     * Popup window closed on the same three confirm branches as pDialog, just before pDialog; the
     * safe call skips it when null.
     */
    var popupWindow: PopupWindow? = null

    /**
     * Runs the default-text step, wires both buttons, then binds title and msg. The text shown is
     * therefore whatever the fields hold after the defaults step.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.md_dialog_message, container, false)

        // Defaults apply only when both fields are null. If the caller sets just one, the other
        // stays null and its TextView is left blank. Because defaults are written back into the
        // fields, a later view creation on the same instance finds them non-null and keeps them.
        if (msg == null && title == null) {
            when (type) {
                "finish" -> { // 收货-完成收货
                    title = "完成收货"
                    msg = "确认完成本次收货？"
                }
                "reset" -> { // 收货-重置收货
                    title = "重置收货"
                    msg = "确认清空所有已填写信息？"
                }
                "exit" -> {  // 退出填写数据
                    title = "退出填写"
                    msg = "退出不保存信息，是否退出？"
                }
                "dialogResetItem" -> {
                    title = "删除商品"
                    msg = "确认从退货列表中删除该商品"
                }
                "dialogConfirm" -> {
                    title = "提交申请"
                    msg = "确认提交本次退货申请"
                }
                "dialogDelete" -> {
                    title = "整单重置"
                    msg = "确认整单重置"
                }
                "deleteStockItem" -> { // 库存检查 - 删除商品的本机的库存检查
                    title = "删除检查"
                    msg = "确认删除该商品的本机的库存检查？"
                }
                "newItem1" -> {
                    title = "该商品不存在"
                    msg = "是否新建主档？"
                }
                "newItemConfirm" -> {
                    title = "创建主档"
                    msg = "确认创建当前页面商品主档"
                }
                "newItemExit" -> {
                    title = "退出填写"
                    msg = "退出将不保存本页面填写内容"
                }
                "resetItemReceive" -> {
                    // 没有操作批次时删除商品，否则删除收货记录
                    if (operBatchSeq.isNullOrBlank()) {
                        // Example: an operBatchSeq of null, "" or "  " counts as blank and gives
                        // the delete-item wording, while any non-blank value such as "7" gives the
                        // delete-record wording. The confirm event posted is the same in both
                        // cases.
                        title = "删除商品"
                        msg = "确认删除本条商品信息？"
                    } else {
                        title = "删除记录"
                        msg = "确认删除该条收货记录？"
                    }
                }
                "resetItemCheck" -> {
                    // 没有操作批次时删除商品，否则删除盘点记录
                    if (operBatchSeq.isNullOrBlank()) {
                        title = "删除商品"
                        msg = "确认删除本条商品信息？"
                    } else {
                        title = "删除记录"
                        msg = "确认删除该条盘点记录？"
                    }
                }
                "beforeStockFinish" -> { // 库存检查-提交检查
                    title = "完成检查"
                    msg = "确认完成本次库存检查？"
                }
                "deleteStockHistory" -> {
                    title = "删除检查"
                    msg = "确认删除该商品的本机的库存检查？"
                }
                "beforeReplenishFinish" -> { // 补货-提交补货
                    title = "提交补货"
                    msg = "确认提交本次补货信息？"
                }
                "beforeLossFinish" -> {
                    title = "提交损溢"
                    msg = "确认提交本次损溢信息？"
                }
                "deleteLossHistory" -> { // 申报损溢-删除损溢
                    title = "删除损溢"
                    msg = "确认删除该商品的本机的损溢？"
                }
                "deleteLossItem" -> {
                    title = "删除损溢"
                    msg = "确认删除该商品的本机的损溢？"
                }
                "beforePrintFinish" -> {
                    title = "申请打印"
                    msg = "确认提交本次打印申请？"
                }
                "deletePrintHistory" -> { // 打印签-删除牌卡记录
                    title = "删除牌卡"
                    msg = "确认删除本条牌卡记录？"
                }
                "deletePrintItem" -> { // 打印签-删除牌卡信息
                    title = "删除牌卡"
                    msg = "确认删除本条牌卡信息？"
                }
                "dialogDeleteHistory" -> {   // 申报退货-删除申请
                    title = "删除申请"
                    msg = "确认删除该商品的本机的申请？"
                }
            }
        }

        // Cancel posts a false-flag event for only eight types, letting those screens react to a
        // refusal. Every other type just closes the dialog without posting.
        root.findViewById<TextView>(R.id.md_dialog_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                when (type) {
                    "finish" -> EventBus.getDefault().post(ReceiveFinishEvent(false))
                    "deletePrintItem" -> EventBus.getDefault().post(PrintDeleteItemEvent(operBatchSeq, itemId, false))
                    "deleteLossItem" -> EventBus.getDefault().post(LossDeleteItemEvent(operBatchSeq, itemId, false))
                    "beforePrintFinish" -> EventBus.getDefault().post(PrintFinishEvent(type, false))
                    "beforeLossFinish" -> EventBus.getDefault().post(LossFinishEvent(type, false))
                    "beforeStockFinish" -> EventBus.getDefault().post(StockFinishEvent(type, false))
                    "beforeReplenishFinish" -> EventBus.getDefault().post(ReplenishFinishEvent(type, false))
                    "deleteStockItem" -> EventBus.getDefault().post(StockDeleteItemEvent(operBatchSeq, itemId, false))
                }

                // Dismissal comes after the post, so the event has already been handed to EventBus
                // when the dialog closes.
                dialog.dismiss()
            }
        })
        // Confirm posts the positive event for the type. The delete-style events take operBatchSeq
        // and then itemId, while ResetItemEvent takes itemId first.
        root.findViewById<TextView>(R.id.md_dialog_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                when (type) {
                    "finish" -> EventBus.getDefault().post(ReceiveFinishEvent(true))
                    "reset" -> EventBus.getDefault().post(ReceiveResetEvent())
                    "exit" -> {
                        // Closes the popup and parent dialog without posting anything, so whatever
                        // was entered there is dropped, as the "exit" message warns.
                        popupWindow?.dismiss()
                        pDialog?.dismiss()
                    }
                    "deleteLossHistory" -> { // 申报损溢-删除损溢
                        EventBus.getDefault().post(LossDeleteHistoryEvent(operBatchSeq, itemId, true))
                    }
                    "deleteLossItem" -> EventBus.getDefault().post(LossDeleteItemEvent(operBatchSeq, itemId, true))
                    "deletePrintItem" -> EventBus.getDefault().post(PrintDeleteItemEvent(operBatchSeq, itemId, true))
                    "beforePrintFinish" -> EventBus.getDefault().post(PrintFinishEvent(type, true))
                    "beforeLossFinish" -> EventBus.getDefault().post(LossFinishEvent(type, true))
                    "beforeStockFinish" -> EventBus.getDefault().post(StockFinishEvent(type, true))
                    "beforeReplenishFinish" -> EventBus.getDefault().post(ReplenishFinishEvent(type, true))
                    "deleteStockHistory" -> EventBus.getDefault().post(StockDeleteHistoryEvent(operBatchSeq, itemId, true))
                    "deletePrintHistory" -> EventBus.getDefault().post(PrintDeleteHistoryEvent(operBatchSeq, itemId, true))
                    "deleteStockItem" -> EventBus.getDefault().post(StockDeleteItemEvent(operBatchSeq, itemId, true))
                    "dialogDeleteHistory" -> EventBus.getDefault().post(DeleteHistoryEvent(operBatchSeq, itemId, true))
                    "dialogResetItem" -> EventBus.getDefault().post(ResetItemEvent(itemId, operBatchSeq))
                    "resetItemReceive" -> {
                        // The event is posted before the popup and parent dialog are closed, so
                        // subscribers receive it while those surfaces are still open.
                        EventBus.getDefault().post(ReceiveResetItemEvent(operBatchSeq, itemId))
                        popupWindow?.dismiss()
                        pDialog?.dismiss()
                    }
                    "resetItemCheck" -> {
                        // Same order as the receive branch: post the check reset event first, then
                        // close the popup and the parent dialog.
                        EventBus.getDefault().post(CheckResetItemEvent(operBatchSeq, itemId))
                        popupWindow?.dismiss()
                        pDialog?.dismiss()
                    }
                    "dialogConfirm" -> EventBus.getDefault().post(ConfirmEvent())
                    "dialogDelete" -> EventBus.getDefault().post(DeleteEvent())
                    "newItem1" -> EventBus.getDefault().post(NewItemEvent(param1))
                    "newItemConfirm" -> EventBus.getDefault().post(NewItemConfirmEvent())
                    "newItemExit" -> EventBus.getDefault().post(NewItemExitEvent())
                    "beforeCheckFinish" -> EventBus.getDefault().post(CheckFinishEvent(type))
                }
                // Runs after every branch, including types that no branch lists, so confirm always
                // closes this dialog.
                dialog.dismiss()
            }
        })

        // 显示title和msg的内容
        root.findViewById<TextView>(R.id.md_dialog_title).text = title
        root.findViewById<TextView>(R.id.md_dialog_message).text = msg

        // The inflated root becomes the dialog's content, with both listeners attached and the
        // final title and msg already bound.
        return root
    }
}
