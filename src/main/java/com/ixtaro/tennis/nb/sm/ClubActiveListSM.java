/*
 * Wraps the list of activity records in a field named infos.
 */
package com.ixtaro.tennis.nb.sm;

import java.util.ArrayList;

public class ClubActiveListSM {
    public ArrayList<ClubActiveDataSM> infos;
}
