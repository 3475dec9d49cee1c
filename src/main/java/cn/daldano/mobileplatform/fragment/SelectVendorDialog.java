/*
 * Builds a list dialog from vendors set before it is shown. A tap on a row passes that vendor's
 * code to the listener. The caller supplies the vendors, the listener and the screen width through
 * setters before the dialog is created. onStart then sizes the window from that width. The cancel
 * button only closes the dialog.
 */
package cn.daldano.mobileplatform.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import cn.daldano.mobileplatform.model.b2b.Product;

import java.util.ArrayList;
import java.util.List;

/** Lets the user pick one of a product's vendors; the chosen vendor's code goes to the listener. */
public class SelectVendorDialog extends DialogFragment {
    /**
     * Width in pixels, passed to Window.setLayout in onStart. The default of zero leaves the
     * dialog at its normal width.
     */
    private int realWidth;
    private int realHeight;
    /**
     * Read only when the dialog is created. A later setVendors does not change the items of an
     * open dialog.
     */
    private List<Product.Vendor> vendors = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = new String[vendors.size()];
        for (int i = 0; i < names.length; i++) {
            Product.Vendor v = vendors.get(i);
            // For example, name "East Depot", code "V01" and price "9.5" give "East Depot [V01]
            // ¥9.5". A null price leaves out the price part.
            names[i] = v.getName() + " [" + v.getCode() + "]" + (v.getPrice() == null ? "" : "  ¥" + v.getPrice());
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("选择供应商")
                .setItems(names, (dialog, which) -> {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(vendors.get(which).getCode());
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog takes four fifths of the screen's real width.
        if (getDialog() != null && getDialog().getWindow() != null && realWidth > 0) {
            // Integer math: a width of 1080 gives 864 pixels. The height wraps the list content.
            getDialog().getWindow().setLayout(realWidth * 4 / 5, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public int getRealWidth() {
        return realWidth;
    }

    public void setRealWidth(int realWidth) {
        this.realWidth = realWidth;
    }

    public int getRealHeight() {
        return realHeight;
    }

    public void setRealHeight(int realHeight) {
        this.realHeight = realHeight;
    }

    public List<Product.Vendor> getVendors() {
        return vendors;
    }

    public void setVendors(List<Product.Vendor> vendors) {
        this.vendors = vendors;
    }

    public void setMOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Only the vendor code is passed, so a listener that needs the name or price must look it up
     * itself.
     */
    public interface OnItemClickListener {
        void onItemClick(String vendCode);
    }
}
