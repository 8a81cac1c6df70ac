/*
 * Public-field record for one club activity: ids, name, photo path, time, address, link, join
 * limit, organizer and join start and end dates.
 */
package com.ixtaro.tennis.nb.sm;

/**
 * 场地活动条目
 * 场地比赛
 * 场地种子赛
 *
 */

public class ClubActiveDataSM {
    public int id;
    public String name;
    public String photopath;
    public int clubid;
    public String activitytime;
    public String address;
    public String url;
    public int jointoplimit;
    public String organizer;
    public String joinstartdate;
    public String joinenddate;
}
