/*
 * Fits a flat list into the grouped-adapter library by reporting one group without header or
 * footer, so every row is a child of group 0. Binding reads the order at childPosition, fills the
 * texts, and sets each action button's visibility and click through show. All buttons report
 * through one AdapterCallBack with the clicked view and the order. setOrders replaces the list by
 * reference without notifying.
 */
package cn.daldano.mobileplatform.adapter.b2b;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.model.b2b.OrderGeneral;
import cn.daldano.mobileplatform.util.AdapterCallBack;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

import java.util.ArrayList;

/**
 * The order list: one group whose children are the orders, so a child's position is the order's index. A
 * row's buttons (approve, reject, close, pay, buy again) are reported with the order; pay and close show for
 * an order awaiting payment, approve and reject for one awaiting review.
 */
public class OrderGeneralAdapter extends GroupedRecyclerViewAdapter {
    private ArrayList<OrderGeneral> orders;
    private AdapterCallBack adapterCallBack;

    public OrderGeneralAdapter(AppCompatActivity activity) {
        super(activity);
    }

    public ArrayList<OrderGeneral> getOrders() {
        return orders;
    }

    /**
     * The list is kept by reference and no notify is sent, so the caller refreshes the adapter
     * after setting it.
     */
    public void setOrders(ArrayList<OrderGeneral> orders) {
        this.orders = orders;
    }

    public void setAdapterCallBack(AdapterCallBack adapterCallBack) {
        this.adapterCallBack = adapterCallBack;
    }

    @Override
    public int getGroupCount() {
        // There is always one group, even with no orders; it then has zero children and shows
        // nothing.
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null order list counts as empty.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return false;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return 0;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.adapter_b2b_order_general;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        OrderGeneral o = orders.get(childPosition);
        View v = holder.itemView;
        // A null status gives an empty code, so only the buy-again button shows.
        String status = o.getOrderStatus() == null ? "" : o.getOrderStatus().getCode();
        ((TextView) v.findViewById(R.id.b2b_order_general_no)).setText(o.getOrderNo());
        ((TextView) v.findViewById(R.id.b2b_order_general_status)).setText(o.getOrderStatus() == null ? "" : o.getOrderStatus().getName());
        ((TextView) v.findViewById(R.id.b2b_order_general_time)).setText(o.getGeneratedTime());
        // Counts the entries in the products list, not their quantities; a null list counts as 0.
        int lines = o.getProducts() == null ? 0 : o.getProducts().size();
        ((TextView) v.findViewById(R.id.b2b_order_general_total)).setText("共 " + lines + " 种商品  合计 ¥" + o.getTotalCost());
        // Pay and close show only for code DDMJFK, approve and reject only for DSH, and buy-again
        // shows on every row.
        show(v, R.id.b2b_order_general_pay, "DDMJFK".equals(status), o);
        show(v, R.id.b2b_order_general_close, "DDMJFK".equals(status), o);
        show(v, R.id.b2b_order_general_approve, "DSH".equals(status), o);
        show(v, R.id.b2b_order_general_reject, "DSH".equals(status), o);
        show(v, R.id.b2b_order_general_re_add, true, o);
    }

    /**
     * Sets both visibility and a listener on each bind, so a recycled row never keeps the previous
     * order's buttons or order.
     */
    private void show(View row, int id, boolean visible, OrderGeneral order) {
        View button = row.findViewById(id);
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Hidden buttons get the listener too. The order captured is the one bound now, and the
        // click is ignored while no callback is set.
        button.setOnClickListener(view -> {
            if (adapterCallBack != null) adapterCallBack.startCallBack(view, order);
        });
    }
}
