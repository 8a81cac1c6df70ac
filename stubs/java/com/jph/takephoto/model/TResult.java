// Stand-in for TakePhoto's result (com.jph.takephoto.model.TResult): the images one pick or capture
// gave back, in order.
package com.jph.takephoto.model;

import java.util.ArrayList;

public class TResult {

    private final ArrayList<TImage> images;

    public TResult(ArrayList<TImage> images) {
        this.images = images;
    }

    public ArrayList<TImage> getImages() {
        return images;
    }
}
