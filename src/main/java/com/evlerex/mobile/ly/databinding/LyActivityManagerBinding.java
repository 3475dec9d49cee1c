/*
 * Gives typed access to the nine required views of the ly_activity_manager layout, which sit under
 * a LinearLayout root: four CardViews, an ImageView and four TextViews. Callers get an instance
 * from inflate, which builds the view tree and defers to bind, or from bind on a root they already
 * hold. bind looks up the nine ids one after another, stops at the first absent one and reports it
 * by resource name. Otherwise it passes all nine views, plus the root, to the private constructor.
 */
package com.evlerex.mobile.ly.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlerex.mobile.ly.R;

public final class LyActivityManagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView lyCardview10;

  @NonNull
  public final CardView lyCardview14;

  @NonNull
  public final CardView lyCardview15;

  @NonNull
  public final CardView lyManagerCardviewRw;

  @NonNull
  public final ImageView lyManagerImageviewBack;

  @NonNull
  public final TextView lyManagerTv2;

  @NonNull
  public final TextView lyManagerTv3;

  @NonNull
  public final TextView lyManagerTv4;

  @NonNull
  public final TextView lyManagerTv5;

  /**
   * Stores references only and does no checking of its own. The non-null promise on each field
   * rests on bind having rejected every null lookup.
   */
  private LyActivityManagerBinding(@NonNull LinearLayout rootView,
      @NonNull CardView lyCardview10, @NonNull CardView lyCardview14,
      @NonNull CardView lyCardview15, @NonNull CardView lyManagerCardviewRw,
      @NonNull ImageView lyManagerImageviewBack, @NonNull TextView lyManagerTv2,
      @NonNull TextView lyManagerTv3, @NonNull TextView lyManagerTv4,
      @NonNull TextView lyManagerTv5) {
    this.rootView = rootView;
    this.lyCardview10 = lyCardview10;
    this.lyCardview14 = lyCardview14;
    this.lyCardview15 = lyCardview15;
    this.lyManagerCardviewRw = lyManagerCardviewRw;
    this.lyManagerImageviewBack = lyManagerImageviewBack;
    this.lyManagerTv2 = lyManagerTv2;
    this.lyManagerTv3 = lyManagerTv3;
    this.lyManagerTv4 = lyManagerTv4;
    this.lyManagerTv5 = lyManagerTv5;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LyActivityManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LyActivityManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView separately attaches the root at most once. With
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.ly_activity_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LyActivityManagerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Example: if ly_manager_tv_3 and ly_manager_tv_5 are both absent, the break after the
    // ly_manager_tv_3 lookup fires first, so only that id is named.
    missingId: {
      id = R.id.ly_cardview10;
      CardView lyCardview10 = rootView.findViewById(id);
      if (lyCardview10 == null) {
        break missingId;
      }

      id = R.id.ly_cardview14;
      CardView lyCardview14 = rootView.findViewById(id);
      if (lyCardview14 == null) {
        break missingId;
      }

      id = R.id.ly_cardview15;
      CardView lyCardview15 = rootView.findViewById(id);
      if (lyCardview15 == null) {
        break missingId;
      }

      id = R.id.ly_manager_cardview_rw;
      CardView lyManagerCardviewRw = rootView.findViewById(id);
      if (lyManagerCardviewRw == null) {
        break missingId;
      }

      id = R.id.ly_manager_imageview_back;
      ImageView lyManagerImageviewBack = rootView.findViewById(id);
      if (lyManagerImageviewBack == null) {
        break missingId;
      }

      id = R.id.ly_manager_tv_2;
      TextView lyManagerTv2 = rootView.findViewById(id);
      if (lyManagerTv2 == null) {
        break missingId;
      }

      id = R.id.ly_manager_tv_3;
      TextView lyManagerTv3 = rootView.findViewById(id);
      if (lyManagerTv3 == null) {
        break missingId;
      }

      id = R.id.ly_manager_tv_4;
      TextView lyManagerTv4 = rootView.findViewById(id);
      if (lyManagerTv4 == null) {
        break missingId;
      }

      id = R.id.ly_manager_tv_5;
      TextView lyManagerTv5 = rootView.findViewById(id);
      if (lyManagerTv5 == null) {
        break missingId;
      }

      return new LyActivityManagerBinding((LinearLayout) rootView, lyCardview10, lyCardview14,
          lyCardview15, lyManagerCardviewRw, lyManagerImageviewBack, lyManagerTv2, lyManagerTv3,
          lyManagerTv4, lyManagerTv5);
    }
    // getResourceName yields the full package:type/name form of the id, which is appended to the
    // message of the NullPointerException thrown below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
