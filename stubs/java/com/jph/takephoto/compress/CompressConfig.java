// Stand-in for TakePhoto's compression settings (com.jph.takephoto.compress.CompressConfig +
// Builder). The stand-in TakePhoto does not compress (the app scales the picked image itself
// afterwards), so the builder takes the settings without keeping them.
package com.jph.takephoto.compress;

public class CompressConfig {

    private CompressConfig() {
    }

    public static class Builder {

        public Builder setMaxSize(int maxSize) {
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            return this;
        }

        public CompressConfig create() {
            return new CompressConfig();
        }
    }
}
