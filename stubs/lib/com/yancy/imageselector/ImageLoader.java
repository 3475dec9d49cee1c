/* Stand-in for the ImageSelector library (com.yancy.imageselector): only the members the app calls. */
package com.yancy.imageselector;

import android.content.Context;
import android.widget.ImageView;

/** Shows a picture of the picker in an ImageView; the app supplies it. */
public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
