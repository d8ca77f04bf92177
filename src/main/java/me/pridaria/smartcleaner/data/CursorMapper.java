/*
 * Converts the current row of a Cursor into model objects, reading every column by name. The
 * SqliteCleanDatabase queries move the cursor and call one mapper per row. A null result tells the
 * caller to skip that row; only toTextEntry and toVersion never return null. Path, title and
 * description columns become null when empty and are trimmed otherwise.
 */
package me.pridaria.smartcleaner.data;

import android.database.Cursor;
import android.text.TextUtils;

import me.pridaria.smartcleaner.cache.model.CacheRule;

final class CursorMapper {
    /**
     * Returns null for a null or empty path so the caller drops the row. The id comes from the
     * caller, which reads it before calling.
     */
    public static me.pridaria.smartcleaner.cache.model.ResourceKey toAdEntry(long j, Cursor cursor) {
        String string = cursor.getString(cursor.getColumnIndex("path"));
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        return new me.pridaria.smartcleaner.cache.model.ResourceKey(j, string);
    }

    /**
     * Builds a CacheRule for getTargetsFor. path1 is required, and a row without it yields null;
     * path2 to path8 are optional. The cleantype value i and the package str come from the caller,
     * which has already tested the cleantype bit and trimmed the name.
     */
    public static CacheRule toCleanTarget(String str, int i, Cursor cursor) {
        long j = cursor.getLong(cursor.getColumnIndex("id"));
        String string = cursor.getString(cursor.getColumnIndex("path1"));
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        String string2 = cursor.getString(cursor.getColumnIndex("path2"));
        String string3 = cursor.getString(cursor.getColumnIndex("path3"));
        String string4 = cursor.getString(cursor.getColumnIndex("path4"));
        String string5 = cursor.getString(cursor.getColumnIndex("path5"));
        String string6 = cursor.getString(cursor.getColumnIndex("path6"));
        String string7 = cursor.getString(cursor.getColumnIndex("path7"));
        String string8 = cursor.getString(cursor.getColumnIndex("path8"));
        // daybefore and regex come from BASE_LIB_EXTENDS through the LEFT JOIN in the caller's
        // query, so those column names must stay in that select list.
        int i2 = cursor.getInt(cursor.getColumnIndex("suggesttype"));
        int i3 = cursor.getInt(cursor.getColumnIndex("source_type"));
        int i4 = cursor.getInt(cursor.getColumnIndex("daybefore"));
        int i5 = cursor.getInt(cursor.getColumnIndex("regex"));
        // The emptiness check runs before trimming. A whitespace-only path such as "  " therefore
        // passes it and becomes "", while " /a/b " becomes "/a/b".
        String trim = string.trim();
        // Argument order must match the CacheRule constructor: id, package, the eight paths,
        // cleantype, suggesttype, source_type, daybefore, regex.
        return new CacheRule(j, str, trim, TextUtils.isEmpty(string2) ? null : string2.trim(), TextUtils.isEmpty(string3) ? null : string3.trim(), TextUtils.isEmpty(string4) ? null : string4.trim(), TextUtils.isEmpty(string5) ? null : string5.trim(), TextUtils.isEmpty(string6) ? null : string6.trim(), TextUtils.isEmpty(string7) ? null : string7.trim(), TextUtils.isEmpty(string8) ? null : string8.trim(), i, i2, i3, i4, i5);
    }

    /**
     * Reads the package name of a white-list row and trims it. An empty pkg returns null, so the
     * row is skipped.
     */
    public static me.pridaria.smartcleaner.cache.model.Token toWhiteEntry(Cursor cursor) {
        String string = cursor.getString(cursor.getColumnIndex("pkg"));
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        return new me.pridaria.smartcleaner.cache.model.Token(string.trim());
    }

    /**
     * Never returns null, so every row of the language table becomes an entry. Only title and desc
     * are cleaned; the two ids are used as read.
     */
    public static me.pridaria.smartcleaner.cache.model.ComponentVersion toTextEntry(Cursor cursor) {
        int i = cursor.getInt(cursor.getColumnIndex("text_id"));
        int i2 = cursor.getInt(cursor.getColumnIndex("type"));
        String string = cursor.getString(cursor.getColumnIndex("title"));
        String string2 = cursor.getString(cursor.getColumnIndex("desc"));
        return new me.pridaria.smartcleaner.cache.model.ComponentVersion(i, i2, TextUtils.isEmpty(string) ? null : string.trim(), TextUtils.isEmpty(string2) ? null : string2.trim());
    }

    /**
     * Uses the same column layout and argument order as toCleanTarget but builds a CleanGroup for
     * getRulesExcluding. A change to one mapper's columns needs the same change in the other.
     */
    public static me.pridaria.smartcleaner.cache.model.CleanGroup toCleanRule(String str, int i, Cursor cursor) {
        long j = cursor.getLong(cursor.getColumnIndex("id"));
        String string = cursor.getString(cursor.getColumnIndex("path1"));
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        String string2 = cursor.getString(cursor.getColumnIndex("path2"));
        String string3 = cursor.getString(cursor.getColumnIndex("path3"));
        String string4 = cursor.getString(cursor.getColumnIndex("path4"));
        String string5 = cursor.getString(cursor.getColumnIndex("path5"));
        String string6 = cursor.getString(cursor.getColumnIndex("path6"));
        String string7 = cursor.getString(cursor.getColumnIndex("path7"));
        String string8 = cursor.getString(cursor.getColumnIndex("path8"));
        int i2 = cursor.getInt(cursor.getColumnIndex("suggesttype"));
        int i3 = cursor.getInt(cursor.getColumnIndex("source_type"));
        int i4 = cursor.getInt(cursor.getColumnIndex("daybefore"));
        int i5 = cursor.getInt(cursor.getColumnIndex("regex"));
        String trim = string.trim();
        return new me.pridaria.smartcleaner.cache.model.CleanGroup(j, str, trim, TextUtils.isEmpty(string2) ? null : string2.trim(), TextUtils.isEmpty(string3) ? null : string3.trim(), TextUtils.isEmpty(string4) ? null : string4.trim(), TextUtils.isEmpty(string5) ? null : string5.trim(), TextUtils.isEmpty(string6) ? null : string6.trim(), TextUtils.isEmpty(string7) ? null : string7.trim(), TextUtils.isEmpty(string8) ? null : string8.trim(), i, i2, i3, i4, i5);
    }

    /**
     * Reads the row the cursor currently points to without moving it, so the caller must position
     * the cursor first. The version parts stay untrimmed strings, and update is read as a long.
     */
    public static me.pridaria.smartcleaner.cache.model.PackageInfo2 toVersion(Cursor cursor) {
        String string = cursor.getString(cursor.getColumnIndex("major"));
        String string2 = cursor.getString(cursor.getColumnIndex("minor"));
        String string3 = cursor.getString(cursor.getColumnIndex("build"));
        long j = cursor.getLong(cursor.getColumnIndex("update"));
        return new me.pridaria.smartcleaner.cache.model.PackageInfo2(string, string2, string3, j);
    }
}
