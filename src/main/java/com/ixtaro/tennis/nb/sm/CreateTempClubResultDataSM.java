/*
 * Result record of a temporary club creation: numeric id, name and creation time.
 */
package com.ixtaro.tennis.nb.sm;

public class CreateTempClubResultDataSM {
	public int id;
	public String name;
	public String createtime;
}
