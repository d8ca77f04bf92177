/*
 * Maps between filesystem paths and document URIs of the external storage provider, one root per
 * mounted volume. loadRoots must run first: it reads volumes through VolumeListReader and
 * StorageVolumeReflector and fills roots, rootsById and rootsByPath, which uriToFile, fileToUri
 * and isWritable then read. The tree and document path segments and the advanced root flag come
 * from DocumentsContract by reflection in the constructor. Public methods lock on the instance, so
 * a load and a lookup on the same object do not interleave.
 */
package me.pridaria.smartcleaner.core.storage;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.KITKAT)
public final class SafRootResolver {
    private final Context context;
    /**
     * Null unless the reflective lookups in the constructor succeed; every URI built or matched
     * below embeds it.
     */
    private String treeSegment = null;
    private String documentSegment = null;
    private int advancedFlag = 0;
    private Constructor documentsConstructor = null;
    /**
     * RootInfo entries in volume order; never cleared, so repeated loadRoots calls only add
     * volumes whose id is new.
     */
    private final List roots;
    private final Map rootsById;
    private final Map rootsByPath;
    /**
     * Cleared and refilled from the content resolver's persisted grants on each loadRoots.
     */
    private final List persistedPermissions;

    public SafRootResolver(Context cxt) {
        this.context = cxt;
        this.roots = new ArrayList();
        this.rootsById = new HashMap();
        this.rootsByPath = new HashMap();
        this.persistedPermissions = new ArrayList();

        // The lookups run in sequence inside one try, so the first missing member leaves that
        // member and every later one at its default; for example, without FLAG_ADVANCED,
        // treeSegment and documentSegment also stay null.
        try {
            this.advancedFlag = DocumentsContract.Root.class.getDeclaredField("FLAG_ADVANCED").getInt(null);
            Field field = DocumentsContract.class.getDeclaredField("PATH_TREE");
            field.setAccessible(true);
            this.treeSegment = (String) field.get(null);
            field = DocumentsContract.class.getDeclaredField("PATH_DOCUMENT");
            field.setAccessible(true);
            this.documentSegment = (String) field.get(null);
            Class docClass = Class.forName("android.support.v4.provider.TreeDocumentFile");
            this.documentsConstructor = docClass.getDeclaredConstructor(new Class[]{android.support.v4.provider.DocumentFile.class, Context.class, Uri.class});
            this.documentsConstructor.setAccessible(true);
        } catch (IllegalAccessException e) {
            // Ignore
        } catch (NoSuchMethodException e) {
            // Ignore
        } catch (ClassNotFoundException e) {
            // Ignore
        } catch (NoSuchFieldException e) {
            // Ignore
        }
    }

