/*
 * Feeds FieldBo items to a TagFlowLayout as tags: getView inflates one TextView per field, shows
 * its valueMean, and stores its fieldValue as the view tag so selection code can read the raw
 * value back.
 */
package com.evlerex.mobile.md.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evlerex.mobile.md.R;
import com.evlerex.mobile.common.model.FieldBo;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class FieldAdapter extends TagAdapter<FieldBo>{
    private TagFlowLayout mFlowLayout;
    private LayoutInflater mInflater;

    public FieldAdapter(List<FieldBo> fields, LayoutInflater inflater, TagFlowLayout flowLayout) {
        super(fields);
        mFlowLayout = flowLayout;
        mInflater = inflater;
    }

    @Override
    public View getView(FlowLayout parent, int position, FieldBo field) {
        // Attach is false, so the flow layout's params apply but the view is not added here; the
        // layout root must be a TextView.
        TextView textView = (TextView) mInflater.inflate(R.layout.md_text_storage, mFlowLayout, false);
        textView.setText(field.getValueMean());
        textView.setTag(field.getFieldValue());
        return textView;
    }
}
