/*
 * Response shape for a club contest. Code starts at -1, token starts null, and every other string
 * and the data object start empty, so a field left unset reads as empty rather than null.
 */
package com.ixtaro.tennis.nb.sm;

public class ClubInternakContestSM {
  public int    code   = -1;
  public String token;
  public String path   = "";
  public String url    = "";
  public String error  = "";
  public String message = "";
  public DataBean data   = new DataBean();

  /**
   * Contest details plus a user's level, photo, nickname, gender and name; every field defaults to
   * an empty string.
   */
  public static class DataBean {
    public String id       = "";
    public String name     = "";
    public String clubId   = "";
    public String userId   = "";
    public String startTime = "";
    public String endTime   = "";
    public String clubName  = "";
    public String description = "";
    public String address   = "";

    public String userLevel    = "";
    public String userHeadImage  = "";
    public String userNickName   = "";
    public String userGender   = "";
    public String userName     = "";
  }
}
