/*
 * Each time the view is built, onCreateView clears any earlier print info and starts reqPrintInfo,
 * whose answer fills printInfo and the card-count text. Confirm is checked against that answer: no
 * answer, no cards or a blank template shows a warning and keeps the dialog open. reqPrintInfo
 * casts myContext to MdBaseActivity and reads its beId, person, URL, token and loading dialog, so
 * setMyContext with such an activity and setLabId must come before show.
 */
package com.evlerex.mobile.md.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.evlerex.mobile.common.model.V3Response;
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback;
import com.evlerex.mobile.md.MdGlobalDefines;
import com.evlerex.mobile.md.R;
import com.evlerex.mobile.md.activity.MdBaseActivity;
import com.evlerex.mobile.md.module.print.ResPrintInfo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;

import es.dmoral.toasty.Toasty;

/**
 * Print confirmation for one label-card request: loads the cards to print and the store's label template for the
 * request (labId), shows how many cards there are, and hands both to the screen on confirm.
 */
public class PrintDialog extends CommonDialog {

    public interface PrintDialogListener {
        void onConfirm(ArrayList<ResPrintInfo> resPrintInfoList, String printConfig);
    }

    /** Answer of the print-info call: the label template (JSON text) and one entry per card. */
    public static class PrintInfoBo {
        private String printConfig;
        /**
         * Starts empty; confirm and the count text both treat a null list as no cards.
         */
        private ArrayList<ResPrintInfo> infos = new ArrayList<>();

        public String getPrintConfig() {
            return printConfig;
        }

        public void setPrintConfig(String printConfig) {
            this.printConfig = printConfig;
        }

        public ArrayList<ResPrintInfo> getInfos() {
            return infos;
        }

        public void setInfos(ArrayList<ResPrintInfo> infos) {
            this.infos = infos;
        }
    }

    private Activity myContext;
    private String labId;
    private PrintDialogListener mPrintDialogListener;
    private PrintInfoBo printInfo;
    /**
     * Kept so the request's answer, which arrives after onCreateView returns, can update the
     * message text.
     */
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.md_dialog_print, container, false);
        // Reset so a confirm tapped before the new answer arrives is refused with the no-card
        // warning, even on an instance shown before.
        printInfo = null;
        mView.findViewById(R.id.md_dialog_print_cancel).setOnClickListener(v -> dismiss());
        mView.findViewById(R.id.md_dialog_print_confirm).setOnClickListener(v -> {
            // Checks run in order, cards first, then template: 3 cards with a printConfig of "  "
            // gives "未配置打印模板".
            if (printInfo == null || printInfo.getInfos() == null || printInfo.getInfos().isEmpty()) {
                Toasty.warning(myContext, "没有可打印的牌卡").show();
                return;
            }
            if (printInfo.getPrintConfig() == null || printInfo.getPrintConfig().trim().isEmpty()) {
                Toasty.warning(myContext, "未配置打印模板").show();
                return;
            }
            // Dismiss comes before the listener, which gets the card list and the template text.
            dismiss();
            if (mPrintDialogListener != null) mPrintDialogListener.onConfirm(printInfo.getInfos(), printInfo.getPrintConfig());
        });
        reqPrintInfo();
        return mView;
    }

    private void reqPrintInfo() {
        MdBaseActivity activity = (MdBaseActivity) myContext;
        JSONObject body = new JSONObject();
        // Store id and terminal id come from MdGlobalDefines, beId and person from the activity;
        // modelId, termType and version are fixed; labId picks the request whose cards are loaded.
        body.put("beId", activity.getBeId());
        body.put("storeId", MdGlobalDefines.INSTANCE.getStoreId());
        body.put("modelId", "PrintDialog");
        body.put("personId", activity.getPersonId());
        body.put("termType", "M");
        body.put("version", "1");
        body.put("terminalId", MdGlobalDefines.INSTANCE.getAndroidIdSecure());
        body.put("labId", labId);
        // Posted as JSON with the activity's token in Authorization, and tagged with this dialog
        // so OkGo can cancel it by that tag.
        OkGo.<V3Response<PrintInfoBo>>post(activity.getWebIscsUrl() + "/mobile/lab/getprintinfo")
                .tag(this)
                .headers("Authorization", activity.getIscsToken())
                .upJson(body.toString())
                .execute(new TzJsonCallback<V3Response<PrintInfoBo>>(myContext, new TypeReference<V3Response<PrintInfoBo>>() {
                }, activity.getLoadingDialog()) {
                    @Override
                    public void onSuccess(Response<V3Response<PrintInfoBo>> response) {
                        // TzJsonCallback's own success handling runs before the answer is checked.
                        super.onSuccess(response);
                        V3Response<PrintInfoBo> res = response == null ? null : response.body();
                        // Success needs a body, a returnObject and result "SUCCESS"; otherwise a
                        // warning shows returnTag, or empty text when there is none, and printInfo
                        // stays null so confirm is refused.
                        if (res == null || res.returnObject == null || !"SUCCESS".equals(res.result)) {
                            Toasty.warning(myContext, res == null || res.returnTag == null ? "" : res.returnTag).show();
                        } else if (mView != null) {
                            printInfo = res.returnObject;
                            ((TextView) mView.findViewById(R.id.md_dialog_print_msg)).setText(
                                    "共" + (printInfo.getInfos() == null ? 0 : printInfo.getInfos().size()) + "张牌卡，确认打印？");
                        }
                    }
                });
    }

    public Activity getMyContext() {
        return myContext;
    }

    public void setMyContext(Activity myContext) {
        this.myContext = myContext;
    }

    public String getLabId() {
        return labId;
    }

    public void setLabId(String labId) {
        this.labId = labId;
    }

    public PrintDialogListener getMPrintDialogListener() {
        return mPrintDialogListener;
    }

    public void setMPrintDialogListener(PrintDialogListener mPrintDialogListener) {
        this.mPrintDialogListener = mPrintDialogListener;
    }
}
