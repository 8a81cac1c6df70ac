/*
 * Response shape for a club's teams. All top-level strings and data start non-null, teams starts
 * as an empty list, and code defaults to 0.
 */
package com.ixtaro.tennis.nb.sm;

import java.util.ArrayList;

public class ClubTeamSM {
  public int    code;
  public String message = "";
  public String path    = "";
  public String url     = "";
  public String token   = "";
  public String error   = "";
  public DataBean data = new DataBean();

  public static class DataBean {
    public ArrayList<TeamsBean> teams = new ArrayList<>();

    /**
     * One team row; even the member count is a string that defaults to empty, so it has to be
     * parsed before any arithmetic.
     */
    public static class TeamsBean {
      public String id              = "";
      public String teamLeaderId    = "";
      public String clubName        = "";
      public String teamName        = "";
      public String leaderPhoto     = "";
      public String createTime      = "";
      public String teamMemberCount = "";
    }
  }
}
