// Stand-in for support-v13's android.support.v13.view.ViewCompat (support-v13 is not served): hands on to v4's ViewCompat.
package android.support.v13.view;

import android.view.View;

public class ViewCompat extends android.support.v4.view.ViewCompat {

    protected ViewCompat() {
    }

    /** Whether the view can scroll further up (direction < 0) or down (direction > 0). */
    public static boolean canScrollVertically(View v, int direction) {
        return v.canScrollVertically(direction);
    }
}
