/*
 * Holds one club search hit: club id, name, creation time, address and photo path.
 */
package com.ixtaro.tennis.nb.sm;

public class SearchClubDataSM {

	public int clubid;
	public String name;
	
	public String createtime;
	//Json 格式一致外还包括以下2个属性
	public String address;
	public String photopath;

}
