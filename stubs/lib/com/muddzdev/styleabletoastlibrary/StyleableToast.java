// Stand-in for StyleableToast 1.x (com.muddzdev.styleabletoastlibrary): a real Toast with a rounded, coloured background.
package com.muddzdev.styleabletoastlibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

public class StyleableToast {

    private final Context context;
    private final String text;
    private final int duration;
    private int backgroundColor = Color.DKGRAY;
    private int textColor = Color.WHITE;
    private int cornerRadius;

    public StyleableToast(Context context, String text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /** Corner radius in dp. */
    public void setCornerRadius(int radius) {
        cornerRadius = radius;
    }

    public void show() {
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(cornerRadius * density);
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(textColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = (int) (12 * density);
        view.setPadding(pad * 2, pad, pad * 2, pad);
        view.setBackground(background);
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(view);
        toast.show();
    }
}
