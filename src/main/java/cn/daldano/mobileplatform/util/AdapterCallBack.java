package cn.daldano.mobileplatform.util;

import android.view.View;

/** What an adapter reports when a button of one of its rows is tapped: the view and the row's item. */
public interface AdapterCallBack {
    void startCallBack(View view, Object item);
}
