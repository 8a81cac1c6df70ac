/*
 * Response wrapper whose code defaults to -1, with message, course list and token.
 */
package com.ixtaro.tennis.nb.sm;

/**
 * 场地课程
 * 
 *
 */

public class ClubCourseSM {
    public int code = -1;
    public String message;
    public ClubCourseListSM data;
    public String token;
}
