/*
 * Scans device storage for cleanable items described by rule records from the clean library, and
 * forwards each hit both to a report client and to one ScanCallback listener. The constructor
 * registers six executor tasks with an ExecutorController, plus SystemCacheTask when the device
 * reports root, and each task is built with a reference to this scanner. The package-level scan,
 * report, progress and dispatch methods here all share the visited set, the volatile stopped flag
 * and the native TreeScanner, so a path reported once is not reported again in the same run.
 * start() must reseed the state maps, progress and visited set before the controller runs, and
 * listener callbacks fire only when every seeded category reaches the same state. Listener access
 * and progress updates are serialized on the CleanScanner class lock.
 */
package me.pridaria.smartcleaner.scan;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.pridaria.smartcleaner.StorageInfo;
import me.pridaria.smartcleaner.cache.model.CacheRule;
import me.pridaria.smartcleaner.cache.model.CleanGroup;
import me.pridaria.smartcleaner.cache.model.ComponentVersion;
import me.pridaria.smartcleaner.cache.model.FileEntry;
import me.pridaria.smartcleaner.cache.model.ResourceKey;
import me.pridaria.smartcleaner.core.config.RootResult;
import me.pridaria.smartcleaner.core.control.Controllable;
import me.pridaria.smartcleaner.core.control.ControllerException;
import me.pridaria.smartcleaner.core.control.ExecutorController;
import me.pridaria.smartcleaner.core.engine.TreeScanner;
import me.pridaria.smartcleaner.core.engine.ScanException;
import me.pridaria.smartcleaner.core.engine.ScanFilter;
import me.pridaria.smartcleaner.core.engine.Scanner;
import me.pridaria.smartcleaner.core.util.PathUtils;
import me.pridaria.smartcleaner.data.CleanLibraryManager;
import me.pridaria.smartcleaner.report.ReportServiceClient;
import me.pridaria.smartcleaner.utils.Logger;

/**
 * Implements Controllable by forwarding pause, resume, start and stop to its controller while
 * keeping the scan-wide state itself. Every lock guarding the listener or progress is
 * CleanScanner.class, which all instances share, while dispatchFinish also holds the instance
 * lock.
 */
public final class CleanScanner implements Controllable {

    /**
     * Static, package-visible log tag taken from the simple class name; every Logger.error call in
     * this class uses it, including the this.TAG uses, which still read the same static field.
     */
    static final String TAG = CleanScanner.class.getSimpleName();

    // ===============================
    // Scanner Global Infomation
    // ===============================

    // Scanner Context
    Context context = null;

    // Scanner Private Controller
    private ExecutorController controller = null;

    // Scanner Listener
    ScanCallback listener = null;

    // Task Current States
    Map taskStates = null;

    // Task Finish States
    Map finishedStates = null;

    // Progressor Status
    TypeTracker progress = null;

    // Android Path Listing Tool
    PathResolver fileLister = null;

    // Visited File List
    IgnoreList visited = null;

    // Cache Path Checker
    CachePathMatcher cachePathMatcher = null;

    // System Cache Enable State
    private boolean systemCacheEnabled = false;

    // Scanner Stop Flag
    volatile boolean stopped = false;

    // Native Engine
    Scanner nativeScanner = null;

    /**
     * Root detection is read once here, so systemCacheEnabled, the executor list, the map
     * capacities and the tracked progress categories stay fixed for this scanner's lifetime; a
     * null RootResult counts as not rooted.
     */
    public CleanScanner() {
        RootResult rootResult = StorageInfo.getInstance().getRootResult();
        systemCacheEnabled = rootResult == null ? false : rootResult.isRooted();

        // The six executors registered here are added unconditionally; PackageCacheTask,
        // TemporaryFileTask and LargeFileScanner each also receive 8 as an extra constructor
        // argument.
        controller = new ExecutorController()
                // 应用缓存扫描任务
                .addExecutor(new AppCacheScanner(this))
                // 应用残留扫描任务
                .addExecutor(new ResidualScanner(this))
                // 安装包缓存扫描任务
                .addExecutor(new PackageCacheTask(this, 8))
                // 临时缓存扫描任务
                .addExecutor(new TemporaryFileTask(this, 8))
                // 大文件扫描任务
                .addExecutor(new LargeFileScanner(this, 8))
                // 广告扫描任务
                .addExecutor(new AdScanner(this));

        // With root, the system cache task is appended after the other six, SYSTEM_CACHE joins the
        // tracked categories, and the maps are sized 7 instead of 6 to match the number of keys
        // initStates will put in them.
        if (systemCacheEnabled) {
            // 系统缓存扫描任务
            controller.addExecutor(new SystemCacheTask(this));
            taskStates = new ConcurrentHashMap(7);
            finishedStates = new ConcurrentHashMap(7);
            // SYSTEM_CACHE is listed first for the tracker even though its executor was added
            // last.
            progress = new TypeTracker(new CleanCategory[]{
                    CleanCategory.SYSTEM_CACHE,
                    CleanCategory.APPLICATION_CACHE,
                    CleanCategory.RESIDUAL,
                    CleanCategory.PACKAGE,
                    CleanCategory.TEMPORARY,
                    CleanCategory.LARGE_FILE,
                    CleanCategory.AD
            });
        } else {
            // Without root, both capacities and the tracked categories leave SYSTEM_CACHE out,
            // which matches initStates seeding it only when systemCacheEnabled is set.
            taskStates = new ConcurrentHashMap(6);
            finishedStates = new ConcurrentHashMap(6);
            progress = new TypeTracker(new CleanCategory[]{
                    CleanCategory.APPLICATION_CACHE,
                    CleanCategory.RESIDUAL,
                    CleanCategory.PACKAGE,
                    CleanCategory.TEMPORARY,
                    CleanCategory.LARGE_FILE,
                    CleanCategory.AD
            });
        }

        // These four helpers are created once and reused across runs; of them, only the visited
        // list is emptied by start(). PathResolver is told whether system cache scanning is
        // enabled.
        nativeScanner = new TreeScanner();
        fileLister = new PathResolver(systemCacheEnabled);
        visited = new IgnoreList();
        cachePathMatcher = new CachePathMatcher(StorageInfo.getInstance());
    }

    // 取出指定资源下第一个类型为 3 的组件特征
    ComponentVersion findFirstItem(ResourceKey entry) {
        // Returns whichever value the type-3 lookup's iterator yields first, or null when the
        // lookup returns null or an empty map; with several type-3 components, which one comes
        // back depends on that map's iteration order.
        Map items = CleanLibraryManager.getTextsByType(entry.id, 3);
        if (items != null) {
            Iterator iter = items.values().iterator();
            if (iter.hasNext()) {
                return (ComponentVersion) iter.next();
            }
        }

        return null;
    }

    /**
     * Single sink for every hit found by the scans in this class: it emits a report record first,
     * then builds a FileItem for the listener. Cache scans pass the app label in the packageName
     * slot and residual scans pass slot 0's checksum there; directories are passed with size 0,
     * and every call in this class passes true for deletable. ruleId feeds only the report record
     * and is not part of the FileItem.
     */
    final void reportItem(long ruleId, String name, String packageName, CleanCategory category, CleanLevel level, String softName, String filePath, long fileSize, FileKind fileKind, String version, boolean deletable) {
        // Each category sends a differently shaped record. System cache sends the name,
        // the package and large-file categories send the path, and the rest send ruleId.
        // TEMPORARY and any other category send no record but still reach the listener.
        switch (category) {
            case SYSTEM_CACHE:
                // Sizes go out as decimal strings, so a directory hit, reported with size 0,
                // arrives as "0".
                ReportServiceClient.getInstance().sendRecord("sc", "syscache", name, Long.toString(fileSize));
                break;
            case APPLICATION_CACHE:
                ReportServiceClient.getInstance().sendRecord("sc", "cache", Long.toString(ruleId), Long.toString(fileSize));
                break;
            case RESIDUAL:
                ReportServiceClient.getInstance().sendRecord("sc", "residual", Long.toString(ruleId), Long.toString(fileSize));
                break;
            case PACKAGE:
                ReportServiceClient.getInstance().sendRecord("sc", "package", filePath, Long.toString(fileSize));
                break;
            case LARGE_FILE:
                ReportServiceClient.getInstance().sendRecord("sc", "largefile", filePath, Long.toString(fileSize));
                break;
            case AD:
                ReportServiceClient.getInstance().sendRecord("sc", "ad", Long.toString(ruleId), Long.toString(fileSize));
                break;
            default:
                break;
        }

        // Runs on whichever thread called reportItem; the report record above was sent outside the
        // class lock, and only this listener call takes it.
        notifyListener(new FileItem(name, packageName, category, level, softName, filePath, fileSize, fileKind, version, deletable));
    }

