/*
 * Reports whether the m_user table has no rows, using DBHelper.queryData. It also returns true
 * when anything in the query or the row count throws.
 */
package com.ixtaro.tennis.nb.db;

import com.garrotor.api.db.DataRow;
import com.garrotor.api.db.DataTable;

import java.util.ArrayList;

public class DBUtil {

	public static boolean isEmptyUserDB() {
		boolean isEmpty = true;
		try {
			DataTable table = DBHelper.queryData("select * from m_user", null);
			ArrayList<DataRow> users = table.getRows();
			System.out.println("------userNum------"+users.size());
			if (users.size() > 0) {
				isEmpty = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isEmpty;
	}
	
}
