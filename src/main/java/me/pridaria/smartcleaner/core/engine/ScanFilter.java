package me.pridaria.smartcleaner.core.engine;

public interface ScanFilter {
	/**
	 * @param dirCount total number of directories in this directory
	 * @param fileCount total number of files in this directory
	 * @param totalSize total bytes of all dirs and files in this directory
	 * @return true to continue scanning, false to cancel
	 * */
	public boolean onDirectoryScanned(String dirPath, int dirCount, int fileCount, long totalSize);
	
	/**
	 * @param fileSize length of the file in bytes
	 * @param lastModified last modification time
	 * @return true to continue scanning, false to cancel
	 * */
	public boolean acceptFile(String filePath, long fileSize, long lastModified);
	/**
	 * No javadoc; TreeScanner calls it only when the scan fails.
	 */
	public boolean acceptDepth(String rootPath, int depth);
	/**
	 * @return true to continue scanning, false to cancel
	 * */
	public boolean acceptDirectory(String dirPath);
}
