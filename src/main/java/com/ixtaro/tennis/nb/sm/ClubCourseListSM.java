/*
 * Wraps the list of course records in a field named infos.
 */
package com.ixtaro.tennis.nb.sm;

import java.util.ArrayList;

/**
 * 场地课程
 * 
 *
 */

public class ClubCourseListSM {
    public ArrayList<ClubCourseDataSM> infos;
}
