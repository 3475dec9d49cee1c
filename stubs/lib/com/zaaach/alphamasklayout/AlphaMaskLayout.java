// Stand-in for AlphaMaskLayout (com.zaaach.alphamasklayout): a FrameLayout whose foreground is a dark mask that
// fades in (showMask) and out (hideMask), telling a listener when each fade has finished.
package com.zaaach.alphamasklayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AlphaMaskLayout extends FrameLayout {

    /** Alpha of the shown mask: half-opaque black. */
    private static final int MASK_ALPHA = 0x7F;
    private static final long DURATION = 300;

    private OnAlphaFinishedListener mListener;
    private ValueAnimator mAnimator;

    public AlphaMaskLayout(Context context) {
        super(context);
        init();
    }

    public AlphaMaskLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ColorDrawable mask = new ColorDrawable(Color.BLACK);
        mask.setAlpha(0);
        setForeground(mask);
    }

    public void setOnAlphaFinishedListener(OnAlphaFinishedListener listener) {
        mListener = listener;
    }

    public void showMask() {
        fadeTo(MASK_ALPHA, true);
    }

    public void hideMask() {
        fadeTo(0, false);
    }

    private void fadeTo(int alpha, final boolean show) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(getForeground().getAlpha(), alpha);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                getForeground().setAlpha((Integer) animation.getAnimatedValue());
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled || mListener == null) {
                    return;
                }
                if (show) {
                    mListener.onShowFinished();
                } else {
                    mListener.onHideFinished();
                }
            }
        });
        mAnimator.start();
    }

    public interface OnAlphaFinishedListener {
        void onShowFinished();

        void onHideFinished();
    }
}