    /**
     * Holding the class lock makes the null check and the callback one step with respect to
     * setListener, which takes the same lock, and keeps callbacks from different scan threads from
     * overlapping.
     */
    private void notifyListener(FileItem item) {
        synchronized (CleanScanner.class) {
            if (listener != null) {
                listener.onItem(item);
            }
        }
    }

    /**
     * Hands a category's total to the tracker under the same lock incrementProgress uses, so a
     * total and a count update never interleave.
     */
    void announceTotal(CleanCategory category, int total) {
        synchronized (CleanScanner.class) {
            progress.markTypeDone(category, total);
        }
    }

    /**
     * The scans in this class call this with code 115 when the native engine throws ScanException,
     * and then continue with their next path instead of aborting.
     */
    void notifyError(CleanCategory category, int errorCode, Exception e) {
        synchronized (CleanScanner.class) {
            if (listener != null) {
                listener.onCategoryError(category, errorCode, e);
            }
        }
    }

    // 扫描指定路径的文件夹, 获取里面的缓存文件
    final boolean scanCacheFolder(String name, final String label, final String policy, final CacheRule rule) {
        // 文件夹的特征检查
        final ComponentVersion[] versions = this.resolveItems(rule);
        // Slot 1 comes from the mode-2 component in resolveItems, or from the storage-directory
        // entry for sourceType 4; without it the rule reports nothing. true is still returned,
        // because in every scan method of this class false means only that the stop flag was seen.
        if (versions[1] == null) {
            return true;
        }

        // 文件夹特征满足条件, 查找文件夹下的所有文件, 返回一个对应文件的列表并且汇报
        final CleanLevel cleanLevel = this.detect(rule);

        // A rule whose suggestType carries neither of its level bits gets UNDETECTION from detect
        // and is skipped before any file system access.
        if (cleanLevel == CleanLevel.UNDETECTION) {
            return true;
        }

        // The policy string is turned into a list of File objects; an entry may be a file or a
        // directory, and the two are handled differently below.
        List fileList = fileLister.findExisting(policy);
        // The stop flag is tested before each entry, so a stop requested mid-loop ends the method
        // with false at the next entry; entries that no longer exist or cannot be read are skipped
        // without a report.
        for (Object aFileList:fileList) {
            File file = (File) aFileList;
            // 扫描取消标识
            if (stopped) {
                return false;
            }

            // 跳转过不存在和无法访问的项目
            if (!file.exists() || !file.canRead()) {
                continue;
            }

            // A plain file passes the visited check, then the age check, then is marked visited
            // and reported with its own length. The age check skips a file older than dayBefore
            // days, and dayBefore 0 means no limit. Example: dayBefore 3 gives 3*24*3600*1000 =
            // 259,200,000 ms, so a file modified four days ago is skipped and one modified two
            // days ago is reported. Casting to long first keeps the product from overflowing: 25
            // days is 2,160,000,000 ms, above the int maximum 2,147,483,647.
            if (file.isFile()) {
                // 如果当前是文件，按照缓存的规则进行处理
                String path2 = file.getAbsolutePath();

                // 过滤掉已经访问过的文件和文件夹
                if (visited.contains(path2)) {
                    continue;
                }

                // 文件有效期检查
                if (rule.dayBefore != 0 && (System.currentTimeMillis() - file.lastModified()) > (long) (rule.dayBefore) * 24 * 3600 * 1000) {
                    continue;
                }

                // 记录为已访问
                visited.add(path2);

                // 找到了文件释放上报，并记录File节点
                reportItem(
                        rule.id,
                        name,
                        label,
                        CleanCategory.APPLICATION_CACHE,
                        cleanLevel,
                        versions[1].checksum,
                        path2,
                        file.length(),
                        FileKind.FILE,
                        versions[2] != null ? versions[2].checksum : (
                                versions[3] != null ? versions[3].checksum : null
                        ),
                        true
                );
            } else {
                // 如果当前是文件夹，则使用高速目录扫描引擎
                try {
                    // rootDir is final so the anonymous filter can compare each directory the
                    // engine offers against the starting directory.
                    final String rootDir = file.getAbsolutePath();
                    // Directories go to the native engine with -1 as its second argument, and the
                    // filter callbacks below do all the skipping and reporting for the entries the
                    // engine passes to them.
                    nativeScanner.scan(
                            rootDir,
                            -1,
                            new ScanFilter() {
                                // Each callback in this filter returns false only after the stop
                                // flag is set; every other path returns true, whether or not the
                                // entry was reported.
                                @Override
                                public boolean acceptDirectory(
                                        String absolutePath
                                ) {
                                    // 任务被停止
                                    if (stopped) {
                                        return false;
                                    }

                                    // 过滤掉已经访问过的文件夹
                                    if (visited.contains(absolutePath)) {
                                        // A directory already reported earlier in this run, by
                                        // this rule or another, is not reported again.
                                        return true;
                                    }

                                    // 如果是顶层文件夹，可以直接忽略
                                    if (absolutePath.equalsIgnoreCase(rootDir)) {
                                        // The starting directory is compared case-insensitively
                                        // and is neither reported nor marked visited, so only what
                                        // lies under it is reported, and another rule resolving to
                                        // the same root can still walk it. Directories that are
                                        // reported get size 0 and FileKind.DIRECTORY.
                                        return true;
                                    }

                                    // 记录为已访问
                                    visited.add(absolutePath);

                                    // 找到了文件夹释放上报，并记录File节点
                                    reportItem(
                                            rule.id,
                                            name,
                                            label,
                                            CleanCategory.APPLICATION_CACHE,
                                            cleanLevel,
                                            versions[1].checksum,
                                            absolutePath,
                                            0,
                                            FileKind.DIRECTORY,
                                            versions[2] != null ? versions[2].checksum : (
                                                    versions[3] != null ? versions[3].checksum : null
                                            ),
                                            true
                                    );

                                    return true;
                                }

                                // Only logs the directory name and the engine's return code, then
                                // returns true; nothing from here reaches the listener or
                                // notifyError.
                                @Override
                                public boolean acceptDepth(
                                        String dirName,
                                        int returnCode
                                ) {
                                    // 目录扫描失败
                                    Logger.error(TAG, "Scan Cache Path " + dirName + " Failed, Error Code = " + returnCode);
                                    return true;
                                }

                                // Its arguments are ignored; the result depends only on the stop
                                // flag.
                                @Override
                                public boolean onDirectoryScanned(
                                        String dirName,
                                        int level,
                                        int returnCode,
                                        long timeConsume
                                ) {
                                    // 未被停止则继续扫描
                                    return !stopped;
                                }

                                // lastModifiedTime is multiplied by 1000 before being compared
                                // with System.currentTimeMillis(), so the engine's time is read as
                                // seconds, while File.lastModified() in the plain-file branch is
                                // already in milliseconds. Example: dayBefore 1 and a file
                                // modified 90,000 seconds ago gives an age of 90,000,000 ms, above
                                // 86,400,000, so the file is skipped.
                                @Override
                                public boolean acceptFile(
                                        String absolutePath,
                                        long fileSize,
                                        long lastModifiedTime
                                ) {
                                    // 任务被停止
                                    if (stopped) {
                                        return false;
                                    }

                                    // 过滤掉已经访问过的文件
                                    if (visited.contains(absolutePath)) {
                                        return true;
                                    }

                                    // 文件有效期检查
                                    if (rule.dayBefore != 0 && (System.currentTimeMillis() - lastModifiedTime * 1000) > (long) (rule.dayBefore) * 24 * 3600 * 1000) {
                                        return true;
                                    }

                                    // 记录为已访问
                                    visited.add(absolutePath);

                                    // The version argument prefers slot 2's checksum, falls back
                                    // to slot 3's, and is null when both slots are empty; slot 1
                                    // is known non-null here because the method returned early
                                    // otherwise.
                                    reportItem(
                                            rule.id,
                                            name,
                                            label,
                                            CleanCategory.APPLICATION_CACHE,
                                            cleanLevel,
                                            versions[1].checksum,
                                            absolutePath,
                                            fileSize,
                                            FileKind.FILE,
                                            versions[2] != null ? versions[2].checksum : (
                                                    versions[3] != null ? versions[3].checksum : null
                                            ),
                                            true
                                    );

                                    return true;
                                }
                            });
                } catch (ScanException e) {
                    // A failed engine walk is logged and reported as an APPLICATION_CACHE error,
                    // after which the loop moves on to the next entry.
                    Logger.error(this.TAG, e.getMessage());
                    this.notifyError(
                            CleanCategory.APPLICATION_CACHE, 115, e);
                }
            }
        }
        // Reached when the list was walked without seeing the stop flag; the result says nothing
        // about how many items, if any, were reported.
        return true;
    }