    /**
     * Builds an id of the form rootId:relative from the first rootsByPath entry whose directory is
     * a string prefix of the path; with several matching roots the HashMap's iteration order
     * decides. Example: root primary at /storage/emulated/0 and file /storage/emulated/0/DCIM give
     * primary:DCIM, and the root directory itself gives primary:.
     */
    private String toDocumentId(File file) throws FileNotFoundException {
        Map.Entry element = null;
        String path = file.getAbsolutePath();
        Iterator iterator = this.rootsByPath.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry mapEntry = (Map.Entry) iterator.next();
            if (path.startsWith(((File) mapEntry.getValue()).getPath())) {
                element = mapEntry;
                break;
            }
        }
        if (element == null) {
            throw new FileNotFoundException("Failed to find root that contains " + path);
        } else {
            String rootPath = ((File) element.getValue()).getPath();
            // Skips the separator after the root unless the root path already ends with a slash,
            // so the relative part never starts with one.
            String relativePath = rootPath.equals(path) ? "" : (rootPath.endsWith("/") ? path.substring(rootPath.length()) : path.substring(rootPath.length() + 1));
            return element.getKey() + ":" + relativePath;
        }
    }

    /**
     * Reverses fileToUri for tree URIs of the external storage provider. Example, writing T and D
     * for the two segments: path /T/primary:/D/primary:DCIM gives treePrefix /T/primary:, which
     * matches the root whose docId is primary:; removing it leaves /D/primary:DCIM, stripping
     * /D/primary: leaves DCIM, and the result is the root directory plus /DCIM. Other authorities,
     * schemes or paths, and tree ids of no loaded root, return null.
     */
    public final File uriToFile(Uri uri) {
        synchronized (this) {
            if (uri.getAuthority().equals("com.android.externalstorage.documents") && uri.getScheme().equals("content") && uri.getPath().startsWith("/" + this.treeSegment + "/")) {
                int index = uri.getPath().indexOf(":");
                if (index == -1) {
                    return null;
                } else {
                    String treePrefix = uri.getPath().substring(0, index + 1);
                    Iterator it = this.roots.iterator();

                    RootInfo root;
                    // Stops at the first root whose docId matches exactly; running out of roots
                    // returns null.
                    do {
                        if (!it.hasNext()) {
                            return null;
                        }

                        root = (RootInfo) it.next();
                    } while (!treePrefix.equals("/" + this.treeSegment + "/" + root.docId));

                    String documentPrefix = "/" + this.documentSegment + "/" + root.docId;
                    String basePath = uri.getPath().replace(treePrefix, "");
                    // A tree URI with no document part leaves an empty remainder, so the tree
                    // itself maps to the root directory.
                    index = basePath.indexOf(documentPrefix);
                    if (index != -1) {
                        basePath = basePath.substring(index + documentPrefix.length());
                    }

                    return new File(root.path.getAbsolutePath() + "/" + basePath);
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Reads the system volume list and registers each mounted or read-only-mounted volume once per
     * id: the emulated primary volume gets the id primary, other volumes their UUID, and volumes
     * without a UUID are skipped. An id already in rootsByPath is left unchanged. Failures of the
     * reflective volume-list call, and a root path that no entry contains, surface as the declared
     * exceptions.
     */
    public final void loadRoots() throws FileNotFoundException, IllegalAccessException, InvocationTargetException {
        synchronized (this) {
            this.persistedPermissions.clear();
            this.persistedPermissions.addAll(this.context.getContentResolver().getPersistedUriPermissions());
            VolumeListReader volumeListReader = new VolumeListReader(this.context);
            Object[] volumes = volumeListReader.getVolumeList();
            if (volumes != null) {
                for (Object volume : volumes) {
                    StorageVolumeReflector volumeReflector = new StorageVolumeReflector(volume);
                    if ("mounted".equals(volumeReflector.getState()) || "mounted_ro".equals(volumeReflector.getState())) {
                        String uuid;
                        if (volumeReflector.isPrimary() && volumeReflector.isEmulated()) {
                            uuid = "primary";
                        } else {
                            if (volumeReflector.getUuid() == null) {
                                continue;
                            }

                            uuid = volumeReflector.getUuid();
                        }

                        if (!this.rootsByPath.containsKey(uuid)) {
                            File rootPath = volumeReflector.getPathFile();
                            this.rootsByPath.put(uuid, rootPath);
                            RootInfo root = new RootInfo();
                            root.path = rootPath;
                            root.rootId = uuid;
                            // Every root advertises create, local-only and search support plus the
                            // reflected advanced flag, which stays 0 when its lookup failed.
                            root.flags = DocumentsContract.Root.FLAG_SUPPORTS_CREATE | DocumentsContract.Root.FLAG_LOCAL_ONLY | DocumentsContract.Root.FLAG_SUPPORTS_SEARCH | this.advancedFlag;
                            root.title = "primary".equals(uuid) ? "Root internal storage" : volumeReflector.getUserLabel();
                            root.docId = this.toDocumentId(rootPath);
                            this.roots.add(root);
                            this.rootsById.put(uuid, root);
                        }
                    }
                }
            }

        }
    }

    /**
     * Returns true when some currently persisted write grant maps through uriToFile to a directory
     * that is a string prefix of the file's absolute path; read-only grants and grants that map to
     * null are skipped, and having none gives false. The grants are fetched anew here rather than
     * taken from persistedPermissions.
     */
    public final boolean isWritable(File file) {
        synchronized (this) {
            Iterator it = this.context.getContentResolver().getPersistedUriPermissions().iterator();

            File rootFile;
            do {
                UriPermission uriPermission;
                do {
                    if (!it.hasNext()) {
                        return false;
                    }
                    uriPermission = (UriPermission) it.next();
                } while (!uriPermission.isWritePermission());

                rootFile = this.uriToFile(uriPermission.getUri());
            } while (rootFile == null || !file.getAbsolutePath().startsWith(rootFile.getAbsolutePath()));

            return true;
        }
    }

    public final Uri fileToUri(File file) {
        synchronized (this) {
            Iterator it = this.roots.iterator();

            while (it.hasNext()) {
                RootInfo root = (RootInfo) it.next();
                if (file.getAbsolutePath().startsWith(root.path.getAbsolutePath() + "/")) {
                    Uri.Builder builder = new Uri.Builder();
                    builder.scheme("content");
                    builder.authority("com.android.externalstorage.documents");
                    builder.appendPath(this.treeSegment);
                    builder.appendPath(root.docId);
                    builder.appendPath(this.documentSegment);
                    if (file.getAbsolutePath().equals(root.path.getAbsolutePath())) {
                        builder.appendPath(root.docId);
                    } else {
                        builder.appendPath(root.docId + file.getAbsolutePath().replace(root.path.getAbsolutePath() + "/", ""));
                    }
                    return builder.build();
                }
            }

            return null;
        }
    }
}
