/*
 * Summarises one equipment product in a list. The isAddEquip flag tells an added item apart from
 * the others and defaults to false.
 */
package com.ixtaro.tennis.nb.sm;

public class EquipmentDataSM {
	public int productid;
	public String equipname;
	public int equiptype;
	public String remarks;
	public String marketdate;
	public int brandid;
	public String productcode;
	public String photo;

	public boolean isAddEquip;//是否是添加的装备
}
