package me.pridaria.smartcleaner.cache.model;

/**
 * A leftover-folder rule of the library, with the same fields as CacheRule.
 */
public final class CleanGroup extends FileEntry {
	// The regex bits; 0 means the path is a plain folder path.
	public final int matchMode;

	public CleanGroup(long id, String name, String level1, String level2, String level3, String level4, String level5, String level6, String level7, String level8, int kind, int suggestType, int sourceType, int dayBefore,
			int regex) {
		super(id, name, level1, level2, level3, level4, level5, level6, level7, level8, kind, suggestType, sourceType, dayBefore, regex);
		// matchMode copies the regex given to FileEntry and is final, so the two never differ.
		this.matchMode = regex;
	}

	/**
	 * The key the rules are grouped under: the leftover folder, relative to the storage roots,
	 * which the residual scan looks up there.
	 */
	public String getFolder() {
		// Rules with the same path share one key, even across packages.
		return getPath();
	}
}
