/*
 * Turns the relative and absolute paths used by cleaning rules into File objects on this device.
 * The constructor takes a snapshot from StorageInfo: the public storage roots and the lists of app
 * data, obb and internal data directories. Each lookup joins the given path onto the fitting set
 * of directories and mostly keeps only targets that exist. Absolute paths inside the app's own
 * directory or the internal data directories are used only when the resolver was built with
 * external access enabled.
 */
package me.pridaria.smartcleaner.scan;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.pridaria.smartcleaner.StorageInfo;
import me.pridaria.smartcleaner.core.storage.StorageScanner;

public final class PathResolver {
    /**
     * Whether paths under the app or internal data directories may be returned; false keeps them
     * out of findExisting and findMatching.
     */
    private final boolean externalEnabled;
    /**
     * May be null; every lookup over public roots checks it first.
     */
    private final StorageScanner storage;
    private final List appDataDirs;
    private final List obbDirs;
    private final List internalDataDirs;

    public PathResolver(boolean eEnabled) {
        externalEnabled = eEnabled;
        storage = StorageInfo.getInstance().getStorage();
        appDataDirs = StorageInfo.getInstance().getAppDataDirs();
        obbDirs = StorageInfo.getInstance().getObbDirs();
        internalDataDirs = StorageInfo.getInstance().getInternalDataDirs();
    }
    
    /**
     * A plain string prefix test against the app directory and each internal data directory. These
     * are read fresh from StorageInfo on each call, not from the cached internalDataDirs list.
     */
    private boolean isInsideAppDir(String path) {
        if (path.startsWith(StorageInfo.getInstance().getAppDir().getAbsolutePath())) {
            return true;
        }
        for(Iterator i = StorageInfo.getInstance().getInternalDataDirs().iterator(); i.hasNext();) {
            File f = (File)i.next();
            if (path.startsWith(f.getAbsolutePath()))
                return true;
        }

        return false;
    }

    /**
     * Results come in a fixed order: first the absolute path itself, if it is allowed and exists,
     * then each existing join under a public root. Example: "/Download/x" with roots "/r1" and
     * "/r2" gives whichever of "/r1/Download/x" and "/r2/Download/x" exist. relative must be
     * non-null.
     */
    public List findExisting(String relative) {
        List results = new ArrayList();
        // Even when this branch adds the absolute file, the same string is still joined under each
        // public root below.
        if(isInsideAppDir(relative) && externalEnabled) {
            File target = new File(relative);
            if(target.exists())
                results.add(target);
        }
        if(storage != null) {
            for(Iterator iterator = storage.publicRoots.iterator(); iterator.hasNext();) {
                File root = (File)iterator.next();
                File target = new File(root.getAbsoluteFile(), relative);
                if(target.exists())
                    results.add(target);
            }

        }
        return results;
    }

    /**
     * pattern is a Java regular expression that String.matches tests against each whole child
     * name; a null pattern returns an empty list.
     */
    public List findMatching(String relative, String pattern) {
        List results = new ArrayList();
        if(pattern != null) {
            // When no directory is given, the top-level names of every public root are tested
            // instead.
            if(relative == null) {
                if(storage != null) {
                    Iterator iterator = storage.publicRoots.iterator();
                    do {
                        if(!iterator.hasNext())
                            break;
                        File root = (File)iterator.next();
                        String names[] = root.list();
                        if(names != null) {
                            int i = names.length;
                            int j = 0;
                            while( j<i) {
                                String name = names[j];
                                if(name.matches(pattern))
                                    results.add(new File(root.getAbsolutePath(), name));
                                j++;
                            }
                        }
                    } while(true);
                }
            } else
            if(externalEnabled || !isInsideAppDir(relative)) {
                File dir = new File(relative);
                String names[] = dir.list();
                if(names != null) {
                    int k = names.length;
                    int l = 0;
                    while( l < k) {
                        String name = names[l];
                        if(name.matches(pattern))
                            results.add(new File(dir.getAbsolutePath(), name));
                        l++;
                    }
                }
            }
        }
        return results;
    }

