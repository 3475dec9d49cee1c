/*
 * Binds the ly_activity_tasks_panel layout, whose LinearLayout root holds an ImageView and a
 * RecyclerView. inflate builds the tree and defers to bind, which requires both children. If one
 * is absent, bind throws a NullPointerException naming the first one missing. The result keeps
 * final references for the life of that tree.
 */
package com.evlerex.mobile.ly.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evlerex.mobile.ly.R;

public final class LyActivityTasksPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView lyTasksPanelImageviewBack;

  @NonNull
  public final RecyclerView lyTasksPanelList;

  /**
   * Private; only bind calls it, after both lookups succeeded.
   */
  private LyActivityTasksPanelBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView lyTasksPanelImageviewBack, @NonNull RecyclerView lyTasksPanelList) {
    this.rootView = rootView;
    this.lyTasksPanelImageviewBack = lyTasksPanelImageviewBack;
    this.lyTasksPanelList = lyTasksPanelList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LyActivityTasksPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LyActivityTasksPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attachToParent true needs a non-null parent
    // because addView is called on it.
    View root = inflater.inflate(R.layout.ly_activity_tasks_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LyActivityTasksPanelBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      id = R.id.ly_tasks_panel_imageview_back;
      ImageView lyTasksPanelImageviewBack = rootView.findViewById(id);
      if (lyTasksPanelImageviewBack == null) {
        break missingId;
      }

      // Checked second, so if both children are missing the message names the ImageView's ID
      // instead.
      id = R.id.ly_tasks_panel_list;
      RecyclerView lyTasksPanelList = rootView.findViewById(id);
      if (lyTasksPanelList == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root; a different root type throws ClassCastException.
      return new LyActivityTasksPanelBinding((LinearLayout) rootView, lyTasksPanelImageviewBack,
          lyTasksPanelList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
