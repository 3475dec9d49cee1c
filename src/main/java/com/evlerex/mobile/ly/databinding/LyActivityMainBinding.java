/*
 * Binds four ConstraintLayouts and a FrameLayout of the ly_activity_main layout to typed fields.
 * inflate creates the view tree and passes its root to bind. bind looks up each id under that root
 * in a fixed order and builds the instance through the private constructor. The root is kept in a
 * private field and exposed through getRoot, typed as ConstraintLayout.
 */
package com.evlerex.mobile.ly.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.FrameLayout;

import com.evlerex.mobile.ly.R;

public final class LyActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout lyConstraintlayout;

  @NonNull
  public final ConstraintLayout lyConstraintlayout3;

  @NonNull
  public final ConstraintLayout lyConstraintlayout4;

  @NonNull
  public final ConstraintLayout lyConstraintlayout5;

  @NonNull
  public final FrameLayout lyMainFragment;

  private LyActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout lyConstraintlayout,
      @NonNull ConstraintLayout lyConstraintlayout3,
      @NonNull ConstraintLayout lyConstraintlayout4,
      @NonNull ConstraintLayout lyConstraintlayout5,
      @NonNull FrameLayout lyMainFragment) {
    this.rootView = rootView;
    this.lyConstraintlayout = lyConstraintlayout;
    this.lyConstraintlayout3 = lyConstraintlayout3;
    this.lyConstraintlayout4 = lyConstraintlayout4;
    this.lyConstraintlayout5 = lyConstraintlayout5;
    this.lyMainFragment = lyMainFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so nothing is attached and the root's layout attributes are not
   * resolved against any container.
   */
  @NonNull
  public static LyActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LyActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ly_activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view inflated from this layout. findViewById searches the root and its
   * descendants, and each result is cast to the field's declared type.
   */
  @NonNull
  public static LyActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ly_constraintlayout;
      ConstraintLayout lyConstraintlayout = rootView.findViewById(id);
      if (lyConstraintlayout == null) {
        break missingId;
      }

      id = R.id.ly_constraintlayout3;
      ConstraintLayout lyConstraintlayout3 = rootView.findViewById(id);
      if (lyConstraintlayout3 == null) {
        break missingId;
      }

      id = R.id.ly_constraintlayout4;
      ConstraintLayout lyConstraintlayout4 = rootView.findViewById(id);
      if (lyConstraintlayout4 == null) {
        break missingId;
      }

      id = R.id.ly_constraintlayout5;
      ConstraintLayout lyConstraintlayout5 = rootView.findViewById(id);
      if (lyConstraintlayout5 == null) {
        break missingId;
      }

      // This lookup comes last, so when several views are missing the reported id is the earliest
      // one in this sequence, not ly_main_fragment.
      id = R.id.ly_main_fragment;
      FrameLayout lyMainFragment = rootView.findViewById(id);
      if (lyMainFragment == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after every lookup has passed. A root of
      // another type throws ClassCastException instead of the missing-view error.
      return new LyActivityMainBinding((ConstraintLayout) rootView, lyConstraintlayout,
          lyConstraintlayout3, lyConstraintlayout4, lyConstraintlayout5, lyMainFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
