/*
 * Renders the Product.Vendor entries given to setData, one row each, showing the bracketed code
 * and name, the price and a pack line.
 */
package cn.daldano.mobileplatform.adapter.b2b;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.model.b2b.Product;

import java.util.ArrayList;
import java.util.List;

/** The vendors of a product with their price and packing. */
public class DetailVendorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Product.Vendor> data = new ArrayList<>();

    /**
     * Null becomes an empty list. No notify is sent, so the caller must set the data before
     * attaching the adapter or refresh it afterwards.
     */
    public void setData(List<Product.Vendor> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context because the adapter holds no context of its own.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_b2b_detail_vendor, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Product.Vendor vendor = data.get(position);
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.b2b_vendor_name)).setText("[" + vendor.getCode() + "] " + vendor.getName());
        ((TextView) v.findViewById(R.id.b2b_vendor_price)).setText(vendor.getPrice() == null ? "" : "¥" + vendor.getPrice());
        // The pack text is 每箱, the case size and the unit name. A null unit leaves the unit off
        // and a null case gives blank text, and an oddFlag of "N" appends 整箱订货 in either case.
        String pack = vendor.getPackM() == null ? "" : "每箱 " + vendor.getPackM().getSize() + " " + (vendor.getPackS() == null ? "" : vendor.getPackS().getName());
        ((TextView) v.findViewById(R.id.b2b_vendor_pack)).setText(pack + ("N".equals(vendor.getOddFlag()) ? "  整箱订货" : ""));
    }
}
