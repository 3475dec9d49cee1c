// Stand-in for ImageSelector (com.yancy.imageselector): opens the picture chooser for a result. The result comes
// back with request code 1002 and the chosen file paths in the String list extra "select_result".
package com.yancy.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class ImageSelector {

    public static final int IMAGE_REQUEST_CODE = 1002;
    public static final String EXTRA_RESULT = "select_result";

    /** The config of the chooser being opened (its loader cannot travel in an Intent). */
    static ImageConfig config;

    public static void open(Activity activity, ImageConfig imageConfig) {
        config = imageConfig;
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class), IMAGE_REQUEST_CODE);
    }

    public static void open(Fragment fragment, ImageConfig imageConfig) {
        config = imageConfig;
        fragment.startActivityForResult(new Intent(fragment.getContext(), ImageSelectorActivity.class), IMAGE_REQUEST_CODE);
    }
}