    // 扫描指定路径的文件夹, 获取里面的缓存文件, 非缓存路径需由同包名的其他规则匹配
    final boolean scanCacheFolderExcluding(final String name, final String label, final String policy, final CacheRule rule, final List cacheRules) {
        // 文件夹的特征检查
        final ComponentVersion[] versions = this.resolveItems(rule);
        // The gating is the same as in scanCacheFolder; what differs is how candidates are found
        // and which of them count as cache.
        if (versions[1] == null) {
            return true;
        }

        // 文件夹特征满足条件, 查找文件夹下的所有文件, 返回一个对应文件的列表并且汇报
        final CleanLevel cleanLevel = this.detect(rule);

        if (cleanLevel == CleanLevel.UNDETECTION) {
            return true;
        }
        // Candidates come from findAcrossRoots, which is given the rule's name as well as the
        // policy, unlike scanCacheFolder, which uses findExisting with the policy alone.
        List fileList = fileLister.findAcrossRoots(policy, name);
        for (Object aFileList:fileList) {
            File file = (File) aFileList;
            // 扫描取消标识
            if (stopped) {
                return false;
            }

            // 跳转过不存在和无法访问的项目
            if (!file.exists() || !file.canRead()) {
                continue;
            }

            // A file reaches the exclusion step only after the visited and age checks, so the
            // regex matching below runs only for recent files not yet reported.
            if (file.isFile()) {
                // 如果当前是文件，按照缓存的规则进行处理
                String path2 = file.getAbsolutePath();

                // 过滤掉已经访问过的文件和文件夹
                if (visited.contains(path2)) {
                    continue;
                }

                // 文件有效期检查
                if (rule.dayBefore != 0 && (System.currentTimeMillis() - file.lastModified()) > (long) (rule.dayBefore) * 24 * 3600 * 1000) {
                    continue;
                }

                // 排除掉相同app的其他版本中也指向了文件或者父目录为文件的情况
                if (!cachePathMatcher.isCachePath(path2)) {
                    // A file outside every cache path is kept only if it fully matches a path
                    // resolved from a cacheRules entry with the same name and a non-zero regex.
                    // Otherwise it is skipped without being marked visited, so a later rule can
                    // still report it. Files inside a cache path bypass this search.
                    boolean notCache = true;
                    // The search ends at the first matching path of the first qualifying rule;
                    // when no rule qualifies, notCache stays true and the file is dropped.
                    for (Object cacheRule1 : cacheRules) {
                        CacheRule cacheRule = (CacheRule) cacheRule1;
                        // Rules for other names are skipped, and so are rules with regex 0. The
                        // current rule is not excluded, so its own resolved paths can also match
                        // here.
                        if (!cacheRule.name.equals(name) || cacheRule.regex == 0) {
                            continue;
                        }

                        // 指定路径是相同包名的明确路径, 转化为正则表达式进行匹配检查
                        List targetFiles = fileLister.resolveAndroidPath(cacheRule.getPath());
                        for (Object targetFile1 : targetFiles) {
                            File targetFile = (File) targetFile1;
                            // Each resolved absolute path is compiled as a regular expression and
                            // matched with matches(), which requires the whole path to match.
                            // Characters such as '.' therefore act as regex metacharacters: a
                            // resolved path /a/b.c also matches /a/bXc. A resolved path that is
                            // not a valid pattern makes Pattern.compile throw
                            // PatternSyntaxException out of this method.
                            Pattern pattern = Pattern.compile(targetFile.getAbsolutePath());
                            Matcher matcher = pattern.matcher(path2);
                            if (matcher.matches()) {
                                notCache = false;
                                break;
                            }
                        }

                        // Leaves the rule loop as soon as the inner loop found a matching path.
                        if (!notCache) {
                            break;
                        }
                    }

                    if (notCache) {
                        continue;
                    }
                }

                // 记录为已访问
                visited.add(path2);

                // 找到了文件释放上报，并记录File节点
                reportItem(
                        rule.id,
                        name,
                        label,
                        CleanCategory.APPLICATION_CACHE,
                        cleanLevel,
                        versions[1].checksum,
                        path2,
                        file.length(),
                        FileKind.FILE,
                        versions[2] != null ? versions[2].checksum : (
                                versions[3] != null ? versions[3].checksum : null
                        ),
                        true
                );
            } else {
                // 如果当前是文件夹，则使用高速目录扫描引擎
                try {
                    // The walk uses the same filter shape as scanCacheFolder, with cache-path
                    // checks added to both acceptDirectory and acceptFile.
                    final String rootDir = file.getAbsolutePath();
                    nativeScanner.scan(
                            rootDir,
                            -1,
                            new ScanFilter() {
                                @Override
                                public boolean acceptDirectory(
                                        String absolutePath
                                ) {
                                    // 任务被停止
                                    if (stopped) {
                                        return false;
                                    }

                                    // 过滤掉已经访问过的文件夹
                                    if (visited.contains(absolutePath)) {
                                        return true;
                                    }

                                    // 如果是顶层文件夹，可以直接忽略
                                    if (absolutePath.equalsIgnoreCase(rootDir)) {
                                        return true;
                                    }

                                    // 非缓存路径的文件夹不上报
                                    if (!cachePathMatcher.isCachePath(absolutePath)) {
                                        // A directory outside every cache path is neither reported
                                        // nor marked visited, and unlike files it gets no
                                        // same-name rule fallback.
                                        return true;
                                    }

                                    // 记录为已访问
                                    visited.add(absolutePath);

                                    // 找到了文件夹释放上报，并记录File节点
                                    reportItem(
                                            rule.id,
                                            name,
                                            label,
                                            CleanCategory.APPLICATION_CACHE,
                                            cleanLevel,
                                            versions[1].checksum,
                                            absolutePath,
                                            0,
                                            FileKind.DIRECTORY,
                                            versions[2] != null ? versions[2].checksum : (
                                                    versions[3] != null ? versions[3].checksum : null
                                            ),
                                            true
                                    );

                                    return true;
                                }

                                @Override
                                public boolean acceptDepth(
                                        String dirName,
                                        int returnCode
                                ) {
                                    // 目录扫描失败
                                    Logger.error(TAG, "Scan Cache Path " + dirName + " Failed, Error Code = " + returnCode);
                                    return true;
                                }

                                @Override
                                public boolean onDirectoryScanned(
                                        String dirName,
                                        int level,
                                        int returnCode,
                                        long timeConsume
                                ) {
                                    // 未被停止则继续扫描
                                    return !stopped;
                                }

                                @Override
                                public boolean acceptFile(
                                        String absolutePath,
                                        long fileSize,
                                        long lastModifiedTime
                                ) {
                                    // 任务被停止
                                    if (stopped) {
                                        return false;
                                    }

                                    // 过滤掉已经访问过的文件
                                    if (visited.contains(absolutePath)) {
                                        return true;
                                    }

                                    // 文件有效期检查
                                    if (rule.dayBefore != 0 && (System.currentTimeMillis() - lastModifiedTime * 1000) > (long) (rule.dayBefore) * 24 * 3600 * 1000) {
                                        return true;
                                    }

                                    // 排除掉相同app的其他版本中也指向了文件或者父目录为文件的情况
                                    if (!cachePathMatcher.isCachePath(absolutePath)) {
                                        // Repeats the plain-file exclusion for files the engine
                                        // offers, returning true where the plain-file branch
                                        // continues, when no same-name rule path matches.
                                        boolean notCache = true;
                                        for (Object cacheRule1 : cacheRules) {
                                            CacheRule cacheRule = (CacheRule) cacheRule1;
                                            // As in the plain-file branch, rules for other names
                                            // and rules with regex 0 are passed over.
                                            if (!cacheRule.name.equals(name) || cacheRule.regex == 0) {
                                                continue;
                                            }

                                            // 指定路径是相同包名的明确路径, 转化为正则表达式进行匹配检查
                                            List targetFiles = fileLister.resolveAndroidPath(cacheRule.getPath());
                                            // resolveAndroidPath and Pattern.compile run again for
                                            // every file offered, so each rule's resolved paths
                                            // are recomputed per file.
                                            for (Object targetFile1 : targetFiles) {
                                                File targetFile = (File) targetFile1;
                                                Pattern pattern = Pattern.compile(targetFile.getAbsolutePath());
                                                Matcher matcher = pattern.matcher(absolutePath);
                                                if (matcher.matches()) {
                                                    notCache = false;
                                                    break;
                                                }
                                            }

                                            if (!notCache) {
                                                break;
                                            }
                                        }

                                        if (notCache) {
                                            return true;
                                        }
                                    }

                                    // 记录为已访问
                                    visited.add(absolutePath);

                                    // Reaching this call means the file lies inside a cache path
                                    // or matched a path resolved from a same-name rule.
                                    reportItem(
                                            rule.id,
                                            name,
                                            label,
                                            CleanCategory.APPLICATION_CACHE,
                                            cleanLevel,
                                            versions[1].checksum,
                                            absolutePath,
                                            fileSize,
                                            FileKind.FILE,
                                            versions[2] != null ? versions[2].checksum : (
                                                    versions[3] != null ? versions[3].checksum : null
                                            ),
                                            true
                                    );

                                    return true;
                                }
                            });
                } catch (ScanException e) {
                    Logger.error(this.TAG, e.getMessage());
                    this.notifyError(
                            CleanCategory.APPLICATION_CACHE, 115, e);
                }
            }
        }
        // As in scanCacheFolder, true covers both a full walk and a walk that found nothing.
        return true;
    }

