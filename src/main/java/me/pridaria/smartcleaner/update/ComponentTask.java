/*
 * Holds one component's entry in an UpdateRequest; writeComponents writes only entries whose
 * enabled is nonzero.
 */
package me.pridaria.smartcleaner.update;

import java.io.File;

public class ComponentTask {
	/** component id */
	int index;
	UpdateStage stage;
	File tempFile;
	File databaseFile;
	String version;
	/**
	 * 是否启用更新
	 */
	int enabled;

}
