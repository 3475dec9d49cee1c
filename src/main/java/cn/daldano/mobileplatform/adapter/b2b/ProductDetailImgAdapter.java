/*
 * Shows one row per picture URL, loaded through MyBannerImageLoader into the row's image view. The
 * list starts empty and setImageUrls replaces it. That setter does not notify the view, so the
 * caller refreshes the adapter afterwards.
 */
package cn.daldano.mobileplatform.adapter.b2b;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.util.MyBannerImageLoader;

import java.util.ArrayList;

/** A row of the product's pictures, loaded from their URLs. */
public class ProductDetailImgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private ArrayList<String> imageUrls = new ArrayList<>();

    public ProductDetailImgAdapter(Context context) {
        this.context = context;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        // The caller's list is kept by reference, not copied. Later changes to it show on the next
        // bind. The list must not be null, because getItemCount calls size() on it.
        this.imageUrls = imageUrls;
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_b2b_detail_img, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each bind loads the URL at this position, so a recycled row shows its new picture.
        MyBannerImageLoader.load(imageUrls.get(position), (ImageView) holder.itemView.findViewById(R.id.b2b_detail_img));
    }
}
