/*
 * Queries every phone row from the contacts provider, cuts each number down to bare digits without
 * the 86 country code using normalize, and maps that number to a ContactBean holding the row's
 * display name. Rows whose number normalizes to nothing are skipped, and a null cursor gives an
 * empty map.
 */
package com.ixtaro.tennis.nb.utils;

import android.app.Activity;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.HashMap;
import java.util.Map;

/**
 * 读取通讯录
 */
public class ContactPeopleUtil {

    /**
     * 通讯录里所有的手机号 (只留数字, 去掉 86 国家码) 对应的联系人
     */
    public static Map<String, ContactBean> readAllContacts(Activity activity) {
        Map<String, ContactBean> contacts = new HashMap<String, ContactBean>();
        Cursor cursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                String number = normalize(cursor.getString(1));
                if (number.length() == 0) {
                    continue;
                }
                ContactBean bean = new ContactBean();
                bean.name = cursor.getString(0);
                // When several rows share a number, the name from the last row the cursor returns
                // wins, because put replaces the earlier entry.
                contacts.put(number, bean);
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }

    /**
     * "+86 138-0000-0000" 变成 "13800000000"
     */
    private static String normalize(String number) {
        String digits = number == null ? "" : number.replaceAll("\\D", "");
        // "0086" is cut at any length, but a leading "86" is cut only from exactly 13 digits, so
        // "8613800000000" becomes "13800000000" while an 11-digit number starting with 86 is kept
        // whole.
        if (digits.startsWith("0086")) {
            digits = digits.substring(4);
        } else if (digits.startsWith("86") && digits.length() == 13) {
            digits = digits.substring(2);
        }
        return digits;
    }

    /**
     * 联系人
     */
    public static class ContactBean {
        public String name;
    }
}
