package me.pridaria.smartcleaner.ui.event;

/**
 * Carries the data string ("package:" plus the name) of a removed package.
 */
public class LabelHolder {
	public LabelHolder(String packageUri) {
		this.packageUri = packageUri;
	}
	
	public String getPackageUri() {
		return this.packageUri;
	}
	
	private String packageUri;
}
