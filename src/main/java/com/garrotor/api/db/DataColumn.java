/*
 * Holds one result column's name, which DataTable uses as the row key.
 */
package com.garrotor.api.db;

/**
 * DataTable的列
 */
public class DataColumn {

	private final String name;

	public DataColumn(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