    // 处理应用缓存数据中的单数据
    boolean scanCacheRule(final String name, final String label, final CacheRule rule) {
        // 文件夹的特征检查
        final ComponentVersion[] versions = this.resolveItems(rule);
        // This method builds its candidate list from the rule's level1 to level8 segments and then
        // scans each candidate as scanCacheFolder does; the gating here matches that method.
        if (versions[1] == null) {
            return true;
        }

        // 文件夹特征满足条件, 查找文件夹下的所有文件, 返回一个对应文件的列表并且汇报
        final CleanLevel cleanLevel = this.detect(rule);
        if (cleanLevel == CleanLevel.UNDETECTION) {
            return true;
        }

        // 收集指定策略的缓存文件
        List<File> fileList = new ArrayList<File>();

        // level1 为根目录
        if ((rule.regex & 1) == 1) {
            // Bit 1 of regex marks level1 as a pattern matched with no parent; otherwise level1
            // goes to findExisting like a policy string. Each later level N uses bit 2^(N-1): when
            // set, every candidate is expanded with findMatching against that level; when clear
            // and the level is non-null, the level is appended as a literal child; when clear and
            // null, the list is left as it is. Example: regex 5 (binary 101) with levels a, b, c
            // matches a as a pattern, appends b to each match, then matches c under each resulting
            // path.
            fileList = fileLister.findMatching(null, rule.level1);
        } else {
            fileList = fileLister.findExisting(rule.level1);
        }

        // 如果中途被停止, 立即返回, 告知上层
        if (stopped) {
            // The stop flag is checked after each level, so a stop during expansion returns false
            // before the next level is built.
            return false;
        }

        // level2 为中目录, 不是所有规则都能有
        if ((rule.regex & 2) == 2) {
            // Expansion can grow or shrink the list: a candidate with no match under it
            // contributes nothing, and one with several matches contributes all of them.
            List tmpList = new ArrayList();
            for (Object aFileList : fileList) {
                File occupy = (File) aFileList;
                List thisList = fileLister.findMatching(occupy.getAbsolutePath(), rule.level2);
                tmpList.addAll(thisList);
            }
            fileList = tmpList;
        } else if (rule.level2 != null) {
            // Literal children are added without any existence check, so the list keeps its size;
            // children that do not exist are dropped later by the exists check in the scan loop.
            List tmpList = new ArrayList();
            for (Object aFileList:fileList) {
                File occupy = (File) aFileList;
                File thisItem = new File(occupy.getAbsolutePath(), rule.level2);
                tmpList.add(thisItem);
            }
            fileList = tmpList;
        }

        // 如果中途被停止, 立即返回, 告知上层
        if (stopped) {
            return false;
        }

        // level3 为低目录, 不是所有规则都能有
        if ((rule.regex & 4) == 4) {
            List tmpList = new ArrayList();
            for (Object aFileList:fileList) {
                File occupy = (File) aFileList;
                List thisList = fileLister.findMatching(occupy.getAbsolutePath(), rule.level3);
                tmpList.addAll(thisList);
            }
            fileList = tmpList;
        } else if (rule.level3 != null) {
            List tmpList = new ArrayList();
            for (Object aFileList:fileList) {
                File occupy = (File) aFileList;
                File thisItem = new File(occupy.getAbsolutePath(), rule.level3);
                tmpList.add(thisItem);
            }
            fileList = tmpList;
        }

        // 如果中途被停止, 立即返回, 告知上层
        if (stopped) {
            return false;
        }

        // level4 为子低目录, 不是所有规则都能有
        if ((rule.regex & 8) == 8) {
            List tmpList = new ArrayList();
            for (Object aFileList:fileList) {
                File occupy = (File) aFileList;
                List thisList = fileLister.findMatching(occupy.getAbsolutePath(), rule.level4);
                tmpList.addAll(thisList);
            }
            fileList = tmpList;
        } else if (rule.level4 != null) {
            List tmpList = new ArrayList();
            for (Object aFileList:fileList) {
                File occupy = (File) aFileList;
                File thisItem = new File(occupy.getAbsolutePath(), rule.level4);
                tmpList.add(thisItem);
            }
            fileList = tmpList;
        }

        // 如果中途被停止, 立即返回, 告知上层
        if (stopped) {
            return false;
        }

        // level5 为子低目录, 不是所有规则都能有
        if ((rule.regex & 16) == 16) {
            List tmpList = new ArrayList();
            for (Object aFileList:fileList) {
                File occupy = (File) aFileList;
                List thisList = fileLister.findMatching(occupy.getAbsolutePath(), rule.level5);
                tmpList.addAll(thisList);
            }
            fileList = tmpList;
        } else if (rule.level5 != null) {
            List tmpList = new ArrayList();
            for (Object aFileList:fileList) {
                File occupy = (File) aFileList;
                File thisItem = new File(occupy.getAbsolutePath(), rule.level5);
                tmpList.add(thisItem);
            }
            fileList = tmpList;
        }

        // 如果中途被停止, 立即返回, 告知上层
        if (stopped) {
            return false;
        }

        // level6 为子低目录, 不是所有规则都能有
        if ((rule.regex & 32) == 32) {
            List tmpList = new ArrayList();
            for (Object aFileList:fileList) {
                File occupy = (File) aFileList;
                List thisList = fileLister.findMatching(occupy.getAbsolutePath(), rule.level6);
                tmpList.addAll(thisList);
            }
            fileList = tmpList;
        } else if (rule.level6 != null) {
            List tmpList = new ArrayList();
            for (Object aFileList:fileList) {
                File occupy = (File) aFileList;
                File thisItem = new File(occupy.getAbsolutePath(), rule.level6);
                tmpList.add(thisItem);
            }
            fileList = tmpList;
        }

        // 如果中途被停止, 立即返回, 告知上层
        if (stopped) {
            return false;
        }

        // level7 为子低目录, 不是所有规则都能有
        if ((rule.regex & 64) == 64) {
            List tmpList = new ArrayList();
            for (Object aFileList:fileList) {
                File occupy = (File) aFileList;
                List thisList = fileLister.findMatching(occupy.getAbsolutePath(), rule.level7);
                tmpList.addAll(thisList);
            }
            fileList = tmpList;
        } else if (rule.level7 != null) {
            List tmpList = new ArrayList();
            for (Object aFileList:fileList) {
                File occupy = (File) aFileList;
                File thisItem = new File(occupy.getAbsolutePath(), rule.level7);
                tmpList.add(thisItem);
            }
            fileList = tmpList;
        }

        // 如果中途被停止, 立即返回, 告知上层
        if (stopped) {
            return false;
        }

        // level8 为子低目录, 不是所有规则都能有
        if ((rule.regex & 128) == 128) {
            // level8 uses bit 128 and is the last segment; whatever list remains after it is what
            // gets scanned.
            List tmpList = new ArrayList();
            for (Object aFileList:fileList) {
                File occupy = (File) aFileList;
                List thisList = fileLister.findMatching(occupy.getAbsolutePath(), rule.level8);
                tmpList.addAll(thisList);
            }
            fileList = tmpList;
        } else if (rule.level8 != null) {
            List tmpList = new ArrayList();
            for (Object aFileList:fileList) {
                File occupy = (File) aFileList;
                File thisItem = new File(occupy.getAbsolutePath(), rule.level8);
                tmpList.add(thisItem);
            }
            fileList = tmpList;
        }

        // If the same path appears twice in the final list, the visited set keeps it from being
        // reported a second time.
        for (Object aFileList : fileList) {
            File file = (File) aFileList;
            // 扫描取消标识
            if (stopped) {
                return false;
            }

            // 跳转过不存在和无法访问的项目
            if (!file.exists() || !file.canRead()) {
                continue;
            }

            // Files and directories are handled as in scanCacheFolder, except for the sourceType 4
            // check in acceptFile.
            if (file.isFile()) {
                // 如果当前是文件，按照缓存的规则进行处理
                String path2 = file.getAbsolutePath();

                // 过滤掉已经访问过的文件和文件夹
                if (visited.contains(path2)) {
                    continue;
                }

                // 文件有效期检查
                if (rule.dayBefore != 0 && (System.currentTimeMillis() - file.lastModified()) > (long) (rule.dayBefore) * 24 * 3600 * 1000) {
                    continue;
                }

                // 记录为已访问
                visited.add(path2);

                // 找到了文件释放上报，并记录File节点
                reportItem(
                        rule.id,
                        name,
                        label,
                        CleanCategory.APPLICATION_CACHE,
                        cleanLevel,
                        versions[1].checksum,
                        path2,
                        file.length(),
                        FileKind.FILE,
                        versions[2] != null ? versions[2].checksum : (
                                versions[3] != null ? versions[3].checksum : null
                        ),
                        true
                );
            } else {
                // 如果当前是文件夹，则使用高速目录扫描引擎
                try {
                    final String rootDir = file.getAbsolutePath();
                    nativeScanner.scan(
                            rootDir,
                            -1,
                            new ScanFilter() {
                                @Override
                                public boolean acceptDirectory(
                                        String absolutePath
                                ) {
                                    // 任务被停止
                                    if (stopped) {
                                        return false;
                                    }

                                    // 过滤掉已经访问过的文件夹
                                    if (visited.contains(absolutePath)) {
                                        return true;
                                    }

                                    // 如果是顶层文件夹，可以直接忽略
                                    if (absolutePath.equalsIgnoreCase(rootDir)) {
                                        return true;
                                    }

                                    // 记录为已访问
                                    visited.add(absolutePath);

                                    // 找到了文件夹释放上报，并记录File节点
                                    reportItem(
                                            rule.id,
                                            name,
                                            label,
                                            CleanCategory.APPLICATION_CACHE,
                                            cleanLevel,
                                            versions[1].checksum,
                                            absolutePath,
                                            0,
                                            FileKind.DIRECTORY,
                                            versions[2] != null ? versions[2].checksum : (
                                                    versions[3] != null ? versions[3].checksum : null
                                            ),
                                            true
                                    );

                                    return true;
                                }

                                @Override
                                public boolean acceptDepth(
                                        String dirName,
                                        int returnCode
                                ) {
                                    // 目录扫描失败
                                    Logger.error(TAG, "Scan Cache Path " + dirName + " Failed, Error Code = " + returnCode);
                                    return true;
                                }

                                @Override
                                public boolean onDirectoryScanned(
                                        String dirName,
                                        int level,
                                        int returnCode,
                                        long timeConsume
                                ) {
                                    // 未被停止则继续扫描
                                    return !stopped;
                                }

                                @Override
                                public boolean acceptFile(
                                        String absolutePath,
                                        long fileSize,
                                        long lastModifiedTime
                                ) {
                                    // 任务被停止
                                    if (stopped) {
                                        return false;
                                    }

                                    // 过滤掉已经访问过的文件
                                    if (visited.contains(absolutePath)) {
                                        return true;
                                    }

                                    // 规则标志为 4 时, 只上报缓存路径下的文件
                                    if (rule.sourceType == 4) {
                                        // For sourceType 4, files the engine offers are reported
                                        // only inside a cache path. The check applies neither to
                                        // plain candidate files nor to directories, and it runs
                                        // before the age check.
                                        if (!cachePathMatcher.isCachePath(absolutePath)) {
                                            return true;
                                        }
                                    }

                                    // 文件有效期检查
                                    if (rule.dayBefore != 0 && (System.currentTimeMillis() - lastModifiedTime * 1000) > (long) (rule.dayBefore) * 24 * 3600 * 1000) {
                                        return true;
                                    }

                                    // 记录为已访问
                                    visited.add(absolutePath);

                                    reportItem(
                                            rule.id,
                                            name,
                                            label,
                                            CleanCategory.APPLICATION_CACHE,
                                            cleanLevel,
                                            versions[1].checksum,
                                            absolutePath,
                                            fileSize,
                                            FileKind.FILE,
                                            versions[2] != null ? versions[2].checksum : (
                                                    versions[3] != null ? versions[3].checksum : null
                                            ),
                                            true
                                    );

                                    return true;
                                }
                            });
                } catch (ScanException e) {
                    // Engine failures are logged and reported under APPLICATION_CACHE with code
                    // 115, and the loop continues with the next candidate.
                    Logger.error(this.TAG, e.getMessage());
                    this.notifyError(
                            CleanCategory.APPLICATION_CACHE, 115, e);
                }
            }
        }

        return true;
    }

