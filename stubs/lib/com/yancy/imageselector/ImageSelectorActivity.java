// Stand-in for ImageSelector (com.yancy.imageselector): the picture chooser. It lists the device's pictures
// (MediaStore), newest first, each with its thumbnail from the config's ImageLoader; a tap ticks or unticks one
// (up to the config's maximum), and the title bar's submit returns the ticked paths (see ImageSelector).
package com.yancy.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectorActivity extends Activity {

    private ImageConfig mConfig;
    private final List<String> mPaths = new ArrayList<>();
    private final ArrayList<String> mChosen = new ArrayList<>();
    private TextView mSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = ImageSelector.config;
        if (mConfig == null) {
            finish();
            return;
        }
        mChosen.addAll(mConfig.pathList);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(mConfig.steepToolBarColor);
        }
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout title = new LinearLayout(this);
        title.setBackgroundColor(mConfig.titleBgColor);
        title.setPadding(pad, pad, pad, pad);
        TextView titleText = new TextView(this);
        titleText.setText("图片");
        titleText.setTextColor(mConfig.titleTextColor);
        title.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mSubmit = new TextView(this);
        mSubmit.setTextColor(mConfig.titleSubmitTextColor);
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        title.addView(mSubmit);
        root.addView(title);
        // This stub shows one plain list of every picture, with no folder choice and no camera
        // entry, and never reads the config's filePath, unlike ImageSelector, whose picture grid
        // can open the camera.
        ListView list = new ListView(this);
        loadPaths();
        final PathAdapter adapter = new PathAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = mPaths.get(position);
                if (!mConfig.mutiSelect) {
                    mChosen.clear();
                    mChosen.add(path);
                    submit();
                    return;
                }
                if (mChosen.contains(path)) {
                    mChosen.remove(path);
                } else if (mChosen.size() < mConfig.maxSize) {
                    mChosen.add(path);
                }
                adapter.notifyDataSetChanged();
                showCount();
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        showCount();
    }

    private void loadPaths() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                mPaths.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
    }

    private void showCount() {
        mSubmit.setText("完成(" + mChosen.size() + "/" + mConfig.maxSize + ")");
    }

    private void submit() {
        Intent data = new Intent();
        data.putStringArrayListExtra(ImageSelector.EXTRA_RESULT, mChosen);
        setResult(RESULT_OK, data);
        finish();
    }

    private class PathAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return mPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = (int) (64 * getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(ImageSelectorActivity.this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            ImageView image = new ImageView(ImageSelectorActivity.this);
            row.addView(image, new LinearLayout.LayoutParams(size, size));
            CheckBox tick = new CheckBox(ImageSelectorActivity.this);
            tick.setClickable(false);
            tick.setFocusable(false);
            tick.setChecked(mChosen.contains(mPaths.get(position)));
            row.addView(tick);
            if (mConfig.loader != null) {
                mConfig.loader.displayImage(ImageSelectorActivity.this, mPaths.get(position), image);
            }
            return row;
        }
    }
}
