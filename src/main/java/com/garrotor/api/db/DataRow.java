/*
 * Row values keyed by column name; only same-package code such as DataTable can fill them.
 */
package com.garrotor.api.db;

import java.util.HashMap;
import java.util.Map;

/**
 * DataTable的一行，值按列名以字符串保存
 */
public class DataRow {

	private final Map<String, String> values = new HashMap<String, String>();

	void put(String column, String value) {
		values.put(column, value);
	}

	/**
	 * 列值转int；空值为0
	 */
	public int getInt(String column) {
		String value = values.get(column);
		// Null covers both an SQL NULL and an unknown column name.
		return value == null ? 0 : Integer.parseInt(value);
	}
}
