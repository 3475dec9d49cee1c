/*
 * Shows one row per image URL, each loaded into the row's image view through MyBannerImageLoader.
 * The URL list starts empty and setImgUrls replaces it. The setter does not notify the view, so
 * the caller must refresh the adapter after changing the list.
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
import java.util.List;

/** The product's description pictures, one under the other, loaded from their URLs. */
public class ProductDetailDescriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<String> imgUrls = new ArrayList<>();

    public ProductDetailDescriptionAdapter(Context context) {
        this.context = context;
    }

    public void setImgUrls(List<String> imgUrls) {
        // Null becomes an empty list, so getItemCount and onBindViewHolder never see a null field.
        this.imgUrls = imgUrls == null ? new ArrayList<>() : imgUrls;
    }

    @Override
    public int getItemCount() {
        return imgUrls.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_b2b_detail_description, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every bind starts a fresh load for this position's URL, so a recycled row's image view
        // is pointed at its new picture.
        MyBannerImageLoader.load(imgUrls.get(position), (ImageView) holder.itemView.findViewById(R.id.b2b_detail_description_img));
    }
}
