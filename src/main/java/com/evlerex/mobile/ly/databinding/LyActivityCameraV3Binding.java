/*
 * Binds the views of the ly_activity_camera_v3 layout to typed final fields, so callers need no
 * lookups of their own. Both inflate overloads build the view tree and end in bind, and callers
 * that already hold a root can call bind directly. bind resolves each required id under the root
 * and passes the views to the private constructor. The root itself doubles as lyCameraApp, so
 * getRoot() and lyCameraApp return the same ConstraintLayout.
 */
package com.evlerex.mobile.ly.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.evlerex.mobile.ly.R;
import com.zaaach.alphamasklayout.AlphaMaskLayout;

public final class LyActivityCameraV3Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout lyCameraApp;

  @NonNull
  public final ImageView lyCameraBack1;

  @NonNull
  public final ConstraintLayout lyCameraHead1;

  @NonNull
  public final ZXingView lyCameraQrCode;

  @NonNull
  public final AlphaMaskLayout lyMaskLayout;

  @NonNull
  public final AppCompatImageView lyPartContinueScanImg;

  private LyActivityCameraV3Binding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout lyCameraApp, @NonNull ImageView lyCameraBack1,
      @NonNull ConstraintLayout lyCameraHead1, @NonNull ZXingView lyCameraQrCode,
      @NonNull AlphaMaskLayout lyMaskLayout, @NonNull AppCompatImageView lyPartContinueScanImg) {
    this.rootView = rootView;
    this.lyCameraApp = lyCameraApp;
    this.lyCameraBack1 = lyCameraBack1;
    this.lyCameraHead1 = lyCameraHead1;
    this.lyCameraQrCode = lyCameraQrCode;
    this.lyMaskLayout = lyMaskLayout;
    this.lyPartContinueScanImg = lyPartContinueScanImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LyActivityCameraV3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LyActivityCameraV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed as false here, so parent only supplies layout parameters,
    // and attaching is done once by the addView call below. A true flag therefore needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.ly_activity_camera_v3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LyActivityCameraV3Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // No lookup is made for lyCameraApp because the root is cast directly. A root that is not a
      // ConstraintLayout fails here with a ClassCastException before any id is checked.
      ConstraintLayout lyCameraApp = (ConstraintLayout) rootView;

      id = R.id.ly_camera_back_1;
      ImageView lyCameraBack1 = rootView.findViewById(id);
      if (lyCameraBack1 == null) {
        break missingId;
      }

      id = R.id.ly_camera_head_1;
      ConstraintLayout lyCameraHead1 = rootView.findViewById(id);
      if (lyCameraHead1 == null) {
        break missingId;
      }

      id = R.id.ly_camera_qrCode;
      ZXingView lyCameraQrCode = rootView.findViewById(id);
      if (lyCameraQrCode == null) {
        break missingId;
      }

      id = R.id.ly_mask_layout;
      AlphaMaskLayout lyMaskLayout = rootView.findViewById(id);
      if (lyMaskLayout == null) {
        break missingId;
      }

      id = R.id.ly_part_continue_scan_img;
      AppCompatImageView lyPartContinueScanImg = rootView.findViewById(id);
      if (lyPartContinueScanImg == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded. rootView is cast again for the private root
      // field, which gives the same object as lyCameraApp.
      return new LyActivityCameraV3Binding((ConstraintLayout) rootView, lyCameraApp, lyCameraBack1,
          lyCameraHead1, lyCameraQrCode, lyMaskLayout, lyPartContinueScanImg);
    }
    // Example: if ly_mask_layout is absent, id still holds R.id.ly_mask_layout, and
    // getResourceName turns it into the package:id/ly_mask_layout form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
