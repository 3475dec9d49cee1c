/*
 * Holds typed references to the seven required children of the ly_adapter_task_assign60 layout
 * under its ConstraintLayout root. Six are TextViews and one is a CardView. inflate builds the
 * tree and passes its root to bind, which looks up every child in field order. It constructs the
 * binding only when all are present, otherwise it throws a NullPointerException naming the first
 * missing ID. The fields are final, so a binding serves exactly one inflated tree.
 */
package com.evlerex.mobile.ly.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.TextView;

import com.evlerex.mobile.ly.R;

public final class LyAdapterTaskAssign60Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView lyAssign60Jyxh;

  @NonNull
  public final TextView lyAssign60PackageCnt;

  @NonNull
  public final TextView lyAssign60SoNo;

  @NonNull
  public final TextView lyAssign60StoreageRegionNames;

  @NonNull
  public final TextView lyAssign60TotItemNumPcs;

  /**
   * The only child that is not a TextView; bind requires the view under ly_cardview5 to be a
   * CardView.
   */
  @NonNull
  public final CardView lyCardview5;

  @NonNull
  public final TextView lyTask60StatusTv;

  /**
   * Private; bind is the only caller and passes only non-null views.
   */
  private LyAdapterTaskAssign60Binding(@NonNull ConstraintLayout rootView,
      @NonNull TextView lyAssign60Jyxh, @NonNull TextView lyAssign60PackageCnt,
      @NonNull TextView lyAssign60SoNo, @NonNull TextView lyAssign60StoreageRegionNames,
      @NonNull TextView lyAssign60TotItemNumPcs, @NonNull CardView lyCardview5,
      @NonNull TextView lyTask60StatusTv) {
    this.rootView = rootView;
    this.lyAssign60Jyxh = lyAssign60Jyxh;
    this.lyAssign60PackageCnt = lyAssign60PackageCnt;
    this.lyAssign60SoNo = lyAssign60SoNo;
    this.lyAssign60StoreageRegionNames = lyAssign60StoreageRegionNames;
    this.lyAssign60TotItemNumPcs = lyAssign60TotItemNumPcs;
    this.lyCardview5 = lyCardview5;
    this.lyTask60StatusTv = lyTask60StatusTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LyAdapterTaskAssign60Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LyAdapterTaskAssign60Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent for layout params but never lets the inflater attach. attachToParent true
    // then requires a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.ly_adapter_task_assign60, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Seven lookups in field order. If ly_assign_60_so_no and ly_cardview5 are both absent, the
   * third check breaks first and the message names ly_assign_60_so_no.
   */
  @NonNull
  public static LyAdapterTaskAssign60Binding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      // The IDs put an underscore between assign and 60 that the field names drop, so search by
      // the ID form when editing the layout.
      id = R.id.ly_assign_60_jyxh;
      TextView lyAssign60Jyxh = rootView.findViewById(id);
      if (lyAssign60Jyxh == null) {
        break missingId;
      }

      id = R.id.ly_assign_60_package_cnt;
      TextView lyAssign60PackageCnt = rootView.findViewById(id);
      if (lyAssign60PackageCnt == null) {
        break missingId;
      }

      id = R.id.ly_assign_60_so_no;
      TextView lyAssign60SoNo = rootView.findViewById(id);
      if (lyAssign60SoNo == null) {
        break missingId;
      }

      id = R.id.ly_assign_60_storeage_region_names;
      TextView lyAssign60StoreageRegionNames = rootView.findViewById(id);
      if (lyAssign60StoreageRegionNames == null) {
        break missingId;
      }

      id = R.id.ly_assign_60_tot_item_num_pcs;
      TextView lyAssign60TotItemNumPcs = rootView.findViewById(id);
      if (lyAssign60TotItemNumPcs == null) {
        break missingId;
      }

      id = R.id.ly_cardview5;
      CardView lyCardview5 = rootView.findViewById(id);
      if (lyCardview5 == null) {
        break missingId;
      }

      id = R.id.ly_task_60_status_tv;
      TextView lyTask60StatusTv = rootView.findViewById(id);
      if (lyTask60StatusTv == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; any other root type throws ClassCastException here even
      // though every child was found.
      return new LyAdapterTaskAssign60Binding((ConstraintLayout) rootView, lyAssign60Jyxh,
          lyAssign60PackageCnt, lyAssign60SoNo, lyAssign60StoreageRegionNames,
          lyAssign60TotItemNumPcs, lyCardview5, lyTask60StatusTv);
    }
    // Turns the integer ID left by the failed check into its package:id/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
