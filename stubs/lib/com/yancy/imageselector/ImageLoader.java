// Stand-in for ImageSelector (com.yancy.imageselector): shows the picture at a file path in an ImageView.
package com.yancy.imageselector;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
