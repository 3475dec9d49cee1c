/*
 * setData replaces the list and redraws. setSelected writes the selected flag into each Category
 * and redraws, and binding colours each cell by that flag. A click does not change the selection
 * itself: it reports the cell's code, position and current flag to the listener, which can call
 * setSelected. The selection therefore lives in the Category objects the caller passed in.
 */
package cn.daldano.mobileplatform.adapter.b2b;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.model.b2b.Category;

import java.util.ArrayList;

/** The grid of third-level categories; one cell is selected at a time. */
public class Categroy3Adapter extends RecyclerView.Adapter<Categroy3Adapter.Holder> {
    private final Context context;
    private ArrayList<Category> data = new ArrayList<>();
    private OnCate3ItemClickListener listener;

    public Categroy3Adapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<Category> data) {
        // Null becomes an empty list, so getItemCount and setSelected need no null check.
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void setSelected(int position) {
        for (int i = 0; i < data.size(); i++) {
            // A position in range sets exactly one flag; a position outside the range, such as -1,
            // clears them all.
            data.get(i).setSelected(i == position);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnCate3ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.adapter_b2b_categroy_3, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Category category = data.get(position);
        holder.name.setText(category.getName());
        holder.name.setTextColor(category.getSelected() ? Color.parseColor("#1E88E5") : Color.parseColor("#666666"));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, because the bound position can be out of date
            // after the list changes. NO_POSITION (-1), which occurs during removal, is skipped by
            // the p >= 0 check.
            int p = holder.getAdapterPosition();
            if (listener != null && p >= 0) {
                // selected is the flag as it was before the click, so the listener can tell a
                // repeat tap on the chosen cell.
                listener.onItemClick(data.get(p).getCode(), p, data.get(p).getSelected());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.adapter_b2b_categroy_name_3);
        }
    }

    public interface OnCate3ItemClickListener {
        void onItemClick(String code, int position, boolean selected);
    }
}
