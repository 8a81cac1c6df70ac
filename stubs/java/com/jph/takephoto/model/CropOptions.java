// Stand-in for TakePhoto's crop options (com.jph.takephoto.model.CropOptions + Builder). The
// stand-in TakePhoto does not crop, so the builder takes the settings without keeping them.
package com.jph.takephoto.model;

public class CropOptions {

    private CropOptions() {
    }

    public static class Builder {

        public Builder setAspectX(int aspectX) {
            return this;
        }

        public Builder setAspectY(int aspectY) {
            return this;
        }

        public Builder setOutputX(int outputX) {
            return this;
        }

        public Builder setOutputY(int outputY) {
            return this;
        }

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            return this;
        }

        public CropOptions create() {
            return new CropOptions();
        }
    }
}
