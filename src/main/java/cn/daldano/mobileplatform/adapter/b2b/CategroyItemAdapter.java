/*
 * Keeps its own product list, filled by setData for a fresh category and extended by addData for
 * each further page, and shows one extra "more" row after the products. Row clicks, the add button
 * and the more row all report through one OnButtonClickListener. The adapter does not fetch pages
 * or change the cart itself.
 */
package cn.daldano.mobileplatform.adapter.b2b;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.model.b2b.Product;

import java.util.ArrayList;

/**
 * The products of the chosen category: a row opens the product, its add button puts one box in the cart,
 * and the last row asks for the next page.
 */
public class CategroyItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_PRODUCT = 0;
    private static final int TYPE_MORE = 1;
    private final Context context;
    /**
     * Owned by the adapter: the lists passed in are copied element by element, so later changes by
     * the caller are not seen.
     */
    private final ArrayList<Product> data = new ArrayList<>();
    private OnButtonClickListener listener;

    public CategroyItemAdapter(Context context) {
        this.context = context;
    }

    /**
     * Needs a non-null list, because addAll throws on null.
     */
    public void setData(ArrayList<Product> products) {
        data.clear();
        data.addAll(products);
        notifyDataSetChanged();
    }

    public void addData(ArrayList<Product> products) {
        data.addAll(products);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position equal to data.size(), just past the products, is the more row.
        return position < data.size() ? TYPE_PRODUCT : TYPE_MORE;
    }

    @Override
    public int getItemCount() {
        // The more row is added only when there are products: 3 products give 4 rows, and none
        // give 0, so an empty category shows neither rows nor a more button.
        return data.isEmpty() ? 0 : data.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_PRODUCT ? R.layout.adapter_b2b_categroy_item : R.layout.adapter_b2b_categroy_item_more;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View v = holder.itemView;
        if (getItemViewType(position) == TYPE_MORE) {
            v.findViewById(R.id.b2b_item_more).setOnClickListener(view -> {
                if (listener != null) listener.showMore();
            });
            return;
        }
        // Reached only for positions below data.size(), because the more row has already returned.
        Product p = data.get(position);
        ((TextView) v.findViewById(R.id.b2b_item_name)).setText(p.getNameFullCn());
        ((TextView) v.findViewById(R.id.b2b_item_code)).setText(p.getCode() + (p.getBarcode() == null ? "" : " / " + p.getBarcode()));
        ((TextView) v.findViewById(R.id.b2b_item_price)).setText("¥" + p.getPrice());
        // The pack line is 每箱, the case size and the unit name. Without packM the line is blank,
        // and without packS the unit is left off.
        String unit = p.getPackS() == null ? "" : p.getPackS().getName();
        ((TextView) v.findViewById(R.id.b2b_item_pack)).setText(p.getPackM() == null ? "" : "每箱 " + p.getPackM().getSize() + " " + unit);
        // Each click captures the Product bound at that moment, and a click before a listener is
        // set does nothing.
        v.setOnClickListener(view -> {
            if (listener != null) listener.detail(p.getCode());
        });
        v.findViewById(R.id.b2b_item_add).setOnClickListener(view -> {
            if (listener != null) listener.add(p);
        });
    }

    public interface OnButtonClickListener {
        void detail(String code);

        void add(Product item);

        /**
         * Called from the more row; loading the next page and appending it through addData is the
         * listener's job.
         */
        void showMore();
    }
}
