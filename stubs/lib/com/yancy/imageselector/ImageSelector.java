/* Stand-in for the ImageSelector library (com.yancy.imageselector): only the members the app calls. */
package com.yancy.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

/**
 * Opens the album for result (request code 1002). The chosen paths come back under "select_result";
 * the config's limit and chosen paths go along as extras.
 */
public class ImageSelector {
    public static final int IMAGE_REQUEST_CODE = 1002;
    public static final String EXTRA_RESULT = "select_result";

    public static void open(Activity activity, ImageConfig config) {
        activity.startActivityForResult(intent(config), IMAGE_REQUEST_CODE);
    }

    public static void open(Fragment fragment, ImageConfig config) {
        fragment.startActivityForResult(intent(config), IMAGE_REQUEST_CODE);
    }

    private static Intent intent(ImageConfig config) {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.multiSelect)
                .putExtra("max_size", config.maxSize)
                .putStringArrayListExtra("default_list", config.pathList);
    }
}
