// Stand-in for MaterialScrollBar (com.turingtechnologies.materialscrollbar): the letter bubble a scroll bar can carry.
package com.turingtechnologies.materialscrollbar;

import android.content.Context;
import android.widget.TextView;

public class AlphabetIndicator extends TextView {

    public AlphabetIndicator(Context context) {
        super(context);
    }
}
