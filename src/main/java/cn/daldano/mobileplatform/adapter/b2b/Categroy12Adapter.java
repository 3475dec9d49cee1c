/*
 * Shows a two-level category menu in a grouped list: each top-level Category is a header row, and
 * its children are listed beneath it only while that category is selected. Selection lives in
 * flags on the Category objects. setSelected rewrites those flags and calls notifyDataChanged, so
 * every row rebinds with its new colours and marker.
 */
package cn.daldano.mobileplatform.adapter.b2b;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.model.b2b.Category;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

import java.util.ArrayList;

public class Categroy12Adapter extends GroupedRecyclerViewAdapter {

    /**
     * Starts empty so counts are zero before setData. setData keeps the caller's list itself, so
     * later changes to that list show up on the next refresh.
     */
    private ArrayList<Category> data = new ArrayList<>();

    public Categroy12Adapter(Context context) {
        super(context);
    }

    public ArrayList<Category> getData(){
        return data;
    }

    public void setData(ArrayList<Category> data){
        this.data = data;
    }

    /**
     * Clears every top-level flag before setting one, so only one group expands; child flags are
     * left as they were.
     */
    public void setSelected(int groupPosition) {
        for (Category category : data){
            category.setSelected(false);
        }

        data.get(groupPosition).setSelected(true);
        notifyDataChanged();
    }

    /**
     * Clears only the chosen group's children before marking one. Flags on other groups' children
     * stay as they were.
     */
    public void setSelected(int groupPosition, int childPosition) {
        for (Category category : data){
            category.setSelected(false);
        }

        data.get(groupPosition).setSelected(true);

        ArrayList<Category> categories = data.get(groupPosition).getChildren();
        for (Category category : categories){
            category.setSelected(false);
        }

        categories.get(childPosition).setSelected(true);

        notifyDataChanged();
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An unselected group reports no children, which collapses it; the size check avoids a
        // lookup on an empty list.
        return data.size() > 0 && data.get(groupPosition).getSelected() ? data.get(groupPosition).getChildren().size() : 0;
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.adapter_b2b_categroy_1;
    }

    @Override
    public int getFooterLayout(int viewType) {
        // Never inflated, because hasFooter is false for every group.
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.adapter_b2b_categroy_2;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {

        Category category = data.get(groupPosition);

        TextView textView = holder.itemView.findViewById(R.id.adapter_b2b_categroy_name_1);
        View tagView = holder.itemView.findViewById(R.id.adapter_b2b_categroy_name_tag);

        textView.setText(category.getName());

        if(category.getSelected()) {
            textView.setTextColor(Color.parseColor("#333333"));
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
            tagView.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(Color.parseColor("#666666"));
            holder.itemView.setBackgroundColor(Color.parseColor("#f0f0f0"));
            // INVISIBLE keeps the marker's space, so the text does not shift between the two
            // states.
            tagView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        Category category = data.get(groupPosition).getChildren().get(childPosition);
        TextView textView = holder.itemView.findViewById(R.id.adapter_b2b_categroy_name_2);
        View tagView = holder.itemView.findViewById(R.id.adapter_b2b_categroy_name_tag_2);

        textView.setText(data.get(groupPosition).getChildren().get(childPosition).getName());

        if(category.getSelected()){
            textView.setTextColor(Color.parseColor("#333333"));
            tagView.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(Color.parseColor("#666666"));
            tagView.setVisibility(View.INVISIBLE);
        }
    }


}
