/*
 * Binds each line of an order to one row of the order product layout. The line list is given once,
 * at construction, and read again on every bind. The adapter has no setter and no refresh of its
 * own. A null list gives zero rows.
 */
package cn.daldano.mobileplatform.adapter.b2b;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.model.b2b.CartCell;

import java.util.List;

/** The cart lines an order is made of: name, codes, price, quantity and line total. */
public class OrderProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<CartCell> cells;

    public OrderProductAdapter(Context context, List<CartCell> cells) {
        this.context = context;
        this.cells = cells;
    }

    @Override
    public int getItemCount() {
        return cells == null ? 0 : cells.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // row. Views are looked up by id on each bind, not cached.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_b2b_order_product, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CartCell c = cells.get(position);
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.b2b_order_product_name)).setText(c.getNameFullCn());
        ((TextView) v.findViewById(R.id.b2b_order_product_code)).setText(c.getBarcode() + " / " + c.getCode());
        // Price must parse as a double and quantity as an int. For example, price "12.5" and qty
        // "3" give 37.5, shown as "¥12.5 × 3 = ¥37.50". Only the total is formatted to two places;
        // the price shows exactly as received.
        double total = Double.parseDouble(c.getPrice()) * Integer.parseInt(c.getQty());
        ((TextView) v.findViewById(R.id.b2b_order_product_cost)).setText("¥" + c.getPrice() + " × " + c.getQty() + " = ¥" + String.format("%.2f", total));
    }
}