    // 处理应用残留: 扫描给定的文件列表, 并上报
    boolean scanResidualFiles(final List files, final CleanGroup rule) {

        // 文件夹的特征检查
        final ComponentVersion[] versions = this.resolveItems(rule);
        // Residual scans require slot 0 rather than slot 1; slot 1 may be null here and is then
        // passed on as a null softName.
        if (versions[0] == null) {
            return true;
        }

        // 文件夹特征满足条件, 查找文件夹下的所有文件, 返回一个对应文件的列表并且汇报
        final CleanLevel cleanLevel = this.detect(rule);

        // For a CleanGroup, detect reads bits 0x1 and 0x2 of suggestType rather than the 0x100 and
        // 0x200 used for cache rules.
        if (cleanLevel == CleanLevel.UNDETECTION) {
            return true;
        }


        // The caller supplies the list directly. Each entry is treated as a file or a directory
        // root as in the cache scans, with the stop flag checked before each one.
        for (Object aFile : files) {
            File file = (File) aFile;
            // 扫描取消标识
            if (stopped) {
                return false;
            }

            // 跳转过不存在和无法访问的项目
            if (!file.exists() || !file.canRead()) {
                continue;
            }

            if (file.isFile()) {
                // 如果当前是文件，按照缓存的规则进行处理
                String path2 = file.getAbsolutePath();

                // 过滤掉已经访问过的文件和文件夹
                if (visited.contains(path2)) {
                    continue;
                }

                // 文件有效期检查
                if (rule.dayBefore != 0 && (System.currentTimeMillis() - file.lastModified()) > (long) (rule.dayBefore) * 24 * 3600 * 1000) {
                    continue;
                }

                // 记录为已访问
                visited.add(path2);

                // Here rule.name is passed as name and versions[0].checksum takes the
                // packageName position. This is unlike the cache scans, which pass the app
                // label instead.
                reportItem(
                        rule.id,
                        rule.name,
                        versions[0].checksum,
                        CleanCategory.RESIDUAL,
                        cleanLevel,
                        versions[1] == null ? null : versions[1].checksum,
                        file.getAbsolutePath(),
                        file.length(),
                        FileKind.FILE,
                        versions[2] != null ? versions[2].checksum : (
                                versions[3] != null ? versions[3].checksum : null
                        ),
                        true
                );
            } else {
                // 如果当前是文件夹，则使用高速目录扫描引擎
                try {
                    // No root path is captured and acceptDirectory does not skip the starting
                    // directory, so if the engine passes that directory it is reported as a
                    // RESIDUAL directory like any other.
                    nativeScanner.scan(
                            file.getAbsolutePath(),
                            -1,
                            new ScanFilter() {
                                @Override
                                public boolean acceptDirectory(
                                        String absolutePath
                                ) {
                                    // 任务被停止
                                    if (stopped) {
                                        return false;
                                    }

                                    // 过滤掉已经访问过的文件夹
                                    if (visited.contains(absolutePath)) {
                                        return true;
                                    }

                                    // 记录为已访问
                                    visited.add(absolutePath);

                                    reportItem(
                                            rule.id,
                                            rule.name,
                                            versions[0].checksum,
                                            CleanCategory.RESIDUAL,
                                            cleanLevel,
                                            versions[1] == null ? null : versions[1].checksum,
                                            absolutePath,
                                            0,
                                            FileKind.DIRECTORY,
                                            versions[2] != null ? versions[2].checksum : (
                                                    versions[3] != null ? versions[3].checksum : null
                                            ),
                                            true
                                    );

                                    return true;
                                }

                                @Override
                                public boolean acceptDepth(
                                        String dirName,
                                        int returnCode
                                ) {
                                    // 目录扫描失败
                                    Logger.error(TAG, "Scan Residual Path " + dirName + " Failed, Error Code = " + returnCode);
                                    return true;
                                }

                                @Override
                                public boolean onDirectoryScanned(
                                        String dirName,
                                        int level,
                                        int returnCode,
                                        long timeConsume
                                ) {
                                    // 未被停止则继续扫描
                                    return !stopped;
                                }

                                // Residual file hits apply the same seconds-to-milliseconds age
                                // check as the cache scans, but there is no cache-path or
                                // sourceType filtering here.
                                @Override
                                public boolean acceptFile(
                                        String absolutePath,
                                        long fileSize,
                                        long lastModifiedTime
                                ) {
                                    // 任务被停止
                                    if (stopped) {
                                        return false;
                                    }

                                    // 过滤掉已经访问过的文件
                                    if (visited.contains(absolutePath)) {
                                        return true;
                                    }

                                    // 文件有效期检查
                                    if (rule.dayBefore != 0 && (System.currentTimeMillis() - lastModifiedTime * 1000) > (long) (rule.dayBefore) * 24 * 3600 * 1000) {
                                        return true;
                                    }

                                    // 记录为已访问
                                    visited.add(absolutePath);

                                    reportItem(
                                            rule.id,
                                            rule.name,
                                            versions[0].checksum,
                                            CleanCategory.RESIDUAL,
                                            cleanLevel,
                                            versions[1] == null ? null : versions[1].checksum,
                                            absolutePath,
                                            fileSize,
                                            FileKind.FILE,
                                            versions[2] != null ? versions[2].checksum : (
                                                    versions[3] != null ? versions[3].checksum : null
                                            ),
                                            true
                                    );

                                    return true;
                                }
                            });
                } catch (ScanException e) {
                    // Engine failures in residual scans are reported under RESIDUAL with the same
                    // code 115, and the loop continues.
                    Logger.error(this.TAG, e.getMessage());
                    this.notifyError(
                            CleanCategory.RESIDUAL, 115, e);
                }
            }
        }

        return true;
    }

