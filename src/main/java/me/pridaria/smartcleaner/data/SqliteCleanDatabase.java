/*
 * Reads the rule library from an SQLite file through SQLiteDatabase. Each query is assembled with
 * StringBuffer from fixed table and column names plus ? placeholders and run with rawQuery. Each
 * row is mapped through CursorMapper into a HashMap that the method returns. open must run before
 * any query, because the database field stays null until then. open also settles which language
 * table the text queries use, starting from the LANG_ name the constructor derived from the
 * locale, and close releases the connection.
 */
package me.pridaria.smartcleaner.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.pridaria.smartcleaner.cache.model.CacheRule;
import me.pridaria.smartcleaner.cache.model.CleanGroup;
import me.pridaria.smartcleaner.cache.model.ComponentVersion;
import me.pridaria.smartcleaner.cache.model.PackageInfo2;
import me.pridaria.smartcleaner.cache.model.Token;

public final class SqliteCleanDatabase extends CleanDatabase {
    private Context context = null;
    private SQLiteDatabase database = null;
    /**
     * Name of the text table. The constructor sets it from the locale, open may replace it with
     * "LANG", and the text queries insert it directly into their SQL.
     */
    private String languageTable = null;

    public SqliteCleanDatabase(Context context, File file, Locale locale) {
        super(file);
        this.context = context;
        // A locale whose language is "en" gives "LANG_EN". Whether that table exists is only
        // checked in open.
        this.languageTable = new StringBuffer("LANG_").append(locale.getLanguage().toUpperCase()).toString();
    }

    // Builds "column<op>?" repeated count times, joined by the separator.
    private String buildPlaceholders(String str, String str2, char c, int i) {
        StringBuffer stringBuffer = new StringBuffer(str);
        stringBuffer.append(c).append('?');
        // The loop starts at 1 because the first placeholder is already written. For count 3,
        // column BASE_LIB.pkg, separator " OR " and '=', the result is "BASE_LIB.pkg=? OR
        // BASE_LIB.pkg=? OR BASE_LIB.pkg=?". A count of 0 still yields one placeholder, which is
        // why callers reject empty arrays.
        for (int i2 = 1; i2 < i; i2++) {
            stringBuffer.append(str2).append(str).append(c).append('?');
        }
        return stringBuffer.toString();
    }

    /**
     * Same as the char version, but the operator is a string, which getRulesExcluding needs for
     * the two-character "<>".
     */
    private String buildPlaceholders(String str, String str2, String str3, int i) {
        StringBuffer stringBuffer = new StringBuffer(str);
        stringBuffer.append(str3).append('?');
        for (int i2 = 1; i2 < i; i2++) {
            stringBuffer.append(str2).append(str).append(str3).append('?');
        }
        return stringBuffer.toString();
    }

