package me.pridaria.smartcleaner.core.engine;

/**
 * Delegates every scan to the native callNativeScanEx; unlike TreeScanner, this scan declares no
 * ScanException.
 */
public final class NativeScanner implements Scanner {
	/**
	 * @param path directory to scan
	 * @param maxDepth max scanning depth, -1 for any depth
	 * @param filter see {@link me.pridaria.smartcleaner.core.engine.ScanFilter}
	 * */
    private native void callNativeScanEx(String path, int maxDepth, ScanFilter filter);

	@Override public void scan(String path, int maxDepth, ScanFilter filter) {
        callNativeScanEx(path, maxDepth, filter);
	}
}
