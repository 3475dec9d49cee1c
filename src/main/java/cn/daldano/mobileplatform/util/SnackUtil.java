package cn.daldano.mobileplatform.util;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.daldano.mobileplatform.R;

/** Short messages at the bottom of the screen. */
public class SnackUtil {
    /** A short warning (orange) on the activity's content. */
    public static void snackWarningShort(Activity activity, String message) {
        View content = activity.findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(content, message, Snackbar.LENGTH_SHORT);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.orange_700));
        snackbar.show();
    }
}
