/*
 * Public-field record whose strings, such as dates, address, status and account, default to empty;
 * type is an int that defaults to 0.
 */
package com.ixtaro.tennis.nb.sm;

public class DekaronDataSM {
	public String id="";
	public String nickname = "";
	public String photopath = "";
	public String createuser = "";
	public String bookdate = "";
	public String booktime = "";
	public int type;
	public String address = "";
	public String status = "";
	public String account = "";
	public String matchtype="";
}
