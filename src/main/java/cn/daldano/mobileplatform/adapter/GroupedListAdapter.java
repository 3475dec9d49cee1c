/*
 * Answers the grouped-adapter library's callbacks from the groups list. The group count and each
 * group's child count decide the positions, every group gets a header bound to its header text,
 * and child rows are bound from the group's children list. The lists are kept by reference, so a
 * caller that changes them must notify the adapter itself.
 */
package cn.daldano.mobileplatform.adapter;

import android.content.Context;
import android.widget.TextView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

import java.util.List;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.model.UserGroup;
import cn.daldano.mobileplatform.model.v3.User;

/**
 * The contact list: one group per index letter (header = the letter), a row per colleague with name, mobile phone
 * and e-mail. flatList is the same list flattened (headers and rows with their positions).
 */
public class GroupedListAdapter extends GroupedRecyclerViewAdapter {
    private final List<UserGroup> groups;
    private final List<User> flatList;

    public GroupedListAdapter(Context context, List<UserGroup> groups, List<User> flatList) {
        super(context);
        this.groups = groups;
        this.flatList = flatList;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as no groups.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with null children counts as empty and shows only its header.
        List<User> children = groups.get(groupPosition).children;
        return children == null ? 0 : children.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // Every group has a header, and none has a footer.
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.adapter_contact_header;
    }

    @Override
    public int getFooterLayout(int viewType) {
        // No footer layout is given, because hasFooter is false for every group.
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.adapter_contact_child;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        ((TextView) holder.itemView.findViewById(R.id.contact_header)).setText(groups.get(groupPosition).header);
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        // childPosition counts within the group, not across the whole list.
        User user = groups.get(groupPosition).children.get(childPosition);
        ((TextView) holder.itemView.findViewById(R.id.contact_name)).setText(user.nickname);
        ((TextView) holder.itemView.findViewById(R.id.contact_phone)).setText(user.mobilePhone == null ? "" : user.mobilePhone);
        ((TextView) holder.itemView.findViewById(R.id.contact_email)).setText(user.emailAddress == null ? "" : user.emailAddress);
    }
}
