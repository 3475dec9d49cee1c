/* Stand-in for the ImageSelector library (com.yancy.imageselector): only the members the app calls. */
package com.yancy.imageselector;

import java.util.ArrayList;

/** What the picker is asked for: how many pictures, which are already chosen, where photos go. */
public class ImageConfig {
    final ImageLoader loader;
    final boolean multiSelect;
    final int maxSize;
    final ArrayList<String> pathList;
    final String filePath;

    private ImageConfig(Builder b) {
        loader = b.loader;
        multiSelect = b.multiSelect;
        maxSize = b.maxSize;
        pathList = b.pathList;
        filePath = b.filePath;
    }

    public static class Builder {
        private final ImageLoader loader;
        private boolean multiSelect;
        private int maxSize = 1;
        private ArrayList<String> pathList = new ArrayList<>();
        private String filePath;

        public Builder(ImageLoader loader) {
            this.loader = loader;
        }

        public Builder steepToolBarColor(int color) {
            return this;
        }

        public Builder titleBgColor(int color) {
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            return this;
        }

        public Builder titleTextColor(int color) {
            return this;
        }

        public Builder mutiSelect() {
            multiSelect = true;
            return this;
        }

        public Builder mutiSelectMaxSize(int size) {
            maxSize = size;
            return this;
        }

        public Builder pathList(ArrayList<String> paths) {
            if (paths != null) pathList = paths;
            return this;
        }

        public Builder filePath(String path) {
            filePath = path;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
