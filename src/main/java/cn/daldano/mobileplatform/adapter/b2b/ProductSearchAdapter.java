/*
 * Rows show the name, the code with the barcode when one exists, the price and the provider name,
 * all read from the current product list on each bind. The list and the callback are plain fields
 * set from outside. setProducts does not refresh the view. Headers and footers are off, so the
 * zero layout ids and empty bind methods exist only to satisfy the abstract grouped base.
 */
package cn.daldano.mobileplatform.adapter.b2b;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.model.b2b.Product;
import cn.daldano.mobileplatform.util.AdapterCallBack;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

import java.util.List;

/**
 * The products found: one group whose children are the products, so a child's position is the product's
 * index. The cart button of a row is reported with its product.
 */
public class ProductSearchAdapter extends GroupedRecyclerViewAdapter {
    private List<Product> products;
    private AdapterCallBack adapterCallBack;

    public ProductSearchAdapter(AppCompatActivity activity) {
        super(activity);
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public void setAdapterCallBack(AdapterCallBack adapterCallBack) {
        this.adapterCallBack = adapterCallBack;
    }

    @Override
    public int getGroupCount() {
        // There is one group even when the list is null or empty. In that case it just has zero
        // children.
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null list counts as zero children instead of throwing.
        return products == null ? 0 : products.size();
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
        // Zero is returned because hasHeader is false for every group.
        return 0;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.adapter_b2b_product_search;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        Product p = products.get(childPosition);
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.b2b_product_search_name)).setText(p.getNameFullCn());
        ((TextView) v.findViewById(R.id.b2b_product_search_code)).setText(p.getCode() + (p.getBarcode() == null ? "" : " / " + p.getBarcode()));
        ((TextView) v.findViewById(R.id.b2b_product_search_price)).setText("¥" + p.getPrice());
        ((TextView) v.findViewById(R.id.b2b_product_search_provider)).setText(p.getProvider() == null ? "" : p.getProvider().getName());
        // The listener is set again on every bind and captures this row's product, replacing the
        // one a recycled view held. The callback field is read at tap time, so a callback set
        // after binding still gets the tap.
        v.findViewById(R.id.b2b_product_search_card).setOnClickListener(view -> {
            if (adapterCallBack != null) adapterCallBack.startCallBack(view, p);
        });
    }
}
