package me.pridaria.smartcleaner.ui.whitelist;

public final class WhitelistEntry {

	private String packageName;
	private int description;
	
	public WhitelistEntry(String packageName, int description) {
		this.packageName = packageName;
		this.description = description;
		
	}
	
	public String getPackageName() {
		return this.packageName;
	}
	
	public int getDescription() {
		return this.description;
	}
	
	@Override
    public boolean equals(Object other) {
		boolean result = this == other;
		// Comparing getClass rather than using instanceof means only objects of exactly this class
		// can be equal.
		if (!result && other != null && getClass() == other.getClass()) {
			final WhitelistEntry that = (WhitelistEntry) other;
			// Two entries match when both the package name and the description agree.
			result = this.packageName.equals(that.packageName) && this.description == that.description;
		}
		return result;
    }
}
