/*
 * Shows a notification screen: a spinner with three sort choices above a list of in-app
 * notifications fed through MsgAdapter. onCreateView builds both widgets each time the view is
 * created. It seeds the list with a single entry whose texts say no data is available, so the list
 * is never shown empty.
 */
package cn.daldano.mobileplatform.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.adapter.MsgAdapter;
import cn.daldano.mobileplatform.model.InAppNotification;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

public class NotificationFragment extends Fragment {
    private MsgAdapter msgAdapter;
    private RecyclerView msgsRecyclerView;
    private MaterialSpinner sortSpinner;

    public NotificationFragment() {
    }

    /**
     * Factory that attaches an argument bundle holding one string under the key param1.
     */
    public static NotificationFragment newInstance() {
        NotificationFragment fragment = new NotificationFragment();
        Bundle args = new Bundle();
        args.putString("param1", "param1Value");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        this.sortSpinner = (MaterialSpinner) view.findViewById(R.id.notification_sort);
        List<String> list = new ArrayList<>();
        // The three labels read sort by date, sort by merchant and sort by unread. Their list
        // positions 0 to 2 are the indices the selection listener receives.
        list.add(0, "按日期排序");
        list.add(1, "按商家排序");
        list.add(2, "按未读排序");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, list);
        // The closed spinner uses the platform one-line item layout, while the rows of the open
        // dropdown use the app's own layout.
        arrayAdapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);
        this.sortSpinner.setAdapter(arrayAdapter);
        this.sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Child 0 is the view showing the current selection, and it can be null before the
                // spinner has laid out its children, hence the check. The listener only recolors
                // that view green at 14sp and does not reorder the notification list.
                if (adapterView.getChildAt(0) != null) {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(ContextCompat.getColor(NotificationFragment.this.getActivity(), R.color.green_500));
                    ((TextView) adapterView.getChildAt(0)).setTextSize(14.0f);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        this.msgsRecyclerView = (RecyclerView) view.findViewById(R.id.notification_msgs);
        this.msgAdapter = new MsgAdapter(getActivity());
        this.msgsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.msgsRecyclerView.setAdapter(this.msgAdapter);
        // With nested scrolling off, the list does not take part in nested scrolling with a
        // scrolling parent, so the parent handles the scroll.
        this.msgsRecyclerView.setNestedScrollingEnabled(false);
        List<InAppNotification> notifications = new ArrayList<>();
        notifications.add(new InAppNotification("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1491904623960&di=8a5b499dd89eba0ef103626a94f3d110&imgtype=0&src=http%3A%2F%2Fwww.ncadek88.com%2Fbook_cover%2Fbd16167885.jpg", "...", "...", "暂无数据", "很抱歉，暂无数据", "DIG"));
        this.msgAdapter.addData(notifications);
        return view;
    }
}
