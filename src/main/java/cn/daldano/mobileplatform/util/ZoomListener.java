/*
 * Watches a view's touch stream for a pinch gesture and records the latest spacing between the
 * first two fingers in oldDist. It always returns false, so the events still reach the view's
 * other handlers.
 */
package cn.daldano.mobileplatform.util;

import android.view.MotionEvent;
import android.view.View;

public class ZoomListener implements View.OnTouchListener {
    double oldDist;
    private int mode = 0;

    // Tracks how many pointers are down and the distance between the first two.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        double newDist;
        // Masking with 255 strips the pointer index, so cases 5 and 6 catch any extra finger going
        // down or up.
        switch (event.getAction() & 255) {
            case 0:
                this.mode = 1;
                break;
            case 1:
                this.mode = 0;
                break;
            case 2:
                if (this.mode >= 2) {
                    newDist = spacing(event);
                    // A one-pixel dead band applies: with oldDist at 100, a move to 100.8 leaves
                    // it alone, while 102 or 98.5 replaces it.
                    if (newDist > this.oldDist + 1.0d) {
                        this.oldDist = newDist;
                    }
                    if (newDist < this.oldDist - 1.0d) {
                        this.oldDist = newDist;
                        break;
                    }
                }
                break;
            case 5:
                newDist = spacing(event);
                this.mode++;
                this.oldDist = newDist;
                break;
            case 6:
                this.mode--;
                break;
        }
        return false;
    }

    private double spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return Math.sqrt((double) ((x * x) + (y * y)));
    }
}
