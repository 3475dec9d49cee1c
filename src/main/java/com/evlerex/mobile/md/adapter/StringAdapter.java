/*
 * Tag adapter for plain strings: each tag is a TextView that shows the string, and the same string
 * is stored as the view tag.
 */
package com.evlerex.mobile.md.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evlerex.mobile.md.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class StringAdapter extends TagAdapter<String>{
    private TagFlowLayout mFlowLayout;
    private LayoutInflater mInflater;

    public StringAdapter(List<String> sres, LayoutInflater inflater, TagFlowLayout flowLayout) {
        super(sres);
        mFlowLayout = flowLayout;
        mInflater = inflater;
    }

    @Override
    public View getView(FlowLayout parent, int position, String str) {
        // Inflated with attach false so the TagFlowLayout adds the view itself; the cast needs a
        // TextView root.
        TextView textView = (TextView) mInflater.inflate(R.layout.md_text_storage, mFlowLayout, false);
        textView.setText(str);
        textView.setTag(str);
        return textView;
    }
}
