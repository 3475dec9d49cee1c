/*
 * Registers itself as the pager's page-change listener in the constructor, then on each scroll
 * callback raises the card being moved towards and lowers the one being left, in proportion to the
 * scroll offset. enableScaling also enlarges the current card by 10%, and while scaling is on the
 * scroll path sizes both cards between 1.0 and 1.1. lastOffset, kept between callbacks, tells
 * which way the user is dragging. transformPage and the other listener methods do nothing.
 */
package com.evlerex.mobile.md.util.cardpage;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

/** Raises (and, when scaling is on, enlarges) the card in front while the pager scrolls between cards. */
public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {
    private final ViewPager viewPager;
    private final CardAdapter adapter;
    private float lastOffset;
    private boolean scalingEnabled;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        this.viewPager = viewPager;
        this.adapter = adapter;
        viewPager.addOnPageChangeListener(this);
    }

    public void enableScaling(boolean enable) {
        // Only a change of state animates: turning scaling off eases the current card back to 1,
        // turning it on eases it to 1.1; passing the current value again animates nothing.
        if (scalingEnabled && !enable) {
            CardView current = adapter.getCardViewAt(viewPager.getCurrentItem());
            if (current != null) {
                current.animate().scaleY(1);
                current.animate().scaleX(1);
            }
        } else if (!scalingEnabled && enable) {
            CardView current = adapter.getCardViewAt(viewPager.getCurrentItem());
            if (current != null) {
                current.animate().scaleY(1.1f);
                current.animate().scaleX(1.1f);
            }
        }
        scalingEnabled = enable;
    }

    @Override
    public void transformPage(View page, float position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int realCurrent;
        int nextPosition;
        float realOffset;
        // A positionOffset smaller than the last one means the drag moved back towards position,
        // so the card at position + 1 is the one being left and the offset is mirrored; e.g. last
        // 0.6, now 0.4 gives realCurrent position + 1 and realOffset 0.6.
        boolean goingLeft = lastOffset > positionOffset;
        if (goingLeft) {
            realCurrent = position + 1;
            nextPosition = position;
            realOffset = 1 - positionOffset;
        } else {
            nextPosition = position + 1;
            realCurrent = position;
            realOffset = positionOffset;
        }
        // Skips the frame when either index is past the last card, e.g. at the last page, where
        // position + 1 equals getCount.
        if (nextPosition > adapter.getCount() - 1 || realCurrent > adapter.getCount() - 1) {
            return;
        }
        float base = adapter.getBaseElevation();
        CardView current = adapter.getCardViewAt(realCurrent);
        if (current != null) {
            if (scalingEnabled) {
                // Scale falls from 1.1 at realOffset 0 to 1.0 at 1; at 0.25 it is 1 + 0.1 * 0.75 =
                // 1.075.
                current.setScaleX((float) (1 + 0.1 * (1 - realOffset)));
                current.setScaleY((float) (1 + 0.1 * (1 - realOffset)));
            }
            // Elevation runs from base * MAX_ELEVATION_FACTOR at realOffset 0 down to base at 1;
            // with base 2 and offset 0.25 it is 2 + 2 * 7 * 0.75 = 12.5.
            current.setCardElevation(base + base * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * (1 - realOffset));
        }
        CardView next = adapter.getCardViewAt(nextPosition);
        if (next != null) {
            if (scalingEnabled) {
                next.setScaleX((float) (1 + 0.1 * realOffset));
                next.setScaleY((float) (1 + 0.1 * realOffset));
            }
            next.setCardElevation(base + base * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * realOffset);
        }
        // Stored so the next callback can compare against this frame's offset to find the drag
        // direction.
        lastOffset = positionOffset;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
