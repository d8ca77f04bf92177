package me.pridaria.smartcleaner.update;

public class ComponentInfo {
	public long componentId;
	public String version;
	public String originalHash;
	public String downloadHash;
	public long originalSize;
	public long downloadSize;
	public long compressFlag;
	public long encryptionFlag;
	public String webRelativePath;
}
