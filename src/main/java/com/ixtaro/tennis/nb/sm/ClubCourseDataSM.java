/*
 * Public-field record for one club course: ids, name, training time, organizer, join limit, link,
 * join dates, photo path and address.
 */
package com.ixtaro.tennis.nb.sm;

/**
 * 场地课程
 * 
 *
 */

public class ClubCourseDataSM {
    public int id;
    public String name;
    public int clubid;
    public String traintime;
    public String organizer;
    public int jointoplimit;
    public String url;
    public String joinstartdate;
    public String joinenddate;
    public String photopath;
    public String address;
}
