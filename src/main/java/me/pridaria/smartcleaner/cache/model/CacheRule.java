package me.pridaria.smartcleaner.cache.model;

/**
 * An app-cache rule of the library: id is the rule id, name the package, level1..8 the path,
 * kind the cleantype, suggestType the suggesttype, sourceType the source_type, dayBefore the
 * daybefore and regex the regex bits.
 */
public final class CacheRule extends FileEntry {
	// The source_type; 4 marks a generic template that is scanned after the package's other rules.
	public final int type;
	// The regex bits; 0 means the path is a plain folder path.
	public final int matchMode;

	public CacheRule(long id, String name, String level1, String level2, String level3, String level4, String level5, String level6, String level7, String level8, int kind, int suggestType, int sourceType, int dayBefore,
			int regex) {
		super(id, name, level1, level2, level3, level4, level5, level6, level7, level8, kind, suggestType, sourceType, dayBefore, regex);
		// type and matchMode copy the sourceType and regex also given to FileEntry. Both are
		// final, so the copies can never differ.
		this.type = sourceType;
		this.matchMode = regex;
	}
}
