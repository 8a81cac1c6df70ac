/*
 * Holds the full detail of one equipment product: identity, brand, series, photo and remarks. Its
 * physical specs are all kept as Strings, and its comments are attached.
 */
package com.ixtaro.tennis.nb.sm;

import java.util.ArrayList;

public class EquipDetailDataSM {
	public int productid;
	public String equipname;
	public String marketdate;
	public int brandid;
	public String productcode;
	public String series;
	public String photo;
	public String remarks;
	public String length;
	public String tension;
	public String width;
	public String weight;
	public String size;
	public String composition;
	public String patten;
	public String level;
	public String banlance;
	/**
	 * Holds the comments on this product, one EquipCommSM per entry; the list starts null until
	 * assigned.
	 */
	public ArrayList<EquipCommSM> comments;

}
