/*
 * Joins a table name and a column with a dot, giving strings such as "AD_LIB.*" or "BASE_LIB.pkg"
 * for the hand-built SQL.
 */
package me.pridaria.smartcleaner.data;

final class SqlUtils {
    public static String qualify(String str, char c) {
        return new StringBuffer(str).append('.').append(c).toString();
    }

    public static String qualify(String str, String str2) {
        return new StringBuffer(str).append('.').append(str2).toString();
    }
}
