/*
 * Binds a ConstraintLayout, an ImageButton, an EditText and a RecyclerView of the
 * ly_activity_store layout to typed fields under a LinearLayout root. The inflate overloads create
 * the tree and delegate to bind. bind resolves the four ids in order and builds the instance only
 * when all of them are present.
 */
package com.evlerex.mobile.ly.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.evlerex.mobile.ly.R;

public final class LyActivityStoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton lyBtnSearchStoreName;

  @NonNull
  public final ConstraintLayout lyConstraintlayout7;

  @NonNull
  public final EditText lyEdStoreName;

  @NonNull
  public final RecyclerView lyStoreList;

  private LyActivityStoreBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton lyBtnSearchStoreName, @NonNull ConstraintLayout lyConstraintlayout7,
      @NonNull EditText lyEdStoreName, @NonNull RecyclerView lyStoreList) {
    this.rootView = rootView;
    this.lyBtnSearchStoreName = lyBtnSearchStoreName;
    this.lyConstraintlayout7 = lyConstraintlayout7;
    this.lyEdStoreName = lyEdStoreName;
    this.lyStoreList = lyStoreList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LyActivityStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent controls only the addView call below. A given parent is also passed to the
   * inflater, so the root's layout parameters fit that parent's type.
   */
  @NonNull
  public static LyActivityStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ly_activity_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LyActivityStoreBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in the order the ids appear here, so swapping two blocks changes which id is
      // named when both views are missing.
      id = R.id.ly_btn_search_store_name;
      ImageButton lyBtnSearchStoreName = rootView.findViewById(id);
      if (lyBtnSearchStoreName == null) {
        break missingId;
      }

      id = R.id.ly_constraintlayout7;
      ConstraintLayout lyConstraintlayout7 = rootView.findViewById(id);
      if (lyConstraintlayout7 == null) {
        break missingId;
      }

      id = R.id.ly_ed_store_name;
      EditText lyEdStoreName = rootView.findViewById(id);
      if (lyEdStoreName == null) {
        break missingId;
      }

      id = R.id.ly_store_list;
      RecyclerView lyStoreList = rootView.findViewById(id);
      if (lyStoreList == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all lookups. A root of another type ends in
      // ClassCastException rather than the missing-view message.
      return new LyActivityStoreBinding((LinearLayout) rootView, lyBtnSearchStoreName,
          lyConstraintlayout7, lyEdStoreName, lyStoreList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For a missing ly_store_list, the concatenation gives a message ending in id/ly_store_list.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
