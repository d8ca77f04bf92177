/*
 * Plain data holder: eight public String fields, all null until assigned, with no behavior.
 */
package me.pridaria.smartcleaner.update;

public class UpdateInfo {
	public String channel;
	public String language;
	public String country;
	public String appName;
	public String extra;
	public String productName;
	public String deviceId;
	public String appVersion;
}
