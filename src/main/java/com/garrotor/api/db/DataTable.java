/*
 * Copies a Cursor into column and row lists, reading every value as a string by column position.
 */
package com.garrotor.api.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询结果表：构造时读完整个游标，之后游标可关闭
 */
public class DataTable {

	private final List<DataColumn> columns = new ArrayList<DataColumn>();
	private final ArrayList<DataRow> rows = new ArrayList<DataRow>();

	public DataTable(Cursor cursor) {
		for (String name : cursor.getColumnNames()) {
			columns.add(new DataColumn(name));
		}
		// Reads from the cursor's current position to the end; the cursor is not closed here, so
		// the caller still owns it.
		while (cursor.moveToNext()) {
			DataRow row = new DataRow();
			for (int i = 0; i < columns.size(); i++) {
				row.put(columns.get(i).getName(), cursor.getString(i));
			}
			rows.add(row);
		}
	}

	public List<DataColumn> getColumns() {
		return columns;
	}

	public ArrayList<DataRow> getRows() {
		return rows;
	}
}
