/*
 * Shows NameAndValue items as tags in a TagFlowLayout: each getView call inflates a TextView whose
 * text is the name and whose tag is the value, so a click handler can map a chosen label back to
 * its value.
 */
package com.evlerex.mobile.md.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evlerex.mobile.md.R;
import com.evlerex.mobile.md.module.NameAndValue;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

public class NameAndValueAdapter extends TagAdapter<NameAndValue>{
    private TagFlowLayout mFlowLayout;
    private LayoutInflater mInflater;

    public NameAndValueAdapter(ArrayList<NameAndValue> nameAndValues, LayoutInflater inflater, TagFlowLayout flowLayout) {
        super(nameAndValues);
        mFlowLayout = flowLayout;
        mInflater = inflater;
    }

    @Override
    public View getView(FlowLayout parent, int position, NameAndValue nv) {
        // Attach is false, so only the flow layout's params are applied, and the cast needs a
        // TextView root.
        TextView textView = (TextView) mInflater.inflate(R.layout.md_text_name_value, mFlowLayout, false);
        textView.setText(nv.getName());
        textView.setTag(nv.getValue());
        return textView;
    }
}
