/*
 * Response shape for a club's member list. Data defaults to an empty DataBean whose members list
 * starts empty, so it can be iterated even when no members are set. Code defaults to 0 here,
 * unlike the wrappers that start at -1.
 */
package com.ixtaro.tennis.nb.sm;

import java.util.ArrayList;

public class ClubPersonListSM {
  public int         code;
  public String      token   = "";
  public String      message = "";
  public String      path    = "";
  public String      url     = "";
  public DataBean data    = new DataBean();

  public static class DataBean {
    public String                   clubid;
    public ArrayList<MembersBean> members = new ArrayList<>();

    /**
     * One member row; every field, including age, level and type, is a string that defaults to
     * empty.
     */
    public static class MembersBean {
      public String age          = "";
      public String custId          = "";
      public String headImage          = "";
      public String skillslevel     = "";
      public String id          = "";
      public String gender      = "";
      public String custName          = "";
      public String userid      = "";
      public String nickname    = "";
      public String photopath   = "";
      public String type   = "";
    }
  }
}
