// Stand-in for JDAddressSelector (chihane.jdaddressselector): a dialog at the bottom of the screen that picks a
// province, then a city, a county and a street, each list asked from the AddressProvider with the id chosen one
// level up. A level that comes back null or empty ends the choice. A tab per level reached shows the name chosen
// there; tapping a tab shows that level's list again. The area set by setUserArea is shown chosen as its lists
// arrive; only what the user picks is reported.
package chihane.jdaddressselector;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

public class BottomDialog extends Dialog {

    private static final int LEVELS = 4;

    private final List<List<?>> mLists = new ArrayList<>();
    private final Object[] mChosen = new Object[LEVELS];
    private final String[] mPreset = new String[LEVELS];
    private int mLevel = -1;
    private int mPending = -1;

    private AddressProvider mProvider;
    private OnAddressSelectedListener mListener;

    private final LinearLayout mTabs;
    private final ListView mListView;
    private final ArrayAdapter<String> mNames;

    public BottomDialog(Context context) {
        super(context);
        for (int i = 0; i < LEVELS; i++) {
            mLists.add(null);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        mTabs = new LinearLayout(context);
        mTabs.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(mTabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mNames = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
        mListView = new ListView(context);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setAdapter(mNames);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(mLevel, position);
            }
        });
        root.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (300 * context.getResources().getDisplayMetrics().density)));
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setUserArea(String provinceCode, String cityCode, String countyCode) {
        mPreset[0] = provinceCode;
        mPreset[1] = cityCode;
        mPreset[2] = countyCode;
    }

    public void setAddressProvider(AddressProvider provider) {
        mProvider = provider;
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public void show() {
        super.show();
        if (mLevel < 0 && mPending < 0) {
            request(0, null);
        }
    }

    private void request(final int level, String parentId) {
        mPending = level;
        if (mProvider == null) {
            return;
        }
        if (level == 0) {
            mProvider.provideProvinces(new AddressProvider.AddressReceiver<Province>() {
                @Override
                public void send(List<Province> data) {
                    receive(0, data);
                }
            });
        } else if (level == 1) {
            mProvider.provideCitiesWith(parentId, new AddressProvider.AddressReceiver<City>() {
                @Override
                public void send(List<City> data) {
                    receive(1, data);
                }
            });
        } else if (level == 2) {
            mProvider.provideCountiesWith(parentId, new AddressProvider.AddressReceiver<County>() {
                @Override
                public void send(List<County> data) {
                    receive(2, data);
                }
            });
        } else {
            mProvider.provideStreetsWith(parentId, new AddressProvider.AddressReceiver<Street>() {
                @Override
                public void send(List<Street> data) {
                    receive(3, data);
                }
            });
        }
    }

    /** A list for a level; one that no longer matches the level asked for last is dropped. */
    private void receive(int level, List<?> data) {
        if (level != mPending) {
            return;
        }
        mPending = -1;
        if ((data == null || data.isEmpty()) && level > 0) {
            finish();
            return;
        }
        mLists.set(level, data == null ? new ArrayList<Object>() : new ArrayList<Object>(data));
        String preset = mPreset[level];
        mPreset[level] = null;
        for (Object item : mLists.get(level)) {
            if (preset != null && preset.equals(idOf(item))) {
                mChosen[level] = item;
            }
        }
        showLevel(level);
        if (mChosen[level] != null && level + 1 < LEVELS && mPreset[level + 1] != null) {
            request(level + 1, idOf(mChosen[level]));
        }
    }

    private void choose(int level, int position) {
        mChosen[level] = mLists.get(level).get(position);
        for (int i = level + 1; i < LEVELS; i++) {
            mChosen[i] = null;
            mLists.set(i, null);
        }
        refreshTabs();
        if (level == LEVELS - 1) {
            finish();
        } else {
            request(level + 1, idOf(mChosen[level]));
        }
    }

    private void showLevel(int level) {
        mLevel = level;
        mNames.clear();
        List<?> list = mLists.get(level);
        for (Object item : list) {
            mNames.add(nameOf(item));
        }
        mNames.notifyDataSetChanged();
        mListView.clearChoices();
        int chosen = list.indexOf(mChosen[level]);
        if (chosen >= 0) {
            mListView.setItemChecked(chosen, true);
        }
        refreshTabs();
    }

    private void refreshTabs() {
        mTabs.removeAllViews();
        for (int i = 0; i < LEVELS && mLists.get(i) != null; i++) {
            final int level = i;
            TextView tab = new TextView(getContext());
            tab.setText(mChosen[i] == null ? "请选择" : nameOf(mChosen[i]));
            tab.setTextColor(i == mLevel ? Color.RED : Color.DKGRAY);
            int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
            tab.setPadding(pad, pad, pad, pad);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPending = -1;
                    showLevel(level);
                }
            });
            mTabs.addView(tab);
        }
    }

    private void finish() {
        if (mListener != null) {
            mListener.onAddressSelected((Province) mChosen[0], (City) mChosen[1], (County) mChosen[2], (Street) mChosen[3]);
        }
    }

    private static String idOf(Object item) {
        if (item instanceof Province) {
            return ((Province) item).id;
        } else if (item instanceof City) {
            return ((City) item).id;
        } else if (item instanceof County) {
            return ((County) item).id;
        }
        return ((Street) item).id;
    }

    private static String nameOf(Object item) {
        if (item instanceof Province) {
            return ((Province) item).name;
        } else if (item instanceof City) {
            return ((City) item).name;
        } else if (item instanceof County) {
            return ((County) item).name;
        }
        return ((Street) item).name;
    }
}
