/*
 * Holds typed references to the views of the ly_activity_task60 layout, so callers read fields
 * instead of looking views up by ID. Either inflate method builds the view tree and hands its root
 * to bind. bind finds each required child and passes them all to the private constructor, and it
 * can also be called on a tree inflated elsewhere. Every field is final and set once, so a binding
 * belongs to one tree and must be rebuilt for a new inflation. A missing child stops binding with
 * a NullPointerException naming that ID.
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

public final class LyActivityTask60Binding implements ViewBinding {
    /**
     * Top view of the layout, returned by getRoot; it is private, so callers reach it only through
     * that method.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageButton lyBtnSearchTasks60;

    @NonNull
    public final ConstraintLayout lyConstraintlayout11;

    @NonNull
    public final ConstraintLayout lyConstraintlayout8;

    @NonNull
    public final ConstraintLayout lyConstraintlayout9;

    @NonNull
    public final EditText lyEdTasks60;

    /**
     * This list and lyTask60TitleRecyclerview are bound from different IDs, and swapping them
     * still compiles, so check the ID when wiring adapters.
     */
    @NonNull
    public final RecyclerView lyTask60Recyclerview;

    @NonNull
    public final ConstraintLayout lyTask60Scan;

    @NonNull
    public final ConstraintLayout lyTask60TitleLayout;

    @NonNull
    public final RecyclerView lyTask60TitleRecyclerview;

    @NonNull
    public final ImageView lyTasks60ImageviewBack;

    @NonNull
    public final TextView lyTextview2;

    /**
     * Private, so instances come only from bind, which has already confirmed that every argument
     * is non-null.
     */
    private LyActivityTask60Binding(@NonNull ConstraintLayout rootView, @NonNull ImageButton lyBtnSearchTasks60,
                                    @NonNull ConstraintLayout lyConstraintlayout11,
                                    @NonNull ConstraintLayout lyConstraintlayout8,
                                    @NonNull ConstraintLayout lyConstraintlayout9, @NonNull EditText lyEdTasks60,
                                    @NonNull RecyclerView lyTask60Recyclerview,
                                    @NonNull ConstraintLayout lyTask60Scan,
                                    @NonNull ConstraintLayout lyTask60TitleLayout,
                                    @NonNull RecyclerView lyTask60TitleRecyclerview,
                                    @NonNull ImageView lyTasks60ImageviewBack, @NonNull TextView lyTextview2) {
        this.rootView = rootView;
        this.lyBtnSearchTasks60 = lyBtnSearchTasks60;
        this.lyConstraintlayout11 = lyConstraintlayout11;
        this.lyConstraintlayout8 = lyConstraintlayout8;
        this.lyConstraintlayout9 = lyConstraintlayout9;
        this.lyEdTasks60 = lyEdTasks60;
        this.lyTask60Recyclerview = lyTask60Recyclerview;
        this.lyTask60Scan = lyTask60Scan;
        this.lyTask60TitleLayout = lyTask60TitleLayout;
        this.lyTask60TitleRecyclerview = lyTask60TitleRecyclerview;
        this.lyTasks60ImageviewBack = lyTasks60ImageviewBack;
        this.lyTextview2 = lyTextview2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LyActivityTask60Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LyActivityTask60Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // Passing parent with false lets it supply LayoutParams without attaching. Attaching
        // happens in addView below, so attachToParent may be true only with a non-null parent.
        View root = inflater.inflate(R.layout.ly_activity_task60, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks the eleven children in field order, and that order decides which ID is reported. If
     * both ly_constraintlayout8 and ly_textview2 are absent, the third check breaks first and the
     * message names ly_constraintlayout8.
     */
    @NonNull
    public static LyActivityTask60Binding bind(@NonNull View rootView) {
        // Leaves the block at the first missing view; id then holds that view's ID.
        int id;
        missingId:
        {
            id = R.id.ly_btn_search_tasks60;
            ImageButton lyBtnSearchTasks60 = rootView.findViewById(id);
            if (lyBtnSearchTasks60 == null) {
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

            id = R.id.ly_ed_tasks60;
            EditText lyEdTasks60 = rootView.findViewById(id);
            if (lyEdTasks60 == null) {
                break missingId;
            }

            id = R.id.ly_task60_recyclerview;
            RecyclerView lyTask60Recyclerview = rootView.findViewById(id);
            if (lyTask60Recyclerview == null) {
                break missingId;
            }

            id = R.id.ly_task60_scan;
            ConstraintLayout lyTask60Scan = rootView.findViewById(id);
            if (lyTask60Scan == null) {
                break missingId;
            }

            // The ID has an underscore before 60 that the field name lacks, so renaming one does
            // not rename the other.
            id = R.id.ly_task_60_title_layout;
            ConstraintLayout lyTask60TitleLayout = rootView.findViewById(id);
            if (lyTask60TitleLayout == null) {
                break missingId;
            }

            id = R.id.ly_task60_title_recyclerview;
            RecyclerView lyTask60TitleRecyclerview = rootView.findViewById(id);
            if (lyTask60TitleRecyclerview == null) {
                break missingId;
            }

            id = R.id.ly_tasks60_imageview_back;
            ImageView lyTasks60ImageviewBack = rootView.findViewById(id);
            if (lyTasks60ImageviewBack == null) {
                break missingId;
            }

            id = R.id.ly_textview2;
            TextView lyTextview2 = rootView.findViewById(id);
            if (lyTextview2 == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a ConstraintLayout; any other root type
            // throws ClassCastException here, after all children were found.
            return new LyActivityTask60Binding((ConstraintLayout) rootView, lyBtnSearchTasks60, lyConstraintlayout11,
                    lyConstraintlayout8, lyConstraintlayout9, lyEdTasks60, lyTask60Recyclerview, lyTask60Scan,
                    lyTask60TitleLayout, lyTask60TitleRecyclerview, lyTasks60ImageviewBack, lyTextview2);
        }
        // getResourceName returns the package:type/entry form, ending in something like
        // id/ly_textview2, so the message shows the XML ID rather than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
