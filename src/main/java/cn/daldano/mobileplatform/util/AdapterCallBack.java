package cn.daldano.mobileplatform.util;

import android.view.View;

/** What a list row hands to its screen when one of its buttons is tapped: the button and the row's item. */
public interface AdapterCallBack {
    void startCallBack(View view, Object item);
}
