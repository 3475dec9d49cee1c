// Stand-in for Ramotion NavigationToolbar (com.ramotion.navigationtoolbar): settles the header on whole items.
// The stand-in header only ever rests on whole items, so attaching has nothing to do.
package com.ramotion.navigationtoolbar;

public class SimpleSnapHelper {

    public void attach(NavigationToolBarLayout layout) {
    }
}
