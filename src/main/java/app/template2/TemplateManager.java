/*
 * Keeps a singleton registry of template (.xyt) and font (.ttf) files, stored as XytInfo records
 * in a database reached through the DAO that dbHolder supplies. The install and delete calls wrap
 * their work in Runnable tasks on one single-thread executor, so the tasks run one at a time in
 * the order they were submitted. Each task reports back through notifyListener, which posts to the
 * main thread. init2 must run first, because it sets appContext, versionCode and dbHolder; before
 * that, the methods that go through getDao return null or an empty result, or do nothing. Asset
 * installs are skipped while the stored version code for that asset kind equals the app's, and
 * path installs unzip archives, build records from file metadata and write only new or changed
 * records.
 */
package app.template2;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dordeno.engine.component.template.XytInstallListener;
import com.dordeno.engine.component.template.constants.XytConstant;
import com.dordeno.engine.component.template.db.IXytInfoDao;
import com.dordeno.engine.component.template.model.FromType;
import com.dordeno.engine.component.template.model.XytEngineInfo;
import com.dordeno.engine.component.template.model.XytInfo;
import com.dordeno.engine.component.template.sp._XytSharedPref;
import com.dordeno.engine.component.template.task.ScanAssetsRunnable;
import com.dordeno.engine.component.template.task.ScanRootDirRunnable;
import com.dordeno.engine.component.template.task.XytThreadFactory;
import com.dordeno.engine.component.template.util._QStyleUtil;
import com.dordeno.engine.component.template.util._XytFileUtil;
import com.dordeno.engine.component.template.util._XytUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

public class TemplateManager {
    public static final String TAG = "b";

    /**
     * Only CODE_OK makes notifyListener call onSuccess; any other code goes to onFailed together
     * with its message.
     */
    public static final int CODE_OK = 0;
    public static final int CODE_ERR_101 = 101;
    public static final int CODE_ERR_102 = 102;
    public static final int CODE_ERR_INIT = 103;

    /**
     * Volatile, so a thread that passes the unlocked null check in getInstance sees a fully
     * constructed object.
     */
    public static volatile TemplateManager instance;

    /**
     * Double-checked locking: the class lock is taken only while the instance is still null, so
     * later calls return without synchronizing.
     */
    public static TemplateManager getInstance() {
        if (instance == null) {
            synchronized (TemplateManager.class) {
                if (instance == null) {
                    instance = new TemplateManager();
                }
            }
        }

        return instance;
    }

    public Context appContext;
    public long versionCode;
    public XytTemplateStore dbHolder;
    /**
     * Being single-threaded, this executor orders everything queued on it, including the
     * asynchronous database init, so a task submitted after init2 runs only once that init has
     * finished.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor(new XytThreadFactory());
    /**
     * Listener callbacks are posted here, so they always run on the main looper, not on the
     * executor thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Static and guarded by the TemplateManager.class lock in init2, so initialization happens at
     * most once per process.
     */
    public static boolean initialized = false;

    public final void logDebug(String msg) {

    }

    private void logError(String msg) {

    }

