// Stand-in for hongyang FlowLayout (com.zhy.view.flowlayout): makes one tag view per item for a TagFlowLayout.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    View viewAt(FlowLayout parent, int position) {
        return getView(parent, position, mTagDatas.get(position));
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
