// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview): a time picker in a dialog, one NumberPicker wheel
// per field the type names (year, month, day, hours, minutes, seconds), within the range given; returnData hands
// the picked time to the listener. The lunar flag is kept and reported; the wheels stay on the Gregorian calendar.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder mOptions;
    private final Calendar mTime = Calendar.getInstance();
    private final NumberPicker[] mWheels = new NumberPicker[FIELDS.length];
    private final Dialog mDialog;
    private View mClickView;
    private boolean mLunar;

    public TimePickerView(TimePickerBuilder options) {
        mOptions = options;
        if (options.date != null) {
            mTime.setTimeInMillis(options.date.getTimeInMillis());
        }
        View root;
        ViewGroup wheels = null;
        if (options.layoutRes != 0) {
            root = LayoutInflater.from(options.context).inflate(options.layoutRes, null);
            int id = options.context.getResources().getIdentifier("timepicker", "id", options.context.getPackageName());
            if (id != 0) {
                wheels = root.findViewById(id);
            }
        } else {
            root = wheels = new LinearLayout(options.context);
        }
        if (wheels != null) {
            addWheels(wheels);
        }
        if (options.customListener != null) {
            options.customListener.customLayout(root);
        }
        // isDialog is not read, so the picker is always in a Dialog, while the library with
        // isDialog false lays it over the bottom of the activity window; the centre-label flag and
        // divider colour are also never used.
        mDialog = new Dialog(options.context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
    }

    private void addWheels(ViewGroup parent) {
        for (int i = 0; i < FIELDS.length; i++) {
            if (mOptions.type == null || i >= mOptions.type.length || !mOptions.type[i]) {
                continue;
            }
            final int index = i;
            NumberPicker wheel = new NumberPicker(parent.getContext());
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    setField(index, newVal);
                }
            });
            mWheels[i] = wheel;
            parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        updateWheels();
    }

    /** A wheel shows months from 1; Calendar counts them from 0. */
    private static int shown(int index, int value) {
        return FIELDS[index] == Calendar.MONTH ? value + 1 : value;
    }

    private void setField(int index, int shownValue) {
        int value = FIELDS[index] == Calendar.MONTH ? shownValue - 1 : shownValue;
        if (FIELDS[index] == Calendar.YEAR || FIELDS[index] == Calendar.MONTH) {
            // Keep the day within the new month, e.g. 31 March to February gives the 28th or 29th.
            int day = mTime.get(Calendar.DAY_OF_MONTH);
            mTime.set(Calendar.DAY_OF_MONTH, 1);
            mTime.set(FIELDS[index], value);
            mTime.set(Calendar.DAY_OF_MONTH, Math.min(day, mTime.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            mTime.set(FIELDS[index], value);
        }
        updateWheels();
    }

    private void updateWheels() {
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker wheel = mWheels[i];
            if (wheel == null) {
                continue;
            }
            int min;
            int max;
            if (FIELDS[i] == Calendar.YEAR) {
                min = mOptions.startDate != null ? mOptions.startDate.get(Calendar.YEAR) : 1900;
                max = mOptions.endDate != null ? mOptions.endDate.get(Calendar.YEAR) : 2100;
            } else {
                // Only the year wheel follows the range; other wheels span their whole field,
                // unlike the library, which narrows them at the range's ends, so with a range
                // starting 15 June 2020 the wheels can show 1 March 2020, and returnData then
                // hands over 15 June 2020.
                min = mTime.getActualMinimum(FIELDS[i]);
                max = mTime.getActualMaximum(FIELDS[i]);
            }
            wheel.setMinValue(shown(i, min));
            wheel.setMaxValue(shown(i, max));
            wheel.setValue(shown(i, mTime.get(FIELDS[i])));
        }
    }

    public void show(View v) {
        mClickView = v;
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /** Hands the picked time, kept within the range, to the listener. */
    public void returnData() {
        Calendar picked = (Calendar) mTime.clone();
        if (mOptions.startDate != null && picked.before(mOptions.startDate)) {
            picked.setTimeInMillis(mOptions.startDate.getTimeInMillis());
        }
        if (mOptions.endDate != null && picked.after(mOptions.endDate)) {
            picked.setTimeInMillis(mOptions.endDate.getTimeInMillis());
        }
        if (mOptions.timeSelectListener != null) {
            mOptions.timeSelectListener.onTimeSelect(picked.getTime(), mClickView);
        }
    }

    public void setLunarCalendar(boolean lunar) {
        mLunar = lunar;
    }

    public boolean isLunarCalendar() {
        return mLunar;
    }
}
