// Stand-in for TakePhoto's image result (com.jph.takephoto.model.TImage): the local file path of
// one picked or captured image.
package com.jph.takephoto.model;

public class TImage {

    private final String path;

    public TImage(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
