// Stand-in for ImageSelector (com.yancy.imageselector): how the picture chooser looks and what it may choose.
package com.yancy.imageselector;

import java.util.ArrayList;

public class ImageConfig {

    final ImageLoader loader;
    int steepToolBarColor;
    int titleBgColor;
    int titleSubmitTextColor;
    int titleTextColor;
    boolean mutiSelect;
    int maxSize = 9;
    ArrayList<String> pathList = new ArrayList<>();
    String filePath;

    private ImageConfig(ImageLoader loader) {
        this.loader = loader;
    }

    public static class Builder {

        private final ImageConfig config;

        public Builder(ImageLoader loader) {
            config = new ImageConfig(loader);
        }

        /** Colour of the status bar. */
        public Builder steepToolBarColor(int color) {
            config.steepToolBarColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            config.titleBgColor = color;
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            config.titleSubmitTextColor = color;
            return this;
        }

        public Builder titleTextColor(int color) {
            config.titleTextColor = color;
            return this;
        }

        /** Several pictures may be chosen (otherwise the first tap chooses). */
        public Builder mutiSelect() {
            config.mutiSelect = true;
            return this;
        }

        public Builder mutiSelectMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        /** Paths already chosen: shown ticked. */
        public Builder pathList(ArrayList<String> pathList) {
            config.pathList = pathList == null ? new ArrayList<String>() : new ArrayList<>(pathList);
            return this;
        }

        /** Folder for photos taken from the chooser. */
        public Builder filePath(String filePath) {
            config.filePath = filePath;
            return this;
        }

        public ImageConfig build() {
            return config;
        }
    }
}
