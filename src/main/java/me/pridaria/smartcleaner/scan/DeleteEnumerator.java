/*
 * Deletes the FileDeleter's chosen files in dependency order. getItems resets the deleter's
 * progress, sorts its list in place with FileDepthComparator and sets the total. The handler then
 * removes each item and reports to the deleter's listener. Lifecycle callbacks call that listener
 * directly, so setListener is expected to have run before the task starts.
 */
package me.pridaria.smartcleaner.scan;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.pridaria.smartcleaner.core.control.Executor;
import me.pridaria.smartcleaner.core.control.ExecutorCallback;
import me.pridaria.smartcleaner.core.control.ItemHandler;
import me.pridaria.smartcleaner.core.engine.CleanListener;
import me.pridaria.smartcleaner.core.engine.ScanException;
import me.pridaria.smartcleaner.core.packages.PackageException;
import me.pridaria.smartcleaner.core.packages.PackageQuery;
import me.pridaria.smartcleaner.utils.Logger;

class DeleteEnumerator extends Executor {

    final FileDeleter owner;

    DeleteEnumerator(FileDeleter owner) {
        this.owner = owner;
    }

    @Override
    public ExecutorCallback getCallback() {
        return new ExecutorCallback() {

            @Override
            public void onStart() {
                owner.listener.onStart();
            }

            @Override
            public void onError(int code, Exception e) {
                owner.listener.onError(code, e);
            }

            @Override
            public void onPause() {
                owner.listener.onPause();
            }

            @Override
            public void onResume() {
                owner.listener.onResume();
            }

            @Override
            public void onStop() {
                owner.listener.onStop();
            }

            @Override
            public void onComplete() {
                owner.listener.onComplete();
            }
        };
    }

    @Override
    public ItemHandler getHandler() {
        return new ItemHandler() {

            // System cache is freed once per run, not per item
            private boolean cacheCleared = false;

            @Override
            public boolean handle(Object item) {
                if (item instanceof FileItem) {
                    final FileItem info = (FileItem) item;
                    // A listed directory is removed only once it is empty: the sort puts the
                    // listed files and deeper directories first, and whatever was left unchecked
                    // or unlisted keeps it. Files are removed through the engine; system-cache
                    // items all trigger one storage free call.
                    if (info.kind == FileKind.DIRECTORY) {
                        // File.delete only removes an empty directory, so a directory that still
                        // holds anything stays put and raises no event.
                        if (new File(info.path).delete()) {
                            owner.listener.onFileDeleted(info.path);
                        }
                    } else if (info.category != CleanCategory.SYSTEM_CACHE) {
                        try {
                            // The engine's per-file and per-directory completions both become
                            // onFileDeleted events; engine errors are only logged and never reach
                            // the listener.
                            owner.engine.clean(info.path, new CleanListener() {

                                @Override
                                public void onError(String path, int code) {
                                    Logger.error(FileDeleter.tag, "Delete File " + path + " Failed, Error Code = " + code);
                                }

                                @Override
                                public void onDirectoryDone(String path, int code, int size, long total) {
                                    owner.listener.onFileDeleted(path);
                                }

                                @Override
                                public void onFileDeleted(String path, long len) {
                                    owner.listener.onFileDeleted(path);
                                }
                            });
                        } catch (ScanException e) {
                            Logger.error(FileDeleter.tag, e.getMessage());
                            // A ScanException from clean is reported with code 115, and the run
                            // goes on with the next item.
                            owner.listener.onError(115, e);
                        }
                    } else if (!cacheCleared) {
                        try {
                            PackageQuery.freeStorage(owner.context);
                            // Set only on success. On failure it stays false, so the next
                            // system-cache item tries the storage free call again.
                            cacheCleared = true;
                        } catch (PackageException e) {
                            Logger.error(FileDeleter.tag, e.getMessage());
                            cacheCleared = false;
                        }
                    }

                    // Every FileItem counts once whatever the outcome; the fourth of 10 items
                    // reports (10, 4). Items of other types are not counted.
                    owner.listener.onProgress(owner.progress.total, ++owner.progress.count);
                }
                return true;
            }

            @Override
            public boolean handle(Object item, Object relative) {
                return true;
            }
        };
    }

    @Override
    public List getFilters() {
        return null;
    }

    @Override
    public List getItems() {
        // The reset happens here rather than in FileDeleter.start, so each run's total starts from
        // zero.
        owner.resetProgress();

        // With no file list, the method returns null and the total stays 0.
        if (null != owner.files) {
            Collections.sort(owner.files, new FileDepthComparator());
            owner.addProgress(owner.files.size());
        }
        return owner.files;
    }

    @Override
    public Map getEntries() {
        return null;
    }
}
