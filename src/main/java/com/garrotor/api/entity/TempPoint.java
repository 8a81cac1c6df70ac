/*
 * Serializable value object for a located point: accuracy, latitude, longitude and province, city
 * and district names. The three strings default to "", so an object from the no-argument
 * constructor never has null names.
 */
package com.garrotor.api.entity;

import java.io.Serializable;

public class TempPoint implements Serializable {
	/**
	 * 独立点对象，方便定位后回掉的实体类
	 */
	private static final long serialVersionUID = 1L;

	
	/**
	 * Arguments are assigned as given, so null strings passed here replace the "" defaults.
	 */
	public TempPoint(float accuracy, double latitude,
			double longitude, String province,String city,String district) {
		super();
		this.accuracy = accuracy;
		this.latitude = latitude;
		this.longitude = longitude;
		this.province=province;
		this.city=city;
		this.district=district;
	}
	public TempPoint(){}

	
	/**
	 * 定位精度
	 */
	public float accuracy;
	/**
	 * 点的纬度
	 */
	public double latitude;
	/**
	 * 点的经度
	 */
	public double longitude;
	
	/**
	 * 省
	 */
	public String province="";
	/**
	 * 市
	 */
	public String city="";
	/**
	 * 区或县
	 */
	public String district="";
	
}