    public final boolean isAssetsXytPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.startsWith("assets_android://") && path.endsWith(".xyt");
    }

    public final boolean isAssetsTtfPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return path.startsWith("assets_android://") && path.endsWith(".ttf");
    }

    /**
     * Runs asynchronously on the shared executor, after any task submitted earlier.
     */
    public void installFromAssets(AssetManager assets, String path, XytInstallListener listener) {
        executor.execute(new ScanAssetsRunnable(assets, path, listener));
    }

    /**
     * Records found under this root are tagged FromType.SDCard; installFromDev uses the same
     * runnable with FromType.DEV.
     */
    public void installFromSdCard(String sdcardPath, XytInstallListener listener) {
        executor.execute(new ScanRootDirRunnable(sdcardPath, FromType.SDCard, listener));
    }

    public void installFromDev(String templateRootFolder, XytInstallListener listener) {
        executor.execute(new ScanRootDirRunnable(templateRootFolder, FromType.DEV, listener));
    }

    public void deleteTemplate(long ttid, XytInstallListener listener) {
        executor.execute(new DeleteTemplateTask(ttid, listener));
    }

    /**
     * Runs synchronously on the caller's thread. A null or empty list, or a missing DAO, leaves
     * the database untouched. DAO exceptions are printed and swallowed, so the caller gets no
     * failure signal.
     */
    public void updateXytInfos(List<XytInfo> xytInfoList) {

        if (xytInfoList == null || xytInfoList.isEmpty()) {
            return;
        }

        IXytInfoDao dao = getDao();
        if (dao == null) {
            return;
        }

        try {
            dao.updateXytInfoList(xytInfoList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The single path is wrapped into a one-element list by the matching InstallPathsTask
     * constructor.
     */
    public void installXytZip(String xytZipPath, FromType fromType, final XytInstallListener listener) {
        executor.execute(new InstallPathsTask(xytZipPath, listener, fromType));
    }


    public void installXytZips(List<String> xytZipList, FromType fromType, final XytInstallListener listener) {
        logDebug("installXytZips: " + xytZipList);
        executor.execute(new InstallPathsTask(xytZipList, listener, fromType));
    }

    public void installAssetTemplates(List<String> filePathList, boolean isDftTemplate, XytInstallListener listener) {

        // size() runs on the caller's thread, so a null list throws here, before any task is
        // queued.
        logDebug("installAssetTemplates: size = " + filePathList.size());

        executor.execute(new InstallDefaultsTask(filePathList, isDftTemplate, listener));
    }

    /**
     * Runs synchronously. Paths without a stored record are skipped, and the records that are
     * found are removed with a single deleteXytInfoList call.
     */
    public int deleteByPaths(List<String> pathList) {

        IXytInfoDao dao = getDao();
        if (dao == null) {
            return 0;
        }

        List<XytInfo> toRemoveList = new ArrayList<>();

        for (String path : pathList) {
            XytInfo info = dao.queryByPath(path);
            if (info != null) {
                toRemoveList.add(info);
            }
        }

        dao.deleteXytInfoList(toRemoveList);

        return 0;
    }

    public final XytInfo buildInfoFromTtfPath(String filePath, FromType fromType) {
        String fileName = _XytFileUtil.getFileName(this.appContext, filePath);
        // a font file is only accepted when its name is a hex ttid
        if (_XytUtil.checkHexString(fileName)) {
            long ttid = _XytUtil.ttidHexStrToLong(fileName);
            // -1 is what the hex conversion returns for a failure, so such a name produces no
            // record and the method returns null.
            if (ttid != -1L) {
                XytInfo info = new XytInfo();
                info.filePath = filePath;
                // For "/a/b/x.ttf" this gives "x.ttf"; a path with no separator makes lastIndexOf
                // return -1, so the whole path is kept.
                info.fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
                info.ttidHexStr = fileName;
                info.ttidLong = ttid;
                info.fromType = fromType.value();

                return info;
            }
        }

        return null;
    }

    /**
     * Unlike font files, the ttid here comes from the metadata that _QStyleUtil reads out of the
     * file, not from the file name. The method returns null when that metadata can't be read.
     */
    public final XytInfo buildInfoFromXytPath(String filePath, String srcXytZipttId, FromType fromType) {
        XytInfo info = new XytInfo();
        info.xytZipttId = srcXytZipttId;
        info.filePath = filePath;
        info.fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
        // Set to the time of the build, so re-installing the same file gives the record a new
        // createTime.
        info.createTime = System.currentTimeMillis();
        XytEngineInfo engineInfo;

        engineInfo = _QStyleUtil.getXytExtInfo(filePath);
        if (engineInfo != null) {
            info.templateType = engineInfo.templateType;
            info.extraInfo = engineInfo.extraInfo;
            info.title = engineInfo.title;
            info.catagoryID = engineInfo.catagoryID;
            info.version = engineInfo.version;
            info.layoutFlag = engineInfo.layoutFlag;
            info.streamWidth = engineInfo.streamWidth;
            info.streamHeight = engineInfo.streamHeight;
            info.needDownload = engineInfo.needDownload;
            info.configureCount = engineInfo.configureCount;
            try {
                // The id collection is stored as JSON text. Any failure to serialize it, like a
                // null collection, leaves an empty string.
                if (engineInfo.subPasterIds != null) {
                    info.subPasterId = new JSONArray(engineInfo.subPasterIds).toString();
                } else {
                    info.subPasterId = "";
                }
            } catch (Throwable e) {
                info.subPasterId = "";
            }
            info.ttidHexStr = _XytUtil.ttidLongToHex(engineInfo.ttidLong);
            info.ttidLong = engineInfo.ttidLong;
            info.fromType = fromType.value();

            return info;
        }
        return null;
    }

    /**
     * Keyed by file path; returns null, not an empty map, when there is no DAO.
     */
    public HashMap<String, XytInfo> queryAllPaths() {
        IXytInfoDao dao = getDao();
        if (dao == null) {
            return null;
        }

        return dao.queryAllPathOnly();
    }

    public HashMap<Long, XytInfo> queryAllTtids() {
        IXytInfoDao dao = getDao();
        if (dao == null) {
            return null;
        }

        return dao.queryAllTtidOnly();
    }

    /**
     * Returns an empty list, never null, when the ttid is unknown or the DAO is missing.
     */
    public List<XytInfo> queryTemplatesInSameDir(long xytMainttidLong) {
        List<XytInfo> list = new ArrayList<>();

        XytInfo templateInfo = queryByTtid2(xytMainttidLong);
        if (templateInfo != null) {
            IXytInfoDao dao = getDao();
            if (dao == null) {
                return list;
            }
            File requestXytFile = new File(templateInfo.filePath);

            // Matching is by exact parent folder, so the requested template itself is included,
            // but files in nested folders or in sibling folders such as /t/ab are not.
            String requestXytParentPath = requestXytFile.getParent();
            // Every stored record is loaded and filtered in memory, so the cost grows with the
            // size of the database.
            HashMap<String, XytInfo> map = dao.queryAllPathOnly();

            Set<String> keyS = map.keySet();
            for (String path : keyS) {
                // TextUtils.equals also accepts null parents: a stored path with no separator has
                // a null parent and matches only when the requested template's parent is null too.
                if (TextUtils.equals(requestXytParentPath, new File(path).getParent())) {
                    list.add(map.get(path));
                }
            }
        }

        return list;
    }

    public XytInfo queryByTtid2(long ttid) {
        IXytInfoDao dao = getDao();
        if (dao == null) {
            return null;
        }

        return dao.queryByTtid(ttid);
    }

    public XytInfo queryByPath2(String xytPath) {
        IXytInfoDao dao = getDao();
        if (dao == null) {
            return null;
        }

        return dao.queryByPath(xytPath);
    }

    /**
     * Replaces every Local record that has the same default flag with records built from the given
     * asset paths, once per app version code.
     */
    public class InstallDefaultsTask implements Runnable {

        public List<String> filePaths;
        public boolean isTemplateDefault;
        public XytInstallListener listener;

        public InstallDefaultsTask(List<String> filePathList, boolean isDftTemplate, XytInstallListener listener) {
            this.filePaths = filePathList;
            this.isTemplateDefault = isDftTemplate;
            this.listener = listener;
        }

        @Override
        public void run() {

            // A separate last version is kept for default and non-default assets, so each kind is
            // reinstalled on its own schedule.
            long lastVersion = _XytSharedPref.getInstance().getLastVersionCode(this.isTemplateDefault);

            logDebug("run install asset type = " + (isTemplateDefault ? "default_tp" : "xml_tp"));

            logDebug("run install version: " + TemplateManager.this.versionCode + ", last version:" + lastVersion);

            // assets were already installed for this app version
            if (TemplateManager.this.versionCode == lastVersion) {
                logDebug("run: version the same, asset type = " + (this.isTemplateDefault ? "default_tp" : "xml_tp"));
                notifyListener(this.listener, CODE_OK, null);
                return;
            }

            // Checked only after the version comparison, so an unchanged version reports success
            // even without a database.
            if (TemplateManager.this.dbHolder == null) {
                notifyListener(this.listener, CODE_ERR_INIT, "init failure");
                return;
            }

            List<XytInfo> infoList = new ArrayList<>();

            // Paths that don't match either asset pattern, and paths whose builder returns null,
            // are dropped without being reported to the listener.
            for (String filePath : this.filePaths) {
                XytInfo xytInfo = null;
                if (isAssetsXytPath(filePath)) {
                    xytInfo = buildInfoFromXytPath(filePath, null, FromType.Local);
                } else if (isAssetsTtfPath(filePath)) {
                    xytInfo = buildInfoFromTtfPath(filePath, FromType.Local);
                }

                if (xytInfo != null) {
                    xytInfo.setTemplateDefault(isTemplateDefault);
                    infoList.add(xytInfo);
                }

            }

            // If there is no DAO, nothing is written and the version is not saved, so the next run
            // tries again, yet the listener below still receives CODE_OK.
            IXytInfoDao dao = getDao();
            if (dao != null) {
                HashMap<Long, XytInfo> map = dao.queryAllTtidOnly();
                List<XytInfo> toRemoveList = new ArrayList<>();
                for (XytInfo info : map.values()) {
                    if (info.fromType == FromType.Local.value() && isTemplateDefault == info.isTemplateDefault()) {
                        toRemoveList.add(info);
                    }
                }

                // Deleting before inserting makes assets that are no longer listed disappear from
                // the database; insertOrReplaceInTx then writes the records that are still listed.
                dao.deleteXytInfoList(toRemoveList);
                dao.insertOrReplaceInTx(infoList);

                logDebug("version if install success,  filePathList size = " + filePaths.size()
                        + ", deleted list size = " + toRemoveList.size() + ", installList size: " + infoList.size());

                // Saved only after both database writes, so an exception before this point leaves
                // the old version in place and the next run reinstalls.
                _XytSharedPref.getInstance().saveLastVersion(isTemplateDefault, TemplateManager.this.versionCode);

            }

            notifyListener(this.listener, CODE_OK, null);


        }
    }

    /**
     * A ttid with no stored record deletes nothing and still reports success.
     */
    public class DeleteTemplateTask implements Runnable {
        public long ttid;
        public XytInstallListener listener;

        public DeleteTemplateTask(long ttid, XytInstallListener listener) {
            this.ttid = ttid;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                // The file is deleted before its record. If anything throws, the remaining steps
                // are skipped, and the listener gets CODE_ERR_INIT.
                XytInfo info = queryByTtid2(ttid);
                if (info != null) {
                    _XytFileUtil.deleteFile(info.filePath);
                    logDebug("delete:" + info.filePath);

                    IXytInfoDao dao = getDao();
                    if (dao != null) {
                        dao.deleteXytInfo(info);
                    }
                }
            } catch (Throwable e) {
                // deletion errors are reported to the listener
                notifyListener(this.listener, CODE_ERR_INIT, e.getMessage());
                return;
            }

            // 0 equals CODE_OK, so the listener's onSuccess runs.
            notifyListener(this.listener, 0, null);
        }
    }


    /**
     * Turns .xyt paths and .zip archives into database records. Failed extractions and unbuildable
     * files are collected in failPathList, and any entry there makes the listener get a failure.
     */
    public class InstallPathsTask implements Runnable {

        public List<String> filePaths;
        public XytInstallListener listener;
        public FromType fromType;

        public InstallPathsTask(String filePath, XytInstallListener listener, FromType fromType) {
            this.filePaths = new ArrayList<>();
            this.filePaths.add(filePath);
            this.listener = listener;
            this.fromType = fromType;
        }

        public InstallPathsTask(List<String> filePathList, XytInstallListener listener, FromType fromType) {
            this.filePaths = filePathList;
            this.listener = listener;
            this.fromType = fromType;
        }

        @Override
        public void run() {

            logDebug("run: start install paths, filePathList.size=" + filePaths.size());

            long start = System.currentTimeMillis();

            List<String> xytPathList = new ArrayList<>();

            List<String> successZipPathList = new ArrayList<>();

            List<String> failPathList = new ArrayList<>();

            try {

                for (String path : this.filePaths) {

                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }

                    // Asset paths skip the existence check because they aren't regular files;
                    // other paths that are missing on disk are skipped without being counted as
                    // failures.
                    if ((!path.startsWith("assets_android://")) && (!new File(path)
                            .exists())) {
                        continue;
                    }
                    // Only .xyt and .zip paths are handled here; a .ttf path passed in directly is
                    // ignored.
                    if (path.endsWith(".xyt")) {

                        // Goes through dbHolder directly, not getDao, so a null dbHolder throws
                        // here; the outer catch reports that as CODE_ERR_INIT.
                        XytInfo existInfo = TemplateManager.this.dbHolder.getDao()
                                .queryByPath(path);

                        if (existInfo == null) {
                            // only paths not yet in the database are installed
                            xytPathList.add(path);
                        }

                    } else if (path.endsWith(".zip")) {

                        try {
                            String des = _XytFileUtil.getParentPath(path, ".zip");

                            // The extracted paths skip the path-in-database check above;
                            // installFiles filters them later by ttid, version and path.
                            List<String> unZippedXytFilePathList = _XytFileUtil.UnZipFolder(path, des);

                            if (unZippedXytFilePathList != null) {
                                xytPathList.addAll(unZippedXytFilePathList);
                            }

                            // An archive is marked for deletion only after it has been extracted
                            // without an exception.
                            successZipPathList.add(path);
                        } catch (Throwable e) {
                            logError("unzip error: path = " + path + ", exception = " + e.getMessage());
                            failPathList.add(path);
                            e.printStackTrace();
                        }

                    }
                }

                // failPathList is passed in so that installFiles can add the files whose records
                // can't be built.
                TemplateManager.this.installFiles(xytPathList, fromType, failPathList);

                // Archives are deleted only after installFiles returns; an exception before this
                // point keeps them on disk.
                for (String zipPath : successZipPathList) {
                    _XytFileUtil.deleteFile(zipPath);
                }

            } catch (Exception e) {
                logError("xyt install error: exception = " + e.getMessage());
                e.printStackTrace();
                notifyListener(this.listener, CODE_ERR_INIT, e.getMessage());
                return;
            } finally {
                // The finally block also runs on the early return from the catch above, so the
                // cost is logged in both cases.
                long cost = System.currentTimeMillis() - start;
                logDebug("xyt install cost =" + cost + "ms, filePathList.size=" + filePaths.size());
            }

            // A single failed archive or file makes the whole call report failure, even though the
            // other entries were installed.
            if (failPathList.size() > 0) {
                notifyListener(this.listener, CODE_ERR_INIT, "failPaths: " + failPathList);
            } else {
                notifyListener(this.listener, CODE_OK, null);
            }
        }
    }

    public void installFiles(List<String> filePathList, FromType fromType, List<String> failPathList) {
        List<XytInfo> infoList = new ArrayList<>();
        for (String path : filePathList) {

            // Only .xyt and .ttf entries are considered, so other extracted files are dropped
            // without being added to failPathList.
            boolean isTtfPath = path.endsWith(".ttf");

            if (path.endsWith(".xyt") || isTtfPath) {

                // Paths rejected by either XytConstant filter are skipped without being counted as
                // failures.
                if (XytConstant.isFilePathContainsMacOs(path)) {
                    continue;
                }

                if (!XytConstant.isXytFilePathValid(path)) {
                    continue;
                }

                XytInfo info = null;
                if (path.endsWith(".xyt")) {
                    info = buildInfoFromXytPath(path, null, fromType);
                } else if (isTtfPath) {
                    info = buildInfoFromTtfPath(path, fromType);
                }
                if (info != null) {
                    infoList.add(info);
                } else {
                    failPathList.add(path);
                }
            }

        }

        IXytInfoDao dao = getDao();
        if (dao == null) {
            return;
        }
        List<XytInfo> toInsertList = new ArrayList<>();

        // skip entries whose stored record is as new and at the same path
        for (XytInfo info : infoList) {
            // For example, a stored v3 at /a/x.xyt and a new v3 at /a/x.xyt means the new one is
            // skipped. A new v3 at /b/x.xyt replaces the stored record, and so does a new v2 at
            // /b/x.xyt, because the path differs.
            XytInfo oldInfo = dao.queryByTtid(info.ttidLong);
            if (oldInfo == null) {
                toInsertList.add(info);
            } else if (oldInfo.version < info.version) {
                toInsertList.add(info);
            } else {
                if (!oldInfo.filePath.equals(info.filePath)) {
                    toInsertList.add(info);
                }
            }
        }

        // All selected records are written in one transaction, so the records stored for their
        // ttids are replaced together.
        dao.insertOrReplaceInTx(toInsertList);

        logDebug("installFiles: successCount: " + toInsertList.size() + ", failCount: " + failPathList.size());
    }


    /**
     * Returns null until initDb has assigned dbHolder, and every caller that goes through it
     * checks for that.
     */
    public IXytInfoDao getDao() {

        if (dbHolder != null) {
            return dbHolder.getDao();
        }

        logError("getDao: error, dbHolder is null");

        return null;
    }

    /**
     * Unlike getDao, dbHolder isn't checked for null here, so calling this before init2 throws a
     * NullPointerException.
     */
    public boolean hasTtid(long ttid) {
        XytInfo xytInfo = dbHolder.getDao().queryByTtid(ttid);
        return xytInfo != null;
    }

    /**
     * 外部初始化方法，asynInitDb 为 true 时异步初始化数据库
     */
    public void init2(Context context, boolean asynInitDb) {
        // Double-checked on the static flag under the class lock, so a second call is ignored,
        // including its context and its asynInitDb value.
        if (!initialized) {
            synchronized (TemplateManager.class) {

                if (!initialized) {
                    // keep the application context
                    this.appContext = context.getApplicationContext();

                    long mTime = System.currentTimeMillis();

                    _XytSharedPref.getInstance().init(this.appContext);
                    // InstallDefaultsTask compares this value with the saved one to decide whether
                    // the assets have to be reinstalled.
                    this.versionCode = _XytUtil.getVersionCode(this.appContext);

                    // Runs before the flag is set, so a synchronous init that throws leaves
                    // initialized false and a later call can retry.
                    initDb(asynInitDb);
                    initialized = true;
                    logDebug("init consume: exit installer init2, consume = " + (System.currentTimeMillis() - mTime)
                            + "ms");
                }

            }
        }
    }

    /**
     * dbHolder is assigned at once, so getDao stops returning null. In asynchronous mode,
     * dbHolder.init runs on the executor ahead of any task queued later, but synchronous queries
     * from other threads don't wait for it.
     */
    public final void initDb(boolean asynInitDb) {
        dbHolder = new XytTemplateStore();
        if (asynInitDb) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    logDebug("run: init db async begin");
                    dbHolder.init(TemplateManager.this.appContext.getApplicationContext());
                }
            });
        } else {
            dbHolder.init(this.appContext.getApplicationContext());
        }
    }

    /**
     * Does nothing for a null listener. Otherwise the callback is posted to the main thread, so it
     * runs after the calling task has returned.
     */
    public final void notifyListener(final XytInstallListener listener, final int code, final String msg) {

        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (code == TemplateManager.CODE_OK) {
                        logDebug("run: notifyListener onSuccess");
                        listener.onSuccess();
                    } else {
                        logDebug("run: notifyListener onFailed, code = " + code + " msg = " + msg);
                        listener.onFailed(code, msg);
                    }

                }
            });
        }
    }

}
