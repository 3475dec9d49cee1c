package com.evlerex.mobile.md.util.cardpage;

import android.support.v7.widget.CardView;

/** A pager adapter of cards that ShadowTransformer raises and scales as they scroll. */
public interface CardAdapter {
    float MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
