/*
 * Serializable response that lists series matches. The nested beans also implement Serializable.
 * Data and its matchs list start non-null and empty, so the list can be read without a null check.
 */
package com.ixtaro.tennis.nb.sm;

import java.io.Serializable;
import java.util.ArrayList;

/**种子赛
 * 
 *
 */
public class ContestSeriesDataSM implements Serializable {
  public String             token;
  public String             message;
  public int                code;
  public String             path;
  public String             url;
  public DataBean        data = new DataBean();

  public static class DataBean implements Serializable {
    public ArrayList<MatchsBean> matchs = new ArrayList<>();

    /**
     * One series entry, which carries its own detail link in seriesInfoUrl; every field is a
     * string that defaults to empty.
     */
    public static class MatchsBean implements Serializable {

      public String address        = "";
      public String clubId         = "";
      public String createTime     = "";
      public String endDate        = "";
      public String organizer      = "";
      public String seriesId       = "";
      public String seriesName     = "";
      public String seriesPhoto    = "";
      public String startDate      = "";
      public String seriesInfoUrl  = "";
    }
  }
}
