/*
 * Response shape for club photos. Data is created up front, but its photos list starts null, so it
 * needs a null check before it is iterated.
 */
package com.ixtaro.tennis.nb.sm;

import java.util.ArrayList;

public class ClubPhotoSM {
  public int    code;
  public String message = "";
  public String token;
  public String path;
  public String url;

  public DataBean data = new DataBean();
  public String error  = "";


  public static class DataBean {
    public ArrayList<PhotosBean> photos;



    /**
     * One photo: id, image path and name, each defaulting to empty.
     */
    public static class PhotosBean {
      public String id        = "";
      public String imagePath = "";
      public String name      = "";
    }
  }
}
