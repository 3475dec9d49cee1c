// Stand-in for Flipboard BottomSheet (com.flipboard.bottomsheet): a FrameLayout that shows one sheet view at its
// bottom, over its content, until the sheet is dismissed.
package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BottomSheetLayout extends FrameLayout {

    private View mSheetView;

    public BottomSheetLayout(Context context) {
        super(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isSheetShowing() {
        return mSheetView != null;
    }

    /**
     * The sheet appears at once, with no dimmed backdrop, drag or tap-outside dismissal as in the
     * library; only dismissSheet removes it.
     */
    public void showWithSheetView(View sheetView) {
        dismissSheet();
        ViewGroup.LayoutParams given = sheetView.getLayoutParams();
        LayoutParams params = given == null
                ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(given.width, given.height);
        params.gravity = Gravity.BOTTOM;
        mSheetView = sheetView;
        addView(sheetView, params);
    }

    public void dismissSheet() {
        if (mSheetView != null) {
            removeView(mSheetView);
            mSheetView = null;
        }
    }
}
