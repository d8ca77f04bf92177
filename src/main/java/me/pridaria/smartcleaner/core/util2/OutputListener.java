/*
 * Receives batches of output lines and, separately, batches of error lines.
 */
package me.pridaria.smartcleaner.core.util2;

public interface OutputListener {
	public void onOutput(String[] lines);
	public void onError(String[] lines);
}