    /**
     * Builds candidates from the group's level1 to level8 segments with the same regex bit scheme
     * as scanCacheRule, then reports hits as RESIDUAL under the group's name with slot 0's
     * checksum. Like scanResidualFiles, it requires slot 0, does not skip the starting directory
     * of a walk, and applies no cache-path filtering.
     */
    boolean scanResidualRule(final CleanGroup rule) {
        // 文件夹的特征检查
        final ComponentVersion[] versions = this.resolveItems(rule);
        if (versions[0] == null) {
            return true;
        }

        // 文件夹特征满足条件, 查找文件夹下的所有文件, 返回一个对应文件的列表并且汇报
        final CleanLevel cleanLevel = this.detect(rule);
        if (cleanLevel == CleanLevel.UNDETECTION) {
            return true;
        }

        // 收集指定策略的缓存文件
        List<File> fileList = new ArrayList<File>();

        // level1 为根目录
        if ((rule.regex & 1) == 1) {
            // The level expansion here repeats scanCacheRule line for line, so a change to the bit
            // scheme has to be made in both methods.
            fileList = fileLister.findMatching(null, rule.level1);
        } else {
            fileList = fileLister.findExisting(rule.level1);
        }

        // 如果中途被停止, 立即返回, 告知上层
        if (stopped) {
            return false;
        }

        // level2 为中目录, 不是所有规则都能有
        if ((rule.regex & 2) == 2) {
            List tmpList = new ArrayList();
            for (Object aFileList:fileList) {
                File occupy = (File) aFileList;
                List thisList = fileLister.findMatching(occupy.getAbsolutePath(), rule.level2);
                tmpList.addAll(thisList);
            }
            fileList = tmpList;
        } else if (rule.level2 != null) {
            List tmpList = new ArrayList();
            for (Object aFileList:fileList) {
                File occupy = (File) aFileList;
                File thisItem = new File(occupy.getAbsolutePath(), rule.level2);
                tmpList.add(thisItem);
            }
            fileList = tmpList;
        }

        // 如果中途被停止, 立即返回, 告知上层
        if (stopped) {
            return false;
        }

        // level3 为低目录, 不是所有规则都能有
        if ((rule.regex & 4) == 4) {
            List tmpList = new ArrayList();
            for (Object aFileList:fileList) {
                File occupy = (File) aFileList;
                List thisList = fileLister.findMatching(occupy.getAbsolutePath(), rule.level3);
                tmpList.addAll(thisList);
            }
            fileList = tmpList;
        } else if (rule.level3 != null) {
            List tmpList = new ArrayList();
            for (Object aFileList:fileList) {
                File occupy = (File) aFileList;
                File thisItem = new File(occupy.getAbsolutePath(), rule.level3);
                tmpList.add(thisItem);
            }
            fileList = tmpList;
        }

        // 如果中途被停止, 立即返回, 告知上层
        if (stopped) {
            return false;
        }

        // level4 为子低目录, 不是所有规则都能有
        if ((rule.regex & 8) == 8) {
            List tmpList = new ArrayList();
            for (Object aFileList:fileList) {
                File occupy = (File) aFileList;
                List thisList = fileLister.findMatching(occupy.getAbsolutePath(), rule.level4);
                tmpList.addAll(thisList);
            }
            fileList = tmpList;
        } else if (rule.level4 != null) {
            List tmpList = new ArrayList();
            for (Object aFileList:fileList) {
                File occupy = (File) aFileList;
                File thisItem = new File(occupy.getAbsolutePath(), rule.level4);
                tmpList.add(thisItem);
            }
            fileList = tmpList;
        }

        // 如果中途被停止, 立即返回, 告知上层
        if (stopped) {
            return false;
        }

        // level5 为子低目录, 不是所有规则都能有
        if ((rule.regex & 16) == 16) {
            List tmpList = new ArrayList();
            for (Object aFileList:fileList) {
                File occupy = (File) aFileList;
                List thisList = fileLister.findMatching(occupy.getAbsolutePath(), rule.level5);
                tmpList.addAll(thisList);
            }
            fileList = tmpList;
        } else if (rule.level5 != null) {
            List tmpList = new ArrayList();
            for (Object aFileList:fileList) {
                File occupy = (File) aFileList;
                File thisItem = new File(occupy.getAbsolutePath(), rule.level5);
                tmpList.add(thisItem);
            }
            fileList = tmpList;
        }

        // 如果中途被停止, 立即返回, 告知上层
        if (stopped) {
            return false;
        }

        // level6 为子低目录, 不是所有规则都能有
        if ((rule.regex & 32) == 32) {
            List tmpList = new ArrayList();
            for (Object aFileList:fileList) {
                File occupy = (File) aFileList;
                List thisList = fileLister.findMatching(occupy.getAbsolutePath(), rule.level6);
                tmpList.addAll(thisList);
            }
            fileList = tmpList;
        } else if (rule.level6 != null) {
            List tmpList = new ArrayList();
            for (Object aFileList:fileList) {
                File occupy = (File) aFileList;
                File thisItem = new File(occupy.getAbsolutePath(), rule.level6);
                tmpList.add(thisItem);
            }
            fileList = tmpList;
        }

        // 如果中途被停止, 立即返回, 告知上层
        if (stopped) {
            return false;
        }

        // level7 为子低目录, 不是所有规则都能有
        if ((rule.regex & 64) == 64) {
            List tmpList = new ArrayList();
            for (Object aFileList:fileList) {
                File occupy = (File) aFileList;
                List thisList = fileLister.findMatching(occupy.getAbsolutePath(), rule.level7);
                tmpList.addAll(thisList);
            }
            fileList = tmpList;
        } else if (rule.level7 != null) {
            List tmpList = new ArrayList();
            for (Object aFileList:fileList) {
                File occupy = (File) aFileList;
                File thisItem = new File(occupy.getAbsolutePath(), rule.level7);
                tmpList.add(thisItem);
            }
            fileList = tmpList;
        }

        // 如果中途被停止, 立即返回, 告知上层
        if (stopped) {
            return false;
        }

        // level8 为子低目录, 不是所有规则都能有
        if ((rule.regex & 128) == 128) {
            List tmpList = new ArrayList();
            for (Object aFileList:fileList) {
                File occupy = (File) aFileList;
                List thisList = fileLister.findMatching(occupy.getAbsolutePath(), rule.level8);
                tmpList.addAll(thisList);
            }
            fileList = tmpList;
        } else if (rule.level8 != null) {
            List tmpList = new ArrayList();
            for (Object aFileList:fileList) {
                File occupy = (File) aFileList;
                File thisItem = new File(occupy.getAbsolutePath(), rule.level8);
                tmpList.add(thisItem);
            }
            fileList = tmpList;
        }

        for (Object aFileList : fileList) {
            File file = (File) aFileList;
            // 扫描取消标识
            if (stopped) {
                return false;
            }

            // 跳转过不存在和无法访问的项目
            if (!file.exists() || !file.canRead()) {
                continue;
            }

            if (file.isFile()) {
                // 如果当前是文件，按照缓存的规则进行处理
                String path2 = file.getAbsolutePath();

                // 过滤掉已经访问过的文件和文件夹
                if (visited.contains(path2)) {
                    continue;
                }

                // 文件有效期检查
                if (rule.dayBefore != 0 && (System.currentTimeMillis() - file.lastModified()) > (long) (rule.dayBefore) * 24 * 3600 * 1000) {
                    continue;
                }

                // 记录为已访问
                visited.add(path2);

                // Residual hit: rule.name is the name, slot 0's checksum fills the packageName
                // slot, and slot 1's checksum, or null, is the softName.
                reportItem(
                        rule.id,
                        rule.name,
                        versions[0].checksum,
                        CleanCategory.RESIDUAL,
                        cleanLevel,
                        versions[1] == null ? null : versions[1].checksum,
                        file.getAbsolutePath(),
                        file.length(),
                        FileKind.FILE,
                        versions[2] != null ? versions[2].checksum : (
                                versions[3] != null ? versions[3].checksum : null
                        ),
                        true
                );
            } else {
                // 如果当前是文件夹，则使用高速目录扫描引擎
                try {
                    nativeScanner.scan(
                            file.getAbsolutePath(),
                            -1,
                            new ScanFilter() {
                                @Override
                                public boolean acceptDirectory(
                                        String absolutePath
                                ) {
                                    // 任务被停止
                                    if (stopped) {
                                        return false;
                                    }

                                    // 过滤掉已经访问过的文件夹
                                    if (visited.contains(absolutePath)) {
                                        return true;
                                    }

                                    // 记录为已访问
                                    visited.add(absolutePath);

                                    reportItem(
                                            rule.id,
                                            rule.name,
                                            versions[0].checksum,
                                            CleanCategory.RESIDUAL,
                                            cleanLevel,
                                            versions[1] == null ? null : versions[1].checksum,
                                            absolutePath,
                                            0,
                                            FileKind.DIRECTORY,
                                            versions[2] != null ? versions[2].checksum : (
                                                    versions[3] != null ? versions[3].checksum : null
                                            ),
                                            true
                                    );

                                    return true;
                                }

                                @Override
                                public boolean acceptDepth(
                                        String dirName,
                                        int returnCode
                                ) {
                                    // 目录扫描失败
                                    Logger.error(TAG, "Scan Residual Path " + dirName + " Failed, Error Code = " + returnCode);
                                    return true;
                                }

                                @Override
                                public boolean onDirectoryScanned(
                                        String dirName,
                                        int level,
                                        int returnCode,
                                        long timeConsume
                                ) {
                                    // 未被停止则继续扫描
                                    return !stopped;
                                }

                                @Override
                                public boolean acceptFile(
                                        String absolutePath,
                                        long fileSize,
                                        long lastModifiedTime
                                ) {
                                    // 任务被停止
                                    if (stopped) {
                                        return false;
                                    }

                                    // 过滤掉已经访问过的文件
                                    if (visited.contains(absolutePath)) {
                                        return true;
                                    }

                                    // 文件有效期检查
                                    if (rule.dayBefore != 0 && (System.currentTimeMillis() - lastModifiedTime * 1000) > (long) (rule.dayBefore) * 24 * 3600 * 1000) {
                                        return true;
                                    }

                                    // 记录为已访问
                                    visited.add(absolutePath);

                                    reportItem(
                                            rule.id,
                                            rule.name,
                                            versions[0].checksum,
                                            CleanCategory.RESIDUAL,
                                            cleanLevel,
                                            versions[1] == null ? null : versions[1].checksum,
                                            absolutePath,
                                            fileSize,
                                            FileKind.FILE,
                                            versions[2] != null ? versions[2].checksum : (
                                                    versions[3] != null ? versions[3].checksum : null
                                            ),
                                            true
                                    );

                                    return true;
                                }
                            });
                } catch (ScanException e) {
                    Logger.error(this.TAG, e.getMessage());
                    this.notifyError(
                            CleanCategory.RESIDUAL, 115, e);
                }
            }
        }

        return true;
    }

