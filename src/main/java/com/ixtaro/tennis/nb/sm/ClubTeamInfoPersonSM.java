/*
 * Serializable response holding a team leader's details and the team's members. DataBean and
 * MembersBean also implement Serializable, so the whole object graph can be serialized. Data and
 * its members list start non-null, while the top-level token, message, path and url start null.
 */
package com.ixtaro.tennis.nb.sm;

import java.io.Serializable;
import java.util.ArrayList;

public class ClubTeamInfoPersonSM implements Serializable {

  public String          token;
  public String          message;
  public int             code;
  public String          path;
  public String          url;
  public DataBean data = new DataBean();

  /**
   * Leader fields plus the member list, each defaulting to empty rather than null.
   */
  public static class DataBean implements Serializable {
    public String                   leaderGender   = "";
    public String                   leaderId       = "";
    public String                   leaderAge      = "";
    public String                   leaderLevel    = "";
    public String                   clunName       = "";
    public String                   leaderName     = "";
    public String                   leaderNickName = "";
    public String                   leaderPhoto    = "";
    public ArrayList<MembersBean> members        = new ArrayList<>();

    /**
     * One member: photo, age, id, gender, nickname, name and level, all defaulting to empty
     * strings.
     */
    public static class MembersBean implements Serializable {
      public String custPhoto   = "";
      public String age         = "";
      public String custId      = "";
      public String gender      = "";
      public String nickName    = "";
      public String name        = "";
      public String skillslevel = "";
    }
  }
}