    /**
     * Probes for a table by compiling a SELECT on it and closing the cursor at once. SQLite raises
     * an SQLException for an unknown table, which here means false.
     */
    private boolean tableExists(SQLiteDatabase sQLiteDatabase, String str) {
        try {
            sQLiteDatabase.rawQuery(new StringBuffer(" SELECT ").append('*').append(" FROM ").append(str).toString(), null).close();
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * Maps id to ResourceKey for every AD_LIB row with a non-empty path. The returned HashMap does
     * not keep the ORDER BY path ordering.
     */
    @Override
    public Map getAdEntries() {
        HashMap hashMap = new HashMap();
        StringBuffer stringBuffer = new StringBuffer(" SELECT ");
        stringBuffer.append(SqlUtils.qualify("AD_LIB", '*'));
        stringBuffer.append(" FROM ").append("AD_LIB");
        stringBuffer.append(" ORDER BY ").append(SqlUtils.qualify("AD_LIB", "path"));
        Cursor rawQuery = this.database.rawQuery(stringBuffer.toString(), null);
        if (rawQuery != null) {
            while (rawQuery.moveToNext()) {
                // id is read with getInt and widened to long, then autoboxed as a Long key.
                long j = rawQuery.getInt(rawQuery.getColumnIndex("id"));
                me.pridaria.smartcleaner.cache.model.ResourceKey adEntry = CursorMapper.toAdEntry(j, rawQuery);
                if (adEntry != null) {
                    hashMap.put(j, adEntry);
                }
            }
            rawQuery.close();
        }
        return hashMap;
    }

    /**
     * Returns the rules of packages not in strArr, grouped into lists. strArr must be non-null and
     * non-empty, otherwise IllegalArgumentException is thrown, because the placeholder count below
     * comes from its length.
     */
    @Override
    public Map getRulesExcluding(String[] strArr) {
        if (strArr == null || strArr.length == 0) {
            throw new IllegalArgumentException("packages name is null");
        }
        HashMap hashMap = new HashMap();
        StringBuffer stringBuffer = new StringBuffer(" SELECT ");
        stringBuffer.append(SqlUtils.qualify("BASE_LIB", '*')).append(',');
        stringBuffer.append(SqlUtils.qualify("BASE_LIB_EXTENDS", "daybefore")).append(',');
        stringBuffer.append(SqlUtils.qualify("BASE_LIB_EXTENDS", "regex"));
        stringBuffer.append(" FROM ").append("BASE_LIB");
        stringBuffer.append(" LEFT JOIN ").append("BASE_LIB_EXTENDS").append(" ON ").append(SqlUtils.qualify("BASE_LIB", "id")).append('=').append(SqlUtils.qualify("BASE_LIB_EXTENDS", "id"));
        stringBuffer.append(" WHERE ");
        // SQL selects cleantype 1 or 3; the bit test below keeps those with bit 1 set. Results are
        // grouped per leftover folder into lists.
        stringBuffer.append('(').append(SqlUtils.qualify("BASE_LIB", "cleantype")).append('=').append(1);
        stringBuffer.append(" OR ").append(SqlUtils.qualify("BASE_LIB", "cleantype")).append('=').append(3).append(')');
        // One <> test per excluded package, joined with AND. ["a", "b"] gives "BASE_LIB.pkg<>? AND
        // BASE_LIB.pkg<>?", which acts as a NOT IN built from placeholders.
        stringBuffer.append(" AND ").append('(').append(buildPlaceholders(SqlUtils.qualify("BASE_LIB", "pkg"), " AND ", "<>", strArr.length)).append(')');
        stringBuffer.append(" ORDER BY ").append(SqlUtils.qualify("BASE_LIB", "pkg"));
        // strArr is passed as the bind arguments, in order, one per placeholder.
        Cursor rawQuery = this.database.rawQuery(stringBuffer.toString(), strArr);
        if (rawQuery != null) {
            while (rawQuery.moveToNext()) {
                String string = rawQuery.getString(rawQuery.getColumnIndex("pkg"));
                if (!TextUtils.isEmpty(string)) {
                    int i = rawQuery.getInt(rawQuery.getColumnIndex("cleantype"));
                    if ((i & 1) == 1) {
                        CleanGroup toCleanRule = CursorMapper.toCleanRule(string.trim(), i, rawQuery);
                        if (toCleanRule != null) {
                            String folder = toCleanRule.getFolder();
                            // Rows arrive ordered by pkg, so the rules in each folder's list keep
                            // that order.
                            if (hashMap.containsKey(folder)) {
                                ((List) hashMap.get(folder)).add(toCleanRule);
                            } else {
                                ArrayList arrayList = new ArrayList();
                                arrayList.add(toCleanRule);
                                hashMap.put(folder, arrayList);
                            }
                        }
                    }
                }
            }
            rawQuery.close();
        }
        return hashMap;
    }

    /**
     * Returns the rules for the packages in strArr, as lists keyed by the trimmed package name. A
     * null or empty strArr throws IllegalArgumentException, for the same placeholder reason as
     * getRulesExcluding.
     */
    @Override
    public Map getTargetsFor(String[] strArr) {
        if (strArr == null || strArr.length == 0) {
            throw new IllegalArgumentException("packages name is null");
        }
        HashMap hashMap = new HashMap();
        StringBuffer stringBuffer = new StringBuffer(" SELECT ");
        stringBuffer.append(SqlUtils.qualify("BASE_LIB", '*')).append(',');
        stringBuffer.append(SqlUtils.qualify("BASE_LIB_EXTENDS", "daybefore")).append(',');
        stringBuffer.append(SqlUtils.qualify("BASE_LIB_EXTENDS", "regex"));
        stringBuffer.append(" FROM ").append("BASE_LIB");
        stringBuffer.append(" LEFT JOIN ").append("BASE_LIB_EXTENDS").append(" ON ").append(SqlUtils.qualify("BASE_LIB", "id")).append('=').append(SqlUtils.qualify("BASE_LIB_EXTENDS", "id"));
        stringBuffer.append(" WHERE ");
        // Selects cleantype 2 or 3 here, against getRulesExcluding's 1 or 3, so type 3 rows can
        // appear in both results.
        stringBuffer.append('(').append(SqlUtils.qualify("BASE_LIB", "cleantype")).append('=').append(2);
        stringBuffer.append(" OR ").append(SqlUtils.qualify("BASE_LIB", "cleantype")).append('=').append(3).append(')');
        // Equality tests joined with OR: ["com.a", "com.b"] gives "BASE_LIB.pkg=? OR
        // BASE_LIB.pkg=?".
        stringBuffer.append(" AND ").append('(').append(buildPlaceholders(SqlUtils.qualify("BASE_LIB", "pkg"), " OR ", '=', strArr.length)).append(')');
        stringBuffer.append(" ORDER BY ").append(SqlUtils.qualify("BASE_LIB", "pkg"));
        Cursor rawQuery = this.database.rawQuery(stringBuffer.toString(), strArr);
        if (rawQuery != null) {
            while (rawQuery.moveToNext()) {
                String string = rawQuery.getString(rawQuery.getColumnIndex("pkg"));
                if (!TextUtils.isEmpty(string)) {
                    int i = rawQuery.getInt(rawQuery.getColumnIndex("cleantype"));
                    // Re-checks bit 2 in Java. 2 & 2 and 3 & 2 both equal 2, so every row the SQL
                    // returned passes.
                    if ((i & 2) == 2) {
                        String packageName = string.trim();
                        CacheRule cleanTarget = CursorMapper.toCleanTarget(packageName, i, rawQuery);
                        if (cleanTarget != null) {
                            // The SQL matched pkg untrimmed while the map key is trimmed. A stored
                            // " com.a" therefore matches only when passed with the space, yet it
                            // is listed under "com.a".
                            if (hashMap.containsKey(packageName)) {
                                ((List) hashMap.get(packageName)).add(cleanTarget);
                            } else {
                                ArrayList arrayList = new ArrayList();
                                arrayList.add(cleanTarget);
                                hashMap.put(packageName, arrayList);
                            }
                        }
                    }
                }
            }
            rawQuery.close();
        }
        return hashMap;
    }

    /**
     * Returns the first VERSION row only; any further rows are ignored.
     */
    @Override
    public PackageInfo2 getVersion() {
        PackageInfo2 version = null;
        String stringBuffer = new StringBuffer(" SELECT ").append('*').append(" FROM ").append("VERSION").toString();
        Cursor rawQuery = this.database.rawQuery(stringBuffer, null);
        if (rawQuery != null) {
            rawQuery.moveToFirst();
            version = CursorMapper.toVersion(rawQuery);
            rawQuery.close();
        }
        return version;
    }

    /**
     * Keys are a counter from 1 that advances only for kept rows, numbered in pkg order. Rows "a",
     * "", "b" give {1: a, 2: b}, with no gaps.
     */
    @Override
    public Map getWhiteList() {
        HashMap hashMap = new HashMap();
        String stringBuffer = new StringBuffer(" SELECT ").append('*').append(" FROM ").append("WHITE_LIB").append(" ORDER BY ").append(SqlUtils.qualify("WHITE_LIB", "pkg")).toString();
        Cursor rawQuery = this.database.rawQuery(stringBuffer, null);
        if (rawQuery != null) {
            long j = 1;
            while (rawQuery.moveToNext()) {
                Token whiteEntry = CursorMapper.toWhiteEntry(rawQuery);
                if (whiteEntry != null) {
                    hashMap.put(j, whiteEntry);
                    j++;
                }
            }
            rawQuery.close();
        }
        return hashMap;
    }

    /**
     * Returns every row of the language table chosen in open whose text_id equals j, keyed 1, 2, 3
     * and so on in row order. The id is bound as its decimal string.
     */
    @Override
    public Map getTexts(long j) {
        HashMap hashMap = new HashMap();
        String stringBuffer = new StringBuffer(" SELECT ").append('*').append(" FROM ").append(this.languageTable).append(" WHERE ").append(SqlUtils.qualify(this.languageTable, "text_id")).append('=').append('?').toString();
        Cursor rawQuery = this.database.rawQuery(stringBuffer, new String[]{String.valueOf(j)});
        if (rawQuery != null) {
            long j2 = 1;
            while (rawQuery.moveToNext()) {
                ComponentVersion textEntry = CursorMapper.toTextEntry(rawQuery);
                if (textEntry != null) {
                    hashMap.put(j2, textEntry);
                    j2++;
                }
            }
            rawQuery.close();
        }
        return hashMap;
    }

    /**
     * Like getTexts but also filters on type. Both values are bound as strings, so
     * getTextsByType(5, 2) binds "5" and "2".
     */
    @Override
    public Map getTextsByType(long j, int i) {
        HashMap hashMap = new HashMap();
        String stringBuffer = new StringBuffer(" SELECT ").append('*').append(" FROM ").append(this.languageTable).append(" WHERE ").append(SqlUtils.qualify(this.languageTable, "text_id")).append('=').append('?').append(" AND ").append(SqlUtils.qualify(this.languageTable, "type")).append('=').append('?').toString();
        Cursor rawQuery = this.database.rawQuery(stringBuffer, new String[]{String.valueOf(j), String.valueOf(i)});
        if (rawQuery != null) {
            long j2 = 1;
            while (rawQuery.moveToNext()) {
                ComponentVersion textEntry = CursorMapper.toTextEntry(rawQuery);
                if (textEntry != null) {
                    hashMap.put(j2, textEntry);
                    j2++;
                }
            }
            rawQuery.close();
        }
        return hashMap;
    }

    /**
     * Must run before any query, since every query dereferences the database field set here.
     */
    @Override
    public void open() {
        // Read-only, so these queries cannot modify the file.
        this.database = SQLiteDatabase.openDatabase(this.file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
        // Fall back to the default language table when no localized one exists.
        if (!tableExists(this.database, this.languageTable)) {
            // The field is overwritten, so a later open checks "LANG" rather than the locale
            // table.
            this.languageTable = "LANG";
        }
    }

    /**
     * The null check lets close run when open never succeeded. The field keeps the closed object,
     * so queries after close need open again.
     */
    @Override
    public void close() {
        if (this.database != null) {
            this.database.close();
        }
    }
}