    /**
     * A path under /Android/data or /Android/obb is rebased onto every known app data or obb
     * directory, with no check that the result exists. Any other path is joined under each public
     * root and kept only if it exists. Example: "/Android/data/pkg/cache" becomes
     * "<dir>/pkg/cache" for each app data directory. relative must be non-null.
     */
    public List resolveAndroidPath(String relative) {
        List results = new ArrayList();
        if(relative.startsWith("/Android/data")) {
            for(Iterator iterator = appDataDirs.iterator(); iterator.hasNext();) {
                File dir = (File)iterator.next();
                results.add(new File(dir.getAbsolutePath(), relative.substring("/Android/data".length())));
            }

        } else
        if(relative.startsWith("/Android/obb")) {
            for(Iterator iterator1 = obbDirs.iterator(); iterator1.hasNext();) {
                File dir = (File)iterator1.next();
                results.add(new File(dir.getAbsolutePath(), relative.substring("/Android/obb".length())));
            }

        } else
        if(storage != null) {
            for(Iterator iterator2 = storage.publicRoots.iterator(); iterator2.hasNext();) {
                File root = (File)iterator2.next();
                File target = new File(root.getAbsoluteFile(), relative);
                if(target.exists())
                    results.add(target);
            }

        }
        return results;
    }

    /**
     * First the wildcard alone is looked up under every app data, obb and internal data directory.
     * Then the prefix of relative picks a second lookup, which for /Android/data and /Android/obb
     * puts the rest of relative after the wildcard. Example: wildcard "pkg" and relative
     * "/Android/data/cache" test "<dir>/pkg", then "<dir>/pkg/cache" under each app data
     * directory.
     */
    public List findAcrossRoots(String relative, String wildcard) {
        List results = new ArrayList();
        for(Iterator iterator = appDataDirs.iterator(); iterator.hasNext();) {
            File dir = (File)iterator.next();
            File target = new File(dir.getAbsolutePath(), wildcard);
            if(target.exists())
                results.add(target);
        }

        for(Iterator iterator1 = obbDirs.iterator(); iterator1.hasNext();) {
            File dir = (File)iterator1.next();
            File target = new File(dir.getAbsolutePath(), wildcard);
            if(target.exists())
                results.add(target);
        }

        for(Iterator iterator2 = internalDataDirs.iterator(); iterator2.hasNext();) {
            File dir = (File)iterator2.next();
            File target = new File(dir.getAbsolutePath(), wildcard);
            if(target.exists())
                results.add(target);
        }

        if(relative.startsWith("/Android/data")) {
            for(Iterator iterator3 = appDataDirs.iterator(); iterator3.hasNext();) {
                File dir = (File)iterator3.next();
                File target = new File(dir.getAbsolutePath(), wildcard + relative.substring("/Android/data".length()));
                if(target.exists())
                    results.add(target);
            }

        } else
        if(relative.startsWith("/Android/obb")) {
            for(Iterator iterator4 = obbDirs.iterator(); iterator4.hasNext();) {
                File dir = (File)iterator4.next();
                File target = new File(dir.getAbsolutePath(), wildcard + relative.substring("/Android/obb".length()));
                if(target.exists())
                    results.add(target);
            }

        } else
        if(relative.startsWith("/data/data")) {
            // For /data/data, the second lookup repeats the wildcard-only test under the internal
            // data directories and does not use the rest of relative.
            for(Iterator iterator5 = internalDataDirs.iterator(); iterator5.hasNext();) {
                File dir = (File)iterator5.next();
                File target = new File(dir.getAbsolutePath(), wildcard);
                if(target.exists())
                    results.add(target);
            }

        } else
        if(storage != null) {
            for(Iterator iterator6 = storage.publicRoots.iterator(); iterator6.hasNext();) {
                File root = (File)iterator6.next();
                File target = new File(root.getAbsoluteFile(), relative);
                if(target.exists())
                    results.add(target);
            }

        }
        return results;
    }
}