    // 所有任务状态都为指定状态时返回 true, 没有任务时返回 false
    private boolean allInState(TaskState state) {
        // Compares each value with the given state by reference. Example: six entries with five
        // PAUSE and one RESUME gives false for PAUSE. Before the first start() and after
        // finalize() the map is empty and the result is false, so no dispatch callback fires.
        if (!this.taskStates.isEmpty()) {
            Iterator iter = this.taskStates.values().iterator();
            while (iter.hasNext()) {
                if (iter.next() != state) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    // 回传数组, 按组件类型填入 4 个槽位
    private ComponentVersion[] resolveItems(FileEntry data) {
        // The array always has length 4, and any slot may be null; callers test slot 1 (cache) or
        // slot 0 (residual) before reporting and read slots 2 and 3 only for the version fallback.
        ComponentVersion[] ret = new ComponentVersion[4];
        // With sourceType 4 no library lookup happens. A single entry is built from the storage
        // directory name and placed in slot 1, with type 2 for a CacheRule and type 1 for a
        // CleanGroup. Slots 0, 2 and 3 stay null. A residual CleanGroup with this flag therefore
        // fails the versions[0] check in the residual scans and reports nothing.
        if (data.sourceType == 4) {
            if (data instanceof CacheRule) {
                ret[1] = CleanLibraryManager.createTextEntry(
                        PathUtils.normalize(StorageInfo.getInstance().getStorageDir().getName()),
                        2,
                        null);
            } else if (data instanceof CleanGroup) {
                ret[1] = CleanLibraryManager.createTextEntry(
                        PathUtils.normalize(StorageInfo.getInstance().getStorageDir().getName()),
                        1,
                        null);
            }
        } else {
            // Components are fetched by the record's id; a null or empty map leaves every slot
            // null, so every caller returns without reporting.
            Map components = CleanLibraryManager.getTexts(data.id);

            if (components != null && !components.isEmpty()) {
                // For a CacheRule, modes 1, 2, 6 and 7 fill slots 0 to 3, and any other mode is
                // ignored. If two components share a mode, the one iterated later overwrites the
                // earlier one. A FileEntry that is neither a CacheRule nor a CleanGroup leaves all
                // slots null.
                if (data instanceof CacheRule) {
                    Iterator iter = components.values().iterator();
                    while (iter.hasNext()) {
                        ComponentVersion item = (ComponentVersion) iter.next();

                        if (item.mode == 1) {
                            // 基本特征1
                            ret[0] = item;
                        } else if (item.mode == 2) {
                            // 基本特征2
                            ret[1] = item;
                        } else if (item.mode == 6) {
                            // 安装特征1
                            ret[2] = item;
                        } else if (item.mode == 7) {
                            // 安装特征2
                            ret[3] = item;
                        }
                    }
                } else if (data instanceof CleanGroup) {
                    // A CleanGroup uses modes 4 and 5 for slots 2 and 3 where a CacheRule uses 6
                    // and 7; modes 1 and 2 map the same way for both.
                    Iterator iter = components.values().iterator();
                    while (iter.hasNext()) {
                        ComponentVersion item = (ComponentVersion) iter.next();

                        if (item.mode == 1) {
                            // 基本特征1
                            ret[0] = item;
                        } else if (item.mode == 2) {
                            // 基本特征2
                            ret[1] = item;
                        } else if (item.mode == 4) {
                            // 安装特征1
                            ret[2] = item;
                        } else if (item.mode == 5) {
                            // 安装特征2
                            ret[3] = item;
                        }
                    }
                }
            }
        }

        return ret;
    }

    // 清理项检测: 根据规则的标志位判断清理级别, 无匹配时为无法检测
    private CleanLevel detect(FileEntry data) {
        // The CLEAN bit is tested first, so a value carrying both bits yields CLEAN. Example for a
        // CacheRule: 0x300 gives CLEAN, 0x200 gives CAREFUL, and 0x003 gives UNDETECTION, because
        // the low bits are read only for a CleanGroup.
        if (data instanceof CacheRule) {
            if ((data.suggestType & 0x100) == 0x100) {
                return CleanLevel.CLEAN;
            } else if ((data.suggestType & 0x200) == 0x200) {
                return CleanLevel.CAREFUL;
            }
        } else if (data instanceof CleanGroup) {
            // For a CleanGroup: 0x3 gives CLEAN, 0x2 gives CAREFUL, and 0x100 gives UNDETECTION.
            if ((data.suggestType & 0x1) == 0x1) {
                return CleanLevel.CLEAN;
            } else if ((data.suggestType & 0x2) == 0x2) {
                return CleanLevel.CAREFUL;
            }
        }

        return CleanLevel.UNDETECTION;
    }

    // Scanner Main Task Notifier
    final void dispatchStart() {
        // onStart fires only when every seeded category is in START, so a call made while any
        // category is in another state does nothing. The state check runs outside the class lock;
        // only the listener call is guarded.
        if (this.allInState(TaskState.START)) {
            synchronized (CleanScanner.class) {
                if (this.listener != null) {
                    this.listener.onStart();
                }
            }
        }
    }

    /**
     * Same pattern as dispatchStart: onPause needs every category in PAUSE.
     */
    final void dispatchPause() {
        if (this.allInState(TaskState.PAUSE)) {
            synchronized (CleanScanner.class) {
                if (this.listener != null) {
                    this.listener.onPause();
                }
            }
        }
    }

    /**
     * onResume needs every category in RESUME; a category still in PAUSE or NONE blocks it.
     */
    final void dispatchResume() {
        if (this.allInState(TaskState.RESUME)) {
            synchronized (CleanScanner.class) {
                if (this.listener != null) {
                    this.listener.onResume();
                }
            }
        }
    }

    /**
     * onStop needs every category in STOP; the stopped flag the scans poll is set by stop()
     * independently of these states.
     */
    final void dispatchStop() {
        if (this.allInState(TaskState.STOP)) {
            synchronized (CleanScanner.class) {
                if (this.listener != null) {
                    this.listener.onStop();
                }
            }
        }
    }

    final synchronized void dispatchFinish() {
        // onFinish fires only when every category in finishedStates is true. An empty map never
        // fires it. Each value is unboxed, so every entry must be a non-null Boolean. Tasks that
        // complete together can each find every category true, so the check holds this scanner's
        // lock and the call that fires clears the map: one run finishes once.
        if (!this.finishedStates.isEmpty()) {
            Iterator iter = this.finishedStates.values().iterator();
            boolean isFinished = true;
            while (iter.hasNext()) {
                if (!(Boolean) iter.next()) {
                    isFinished = false;
                    break;
                }
            }

            if (isFinished) {
                this.finishedStates.clear();
                synchronized (CleanScanner.class) {
                    if (this.listener != null) {
                        this.listener.onFinish();
                    }
                    // The report client is flushed only on the call that found every category
                    // finished, after onFinish, inside the class lock, and also when no listener
                    // is set.
                    ReportServiceClient.getInstance().sendFlush();
                }
            }
        }
    }

    // Scanner Progress Notifier
    final void incrementProgress() {
        // Each call adds exactly one to the count and reports total and count in the same critical
        // section, so each count the listener sees is one more than the one before until the
        // progress is reset.
        synchronized (CleanScanner.class) {

            // 更新计数
            progress.count += 1;

            if (listener != null) {
                listener.onProgress(
                        progress.total,
                        progress.count
                );
            }
        }
    }

    /**
     * Resetting under the class lock keeps the reset from interleaving with incrementProgress or
     * announceTotal.
     */
    private void resetProgress() {
        synchronized (CleanScanner.class) {
            progress.reset();
        }
    }

    private void initStates() {
        // The dispatch methods and dispatchFinish wait on exactly the categories present in the
        // two maps, so every task's category is seeded here.
        taskStates.put(CleanCategory.APPLICATION_CACHE, TaskState.NONE);
        taskStates.put(CleanCategory.RESIDUAL, TaskState.NONE);
        taskStates.put(CleanCategory.PACKAGE, TaskState.NONE);
        taskStates.put(CleanCategory.TEMPORARY, TaskState.NONE);
        taskStates.put(CleanCategory.LARGE_FILE, TaskState.NONE);
        taskStates.put(CleanCategory.AD, TaskState.NONE);

        // finishedStates gets false for the same keys. dispatchFinish may have emptied it at the
        // end of the previous run, and otherwise these puts overwrite the values left from that
        // run.
        finishedStates.put(CleanCategory.APPLICATION_CACHE, false);
        finishedStates.put(CleanCategory.RESIDUAL, false);
        finishedStates.put(CleanCategory.PACKAGE, false);
        finishedStates.put(CleanCategory.TEMPORARY, false);
        finishedStates.put(CleanCategory.LARGE_FILE, false);
        finishedStates.put(CleanCategory.AD, false);

        // SYSTEM_CACHE is seeded only with root, so the key set matches the categories given to
        // TypeTracker in the constructor.
        if (systemCacheEnabled) {
            taskStates.put(CleanCategory.SYSTEM_CACHE, TaskState.NONE);
            finishedStates.put(CleanCategory.SYSTEM_CACHE, false);
        }
    }

    /**
     * Empties the visited set that all scans share, so paths reported in an earlier run can be
     * reported again.
     */
    private void clearVisited() {
        visited.clear();
    }

    /**
     * The order matters: states are seeded, progress reset, visited cleared and the stop flag
     * lowered before controller.start(), so no task begins with leftovers from a previous run. A
     * flag still raised by an earlier stop() would otherwise make every scan method return false
     * at its first check.
     */
    @Override
    public void start() throws ControllerException {
        // 重置所有任务状态
        this.initStates();

        // 重置进度条所有状态
        this.resetProgress();

        // 重置访问列表
        this.clearVisited();

        // 重置停止标识
        stopped = false;

        controller.start();
    }

    /**
     * Stores the context and initializes the controller; the constructor only registers executors,
     * so controller initialization happens here.
     */
    public void setContext(Context context) throws ControllerException {
        this.context = context;
        controller.initialize();
    }

    public void setListener(ScanCallback listener) throws ControllerException {
        // A null listener is rejected, so once set the listener can be replaced but not cleared
        // through this method; the field still starts out null, which is why every callback site
        // checks it.
        if (listener == null) {
            throw new ControllerException("Scanner Set Listener Failed, Because No Listener Available");
        }
        // Assigned under the lock every callback site takes, so a listener change waits until any
        // callback in progress on another thread has returned.
        synchronized (CleanScanner.class) {
            this.listener = listener;
        }
    }

    /**
     * Pause and resume only forward to the controller; nothing in this class reads a paused state,
     * and the stop flag is left as it is.
     */
    @Override
    public void pause() throws ControllerException {
        controller.pause();
    }

    @Override
    public void resume() throws ControllerException {
        controller.resume();
    }

    /**
     * The controller is stopped first and the flag is raised after. The scan loops and engine
     * callbacks poll the flag, so a scan already running ends at its next check. If
     * controller.stop() throws, the flag is not set.
     */
    @Override
    public void stop() throws ControllerException {
        controller.stop();
        stopped = true;
    }

    /**
     * Overrides Object.finalize with a public method that also works as explicit teardown: it
     * finalizes the controller, resets progress and empties both state maps. After it, every
     * dispatch method finds empty maps and stays silent until start() reseeds them. Unlike
     * resetProgress, the progress reset here does not take the class lock.
     */
    @Override
    public void finalize() throws ControllerException {
        controller.finalize();
        progress.reset();
        finishedStates.clear();
        taskStates.clear();
    }
}
