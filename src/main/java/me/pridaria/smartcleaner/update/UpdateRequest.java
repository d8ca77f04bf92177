/*
 * Carries one update request: its stage, working directory, sequence number and per-component
 * tasks.
 */
package me.pridaria.smartcleaner.update;

import java.io.File;
import java.util.List;

public class UpdateRequest {
	UpdateStage stage;
	File path;
	long sequence;
	List<ComponentTask> tasks;

}
