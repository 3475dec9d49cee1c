/*
 * Handles leaving InfoCollectActivity. BackClickListener finishes at once when owner.isChanged is
 * false; otherwise it shows a save prompt and passes the answer to BackDialogListener. Confirming
 * rebuilds owner.detailsData from owner.leaves the same way the activity's save does, then uploads
 * it through owner.savaData. Declining just finishes.
 */
package com.evlerex.mobile.xd.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.callBack.InterfaceCallSuccess
import com.evlerex.mobile.xd.classes.CustomDialogFragment
import com.evlerex.mobile.xd.classes.customToast
import com.evlerex.mobile.xd.model.DetailForUpload

/**
 * Registered on the toolbar back button in onCreate. The hardware back key takes the same path in
 * InfoCollectActivity.onKeyDown.
 */
class BackClickListener(val owner: InfoCollectActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!owner.isChanged) {
            owner.finish()
        } else {
            val dialog = CustomDialogFragment.newInstance("是否保存本次编辑结果", "保存", "不保存")
            val ft = owner.supportFragmentManager.beginTransaction()
            dialog.setdialogListener(BackDialogListener(owner))
            dialog.show(ft, "InfoCollect")
        }
    }
}

class BackDialogListener(val owner: InfoCollectActivity) : CustomDialogFragment.DialogCompleteListener {
    override fun onDialogComplete() {
        // The rows are rebuilt from scratch on each call, so rows from an earlier save are never
        // sent again alongside the new ones.
        owner.detailsData.clear()
        owner.leaves.forEach { leaf ->
            val detail = DetailForUpload()
            var i = 0
            // titleIndex is zero-based, so 0..3 fill v1..v4, while radioIndex below is one-based,
            // so 1..4 fill v1..v4. The radio value is written after the texts and replaces a text
            // in the same slot.
            if (leaf.titleTexts1.size > 0) {
                for (text in leaf.titleTexts1) {
                    if (leaf.titleIndex.get(i) == 0) {
                        detail.v1 = text.text.toString().trim()
                    } else if (leaf.titleIndex.get(i) == 1) {
                        detail.v2 = text.text.toString().trim()
                    } else if (leaf.titleIndex.get(i) == 2) {
                        detail.v3 = text.text.toString().trim()
                    } else if (leaf.titleIndex.get(i) == 3) {
                        detail.v4 = text.text.toString().trim()
                    }
                    i++
                }
            }
            if (leaf.radioIndex != null) {
                if (leaf.radioIndex == 1) {
                    detail.v1 = leaf.selectRadio
                } else if (leaf.radioIndex == 2) {
                    detail.v2 = leaf.selectRadio
                } else if (leaf.radioIndex == 3) {
                    detail.v3 = leaf.selectRadio
                } else if (leaf.radioIndex == 4) {
                    detail.v4 = leaf.selectRadio
                }
            }
            detail.lineId = leaf.detail?.lineId
            detail.v1RemarkText = leaf.remark?.text?.toString()?.trim() ?: ""
            detail.v1RemarkLabel = leaf.choosedlabels.joinToString(",")
            detail.picture = leaf.calculate()
            owner.detailsData.add(detail)
        }
        val detailsData = owner.detailsData
        // headerId is lateinit in the activity and is set from the launch intent in initData.
        owner.savaData(owner.headerId!!, detailsData, owner.beId, object : InterfaceCallSuccess {
            override fun onSuccess(obj: Any) {
                val inflater = LayoutInflater.from(owner.activity)
                val layout = inflater.inflate(R.layout.xd_custom_toast, null)// 自定义布局
                val textview = layout.findViewById<TextView>(R.id.toastMessage)
                textview.text = "保存成功"
                customToast(owner.activity, layout).show()
                owner.isChanged = false
            }
        })
        // finish is called right after the request is sent, so the activity starts closing without
        // waiting for onSuccess.
        owner.finish()
    }

    override fun onDialogCancel() {
        owner.finish()
    }
}
