// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview): told the picked time; v is the view the picker was
// shown for.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
