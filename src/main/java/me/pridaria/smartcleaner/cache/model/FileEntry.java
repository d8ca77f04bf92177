/*
 * Holds one cleanable path as an immutable record: up to eight directory levels, plus an id, a
 * name and the integer fields kind, suggestType, sourceType, dayBefore and regex. equals and
 * hashCode both cover every field. name and level1 must be non-null there, while levels 2 to 8 may
 * be null. buildPath joins the non-empty levels with the platform separator down to a chosen
 * depth, and getPath is the full eight-level form.
 */
package me.pridaria.smartcleaner.cache.model;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

public class FileEntry implements Serializable, Cloneable {
	public final long id;
	public final String name;
	public final String level1;
	public final String level2;
	public final String level3;
	public final String level4;
	public final String level5;
	public final String level6;
	public final String level7;
	public final String level8;
	public final int kind;
	public final int suggestType;
	public final int sourceType;
	public final int dayBefore;
	public final int regex;

	public FileEntry(long id, String name, String level1, String level2, String level3, String level4, String level5, String level6, String level7, String level8, int kind, int suggestType, int sourceType, int dayBefore,
			int regex) {
		this.id = id;
		this.name = name;
		this.level1 = level1;
		this.level2 = level2;
		this.level3 = level3;
		this.level4 = level4;
		this.level5 = level5;
		this.level6 = level6;
		this.level7 = level7;
		this.level8 = level8;
		this.kind = kind;
		this.suggestType = suggestType;
		this.sourceType = sourceType;
		this.dayBefore = dayBefore;
		this.regex = regex;
	}

	/**
	 * see {@link java.lang.Object#hashCode() }
	 */
	@Override
	public int hashCode() {
		// Starts by XORing the high and low halves of id, then folds each field in with 31. Every
		// field that equals compares is folded in here, so equal entries always hash equal, and
		// removing a field from one method means removing it from the other.
		int result = (int) (id ^ (id >>> 32));
		// name and level1 are dereferenced without a null check, so both must be set before
		// hashing or comparing.
		result = 31 * result + name.hashCode();
		result = 31 * result + level1.hashCode();
		result = 31 * result + (level2 != null ? level2.hashCode() : 0);
		result = 31 * result + (level3 != null ? level3.hashCode() : 0);
		result = 31 * result + (level4 != null ? level4.hashCode() : 0);
		result = 31 * result + (level5 != null ? level5.hashCode() : 0);
		result = 31 * result + (level6 != null ? level6.hashCode() : 0);
		result = 31 * result + (level7 != null ? level7.hashCode() : 0);
		result = 31 * result + (level8 != null ? level8.hashCode() : 0);
		result = 31 * result + kind;
		result = 31 * result + suggestType;
		result = 31 * result + sourceType;
		result = 31 * result + dayBefore;
		result = 31 * result + regex;
		return result;
	}

	/**
	 * see {@link Object#equals(Object)}
	 */
	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}

		final FileEntry temp = (FileEntry) o;

		// Primitive fields are compared first, so most mismatches return before any string
		// comparison.
		if (id != temp.id) {
			return false;
		}
		if (kind != temp.kind) {
			return false;
		}
		if (suggestType != temp.suggestType) {
			return false;
		}
		if (sourceType != temp.sourceType) {
			return false;
		}
		if (dayBefore != temp.dayBefore) {
			return false;
		}
		if (regex != temp.regex) {
			return false;
		}
		if (!name.equals(temp.name)) {
			return false;
		}
		if (!level1.equals(temp.level1)) {
			return false;
		}
		// Levels 2 to 8 are compared null-safely: both null counts as equal, and one null with the
		// other set does not.
		if (level2 != null ? !level2.equals(temp.level2) : temp.level2 != null) {
			return false;
		}
		if (level3 != null ? !level3.equals(temp.level3) : temp.level3 != null) {
			return false;
		}
		if (level4 != null ? !level4.equals(temp.level4) : temp.level4 != null) {
			return false;
		}
		if (level5 != null ? !level5.equals(temp.level5) : temp.level5 != null) {
			return false;
		}
		if (level6 != null ? !level6.equals(temp.level6) : temp.level6 != null) {
			return false;
		}
		if (level7 != null ? !level7.equals(temp.level7) : temp.level7 != null) {
			return false;
		}
		return !(level8 != null ? !level8.equals(temp.level8) : temp.level8 != null);
	}

	/**
	 * 路径拼接
	 */
	public String getPath() {
		// A depth of 8 includes every level, because buildPath tests depths only up to level8.
		return buildPath(8);
	}

	/**
	 * Walks the levels in order and skips a null or empty level without stopping. For example,
	 * with level1 "sdcard", level2 null, level3 "cache" and depth 3, the result is "/sdcard/cache"
	 * on a '/' separator. A depth of 0 or less returns null.
	 */
	public String buildPath(final int depth) {
		if (depth > 0) {
			final StringBuilder stringBuilder = new StringBuilder();

			if (!TextUtils.isEmpty(level1) && (depth > 0)) {
				stringBuilder.append(File.separator).append(level1);

			}
			if (!TextUtils.isEmpty(level2) && (depth > 1)) {
				stringBuilder.append(File.separator).append(level2);

			}
			if (!TextUtils.isEmpty(level3) && (depth > 2)) {
				stringBuilder.append(File.separator).append(level3);

			}
			if (!TextUtils.isEmpty(level4) && (depth > 3)) {
				stringBuilder.append(File.separator).append(level4);

			}
			if (!TextUtils.isEmpty(level5) && (depth > 4)) {
				stringBuilder.append(File.separator).append(level5);

			}
			if (!TextUtils.isEmpty(level6) && (depth > 5)) {
				stringBuilder.append(File.separator).append(level6);

			}
			if (!TextUtils.isEmpty(level7) && (depth > 6)) {
				stringBuilder.append(File.separator).append(level7);

			}
			if (!TextUtils.isEmpty(level8) && (depth > 7)) {
				stringBuilder.append(File.separator).append(level8);

			}

			// Returns null rather than an empty string when no level within depth is non-empty, so
			// callers can test for null alone.
			if (stringBuilder.length() == 0) {
				return null;
			} else {
				return stringBuilder.toString();
			}
		}
		return null;
	}
}
