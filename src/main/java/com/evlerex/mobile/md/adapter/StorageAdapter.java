/*
 * Tag adapter listing storage groups in a TagFlowLayout; getView shows each group's name and keeps
 * its storageGroup key as the view tag, so selected tags can be turned back into keys.
 */
package com.evlerex.mobile.md.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evlerex.mobile.common.service.model.checkv2.StorageGroupBo;
import com.evlerex.mobile.md.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class StorageAdapter extends TagAdapter<StorageGroupBo>{
    private TagFlowLayout mFlowLayout;
    private LayoutInflater mInflater;

    public StorageAdapter(List<StorageGroupBo> storageGroups, LayoutInflater inflater, TagFlowLayout flowLayout) {
        super(storageGroups);
        mFlowLayout = flowLayout;
        mInflater = inflater;
    }

    @Override
    public View getView(FlowLayout parent, int position, StorageGroupBo storageGroup) {
        // Shares the md_text_storage layout with the field and string adapters; the root must be a
        // TextView or the cast fails.
        TextView textView = (TextView) mInflater.inflate(R.layout.md_text_storage, mFlowLayout, false);
        textView.setText(storageGroup.getStorageGroupName());
        textView.setTag(storageGroup.getStorageGroup());
        return textView;
    }
}
