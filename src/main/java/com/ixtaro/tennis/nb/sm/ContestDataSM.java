/*
 * Serializable record for one contest entry: ids, title, name, photo path, quantity, address,
 * link, booking date and booking time.
 */
package com.ixtaro.tennis.nb.sm;

import java.io.Serializable;

public class ContestDataSM implements Serializable {
	public int cbid;
	public String title;
	public String name;
	public String photopath;
	public int quantity;
	public int clubid;
	public String address;
	public String url;
	public String bookdate;
	public String booktime;
}
