/*
 * Response shape for a club team's match list. Data and its matchs list start empty, error
 * defaults to an empty string, and token, message, path and url start null.
 */
package com.ixtaro.tennis.nb.sm;

import java.util.ArrayList;

public class ClubTeamInfoMatchSM {

  public String token;
  public String message;
  public int    code;
  public String path;
  public String url;
  public DataBean data  = new DataBean();
  public String error = "";

  public static class DataBean {
    public ArrayList<MatchsBean> matchs = new ArrayList<>();

    /**
     * One match row; all ten fields, including the fee, status and pay flag, are strings that
     * default to empty.
     */
    public static class MatchsBean {

      public String  expense   = "";
      public String  photo     = "";
      public String  matchId   = "";
      public String  status    = "";
      public String  endDate   = "";
      public String  startDate = "";
      public String  address   = "";
      public String  matchName = "";
      public String  payFlag   = "";
      public String  epId      = "";
    }
  }
}
