// Stand-in for TakePhoto's compression settings (com.jph.takephoto.compress.CompressConfig +
// Builder). The stand-in TakePhoto keeps them but does not compress; the app scales the picked
// image itself afterwards.
package com.jph.takephoto.compress;

public class CompressConfig {

    private int maxSize;
    private int maxPixel;

    private CompressConfig() {
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public static class Builder {

        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
