/*
 * Binds the ly_adapter_store layout, a ConstraintLayout root with one required TextView. bind
 * looks the TextView up under the given root and wraps both, or throws a NullPointerException
 * naming ly_textview when it is absent. Both inflate methods reach that same path after building a
 * fresh tree.
 */
package com.evlerex.mobile.ly.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.TextView;

import com.evlerex.mobile.ly.R;

public final class LyAdapterStoreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView lyTextview;

  private LyAdapterStoreBinding(@NonNull ConstraintLayout rootView, @NonNull TextView lyTextview) {
    this.rootView = rootView;
    this.lyTextview = lyTextview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LyAdapterStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LyAdapterStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's layout params; adding to it is left to
    // attachToParent, which then needs that parent to be non-null.
    View root = inflater.inflate(R.layout.ly_adapter_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LyAdapterStoreBinding bind(@NonNull View rootView) {
    // Leaves the block when the view is missing; id then holds that view's ID.
    int id;
    missingId: {
      id = R.id.ly_textview;
      TextView lyTextview = rootView.findViewById(id);
      if (lyTextview == null) {
        break missingId;
      }

      // Needs the root to be a ConstraintLayout, otherwise ClassCastException is thrown.
      return new LyAdapterStoreBinding((ConstraintLayout) rootView, lyTextview);
    }
    // The name comes from the resource table, so the message reads as the XML ID, for example
    // ending in id/ly_textview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
