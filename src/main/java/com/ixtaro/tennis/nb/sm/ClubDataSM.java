/*
 * Serializable club entry whose text fields start as empty strings, with an isSelect flag that
 * holds selection state.
 */
package com.ixtaro.tennis.nb.sm;

import java.io.Serializable;

public class ClubDataSM implements Serializable {
    public String name = "";
    public String address = "";
    public String photopath = "";
    public int clubid;
    public int type;
    public int istemp;
    public boolean isSelect;
}
