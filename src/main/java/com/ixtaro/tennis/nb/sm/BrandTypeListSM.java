/*
 * Holds the list of equipment entries under the field equips.
 */
package com.ixtaro.tennis.nb.sm;

import java.util.ArrayList;

public class BrandTypeListSM {
    public ArrayList<BrandTypeDataSM> equips;
}
