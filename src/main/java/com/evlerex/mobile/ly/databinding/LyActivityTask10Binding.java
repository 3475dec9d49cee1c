/*
 * Binds the eleven required views of the ly_activity_task10 layout to public final fields: an
 * ImageButton, an EditText, two RecyclerViews, an ImageView, a TextView and five ConstraintLayouts
 * besides the root. inflate builds the tree from the layout resource and hands the root to bind.
 * bind resolves the ids in a fixed order and either returns a fully populated instance or throws,
 * naming the first absent id. Each field is assigned once in the private constructor, so an
 * instance never changes which views it refers to.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.evlerex.mobile.ly.R;

public final class LyActivityTask10Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton lyBtnSearchTasks10;

  @NonNull
  public final ConstraintLayout lyConstraintlayout11;

  @NonNull
  public final ConstraintLayout lyConstraintlayout8;

  @NonNull
  public final ConstraintLayout lyConstraintlayout9;

  @NonNull
  public final EditText lyEdTasks10;

  @NonNull
  public final RecyclerView lyTask10Recyclerview;

  @NonNull
  public final ConstraintLayout lyTask10Scan;

  @NonNull
  public final ConstraintLayout lyTask10TitleLayout;

  @NonNull
  public final RecyclerView lyTask10TitleRecyclerview;

  @NonNull
  public final ImageView lyTasks10ImageviewBack;

  @NonNull
  public final TextView lyTextview2;

  /**
   * Parameter order mirrors the field order and the argument list in bind. Adding a view takes a
   * field, a parameter, an assignment and a lookup, all kept in step.
   */
  private LyActivityTask10Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton lyBtnSearchTasks10, @NonNull ConstraintLayout lyConstraintlayout11,
      @NonNull ConstraintLayout lyConstraintlayout8,
      @NonNull ConstraintLayout lyConstraintlayout9, @NonNull EditText lyEdTasks10,
      @NonNull RecyclerView lyTask10Recyclerview, @NonNull ConstraintLayout lyTask10Scan,
      @NonNull ConstraintLayout lyTask10TitleLayout,
      @NonNull RecyclerView lyTask10TitleRecyclerview,
      @NonNull ImageView lyTasks10ImageviewBack, @NonNull TextView lyTextview2) {
    this.rootView = rootView;
    this.lyBtnSearchTasks10 = lyBtnSearchTasks10;
    this.lyConstraintlayout11 = lyConstraintlayout11;
    this.lyConstraintlayout8 = lyConstraintlayout8;
    this.lyConstraintlayout9 = lyConstraintlayout9;
    this.lyEdTasks10 = lyEdTasks10;
    this.lyTask10Recyclerview = lyTask10Recyclerview;
    this.lyTask10Scan = lyTask10Scan;
    this.lyTask10TitleLayout = lyTask10TitleLayout;
    this.lyTask10TitleRecyclerview = lyTask10TitleRecyclerview;
    this.lyTasks10ImageviewBack = lyTasks10ImageviewBack;
    this.lyTextview2 = lyTextview2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the result is detached, and its root gets no container
   * layout parameters.
   */
  @NonNull
  public static LyActivityTask10Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LyActivityTask10Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ly_activity_task10, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each findViewById result goes straight into a typed local. A view whose id matches but whose
   * class differs throws ClassCastException at that line, not the missing-view exception.
   */
  @NonNull
  public static LyActivityTask10Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ly_btn_search_tasks10;
      ImageButton lyBtnSearchTasks10 = rootView.findViewById(id);
      if (lyBtnSearchTasks10 == null) {
        break missingId;
      }

      id = R.id.ly_constraintlayout11;
      ConstraintLayout lyConstraintlayout11 = rootView.findViewById(id);
      if (lyConstraintlayout11 == null) {
        break missingId;
      }

      id = R.id.ly_constraintlayout8;
      ConstraintLayout lyConstraintlayout8 = rootView.findViewById(id);
      if (lyConstraintlayout8 == null) {
        break missingId;
      }

      id = R.id.ly_constraintlayout9;
      ConstraintLayout lyConstraintlayout9 = rootView.findViewById(id);
      if (lyConstraintlayout9 == null) {
        break missingId;
      }

      id = R.id.ly_ed_tasks10;
      EditText lyEdTasks10 = rootView.findViewById(id);
      if (lyEdTasks10 == null) {
        break missingId;
      }

      id = R.id.ly_task10_recyclerview;
      RecyclerView lyTask10Recyclerview = rootView.findViewById(id);
      if (lyTask10Recyclerview == null) {
        break missingId;
      }

      id = R.id.ly_task10_scan;
      ConstraintLayout lyTask10Scan = rootView.findViewById(id);
      if (lyTask10Scan == null) {
        break missingId;
      }

      // The layout id here is ly_task_10_title_layout, which has an extra underscore compared with
      // the other ly_task10 ids, and the error message names it in that form.
      id = R.id.ly_task_10_title_layout;
      ConstraintLayout lyTask10TitleLayout = rootView.findViewById(id);
      if (lyTask10TitleLayout == null) {
        break missingId;
      }

      id = R.id.ly_task10_title_recyclerview;
      RecyclerView lyTask10TitleRecyclerview = rootView.findViewById(id);
      if (lyTask10TitleRecyclerview == null) {
        break missingId;
      }

      id = R.id.ly_tasks10_imageview_back;
      ImageView lyTasks10ImageviewBack = rootView.findViewById(id);
      if (lyTasks10ImageviewBack == null) {
        break missingId;
      }

      id = R.id.ly_textview2;
      TextView lyTextview2 = rootView.findViewById(id);
      if (lyTextview2 == null) {
        break missingId;
      }

      // Reached only after all eleven lookups passed. The root is cast to ConstraintLayout only
      // now, so a wrong root type surfaces after the lookups.
      return new LyActivityTask10Binding((ConstraintLayout) rootView, lyBtnSearchTasks10,
          lyConstraintlayout11, lyConstraintlayout8, lyConstraintlayout9, lyEdTasks10,
          lyTask10Recyclerview, lyTask10Scan, lyTask10TitleLayout, lyTask10TitleRecyclerview,
          lyTasks10ImageviewBack, lyTextview2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message comes from getResourceName; when only the last lookup fails, it ends in
    // id/ly_textview2.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
