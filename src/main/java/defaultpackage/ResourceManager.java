/*
 * Singleton that prepares app resources at startup and wraps access to the magazine table. init
 * builds the filter list from a string-array resource, seeds default magazines once, refreshes the
 * online store and copies every magazine package name into an in-memory list before setting
 * initialized. The save and remove methods keep that list and the database in step. It also
 * resolves the photo save directory, falling back to a default and storing it when the saved path
 * is unusable, and builds resource file paths.
 */
package defaultpackage;

import android.text.TextUtils;

import com.evvemex.camera.R;
import com.evvemex.camera.freestyle.FilterBean;
import com.evvemex.camera.template.bean.MagazineBean;
import com.evvemex.camera.template.bean.MagazineBeanDao;
import com.evvemex.camera.utils.NewFunHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ResourceManager {

    public static final String TAG = "vg";

    /**
     * Each cache directory is resolved once, when the class is first loaded, by calling
     * AppContext.getInstance() at that moment.
     */
    public static final String NORMAL_RES_DIR = CacheDirs.getDirPath(AppContext.getInstance(), ".normal_res", true) + File.separator;
    public static final String MUSCLE_RES_DIR = CacheDirs.getDirPath(AppContext.getInstance(), ".muscle_res", true) + File.separator;
    public static final String EYE_DEC_RES_DIR = CacheDirs.getDirPath(AppContext.getInstance(), ".eye_dec_res", true) + File.separator;

    /**
     * These are relative folder names with a trailing separator, meant to be joined onto a base
     * directory.
     */
    public static final String MAN_ABS_DIR = "man_abs" + File.separator;
    public static final String WOMAN_ABS_DIR = "woman_abs" + File.separator;
    public static final String MAN_PECT_DIR = "man_pect" + File.separator;
    public static final String EYE_SHADOW_DIR = "eye_shadow" + File.separator;
    public static final String EYE_LASH_DIR = "eye_lash" + File.separator;
    public static final String CONTACT_LENSE_DIR = "contanct_lense" + File.separator;
    public static final String BICEP_DIR = "bicep" + File.separator;


    /**
     * Created lazily by getInstance, under a class lock on first creation.
     */
    private static ResourceManager instance = null;
    public boolean initialized = false;

    /**
     * A copy-on-write list, so other threads can iterate while packages are added or removed;
     * addPackage keeps it free of duplicates.
     */
    private List<String> addedPackages = new CopyOnWriteArrayList<>();//已添加的包

    private List<Integer> integerIds = new ArrayList<Integer>();
    private List<FilterBean> filterBeans = new ArrayList<FilterBean>();

    private ResourceManager() {

    }

    public static ResourceManager getInstance() {
        if (instance == null) {
            synchronized (ResourceManager.class) {
                if (instance == null) {

                    instance = new ResourceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Order matters: insertDefaultMagazines checks the init flag before it is set, and
     * syncPackageNames runs after seeding so default magazines are included. Setting initialized
     * comes last.
     */
    public void init() {
        ConfigCache.getInstance().clearCache();

        loadFilters();

        insertDefaultMagazines();

        // 标识数据库初始化已完成
        PrefsSettings.setInitDbDataSuccess(true);

        OnlineStoreManager.getInstance().refresh();

        syncPackageNames();

        NewFunHelper.init();

        setInitialized(true);
    }

    /**
     * Each package name in the resource array becomes one FilterBean whose position argument is
     * its array index, with icons looked up by name in the FilterUtils maps. The list is cleared
     * first, so calling init again rebuilds it instead of appending.
     */
    private void loadFilters() {
        String[] filterPkgs = AppContext.getInstance().getResources().getStringArray(R.array.filter_pkg_name);

        if (filterBeans == null) {
            filterBeans = new ArrayList<FilterBean>();
        }
        filterBeans.clear();

        for (int i = 0; i < filterPkgs.length; i++) {
            FilterBean filterBean = new FilterBean(FilterUtils.ICON_MAP.get(filterPkgs[i]),
                    FilterUtils.ICON_SELECTED_MAP.get(filterPkgs[i]),
                    1,
                    1,
                    0,
                    1,
                    i,
                    FilterUtils.ICON_TYPE_MAP.get(filterPkgs[i]),
                    filterPkgs[i],
                    "",
                    "",
                    "");
            filterBeans.add(filterBean);
        }
    }

    public void syncPackageNames() {
        // Passing false means no video filter, so every magazine's package is registered.
        ArrayList<MagazineBean> magazineBeans = queryMagazines(false);
        if (magazineBeans != null) {
            for (MagazineBean bean : magazineBeans) {
                addPackage(bean.getPackageName());
            }
        }
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }


    public String getPhotoSavePath() {
        String path = PrefsSettings.getPhotoSaveLocation();
        // With storage checks enabled and a valid path, the path is replaced only when storage is
        // unavailable or the folder is missing. Otherwise it must exist and be readable and
        // writable.
        if (StorageSettings.isStorageCheckEnabled() && PathUtils.isValidPath(path)) {
            boolean accessible = PathUtils.isStorageAvailable();
            File file = new File(path);
            if (!accessible || !file.exists()) {
                // The fallback is stored, so the next call starts from the working directory.
                path = FaceImageStore.getSaveDirPath(AppContext.getInstance(), "Camera");
                setPhotoSavePath(path);
                return path;
            }
        } else {
            File file = new File(path);
            if (!file.exists() || !file.canRead() || !file.canWrite()) {
                path = FaceImageStore.getSaveDirPath(AppContext.getInstance(), "Camera");
                setPhotoSavePath(path);
                return path;
            }
        }
        return path;
    }

    public void setPhotoSavePath(String path) {
        PrefsSettings.setPhotoSaveLocation(path);
    }

    private void insertDefaultMagazines() {
        // Seeding happens at most once: it is skipped if an earlier init finished or if the table
        // already has rows, and the inserts run in one transaction.
        if (PrefsSettings.isInitDbDataSuccess()) {
            return;
        }

        MagazineBeanDao magazineBeanDao = DaoManager.getInstance()
                .getDaoSession().getMagazineBeanDao();
        if (magazineBeanDao.count() > 0) {
            return;
        }

        magazineBeanDao.insertInTx(DefaultMagazines.getMagazines());
    }

    public ArrayList<MagazineBean> queryBySrcImageNum(int srcImageNum, boolean selectedSupportVideo) {
        MagazineBeanDao magazineBeanDao = DaoManager.getInstance()
                .getDaoSession().getMagazineBeanDao();
        // True limits results to magazines that support video, while false applies no video
        // condition at all. Either way rows are ordered by LocalIndex ascending, with ties broken
        // by Id descending.
        if (selectedSupportVideo) {
            return (ArrayList<MagazineBean>) magazineBeanDao.queryBuilder().where(MagazineBeanDao.Properties.SrcImageNum.eq(srcImageNum),
                    MagazineBeanDao.Properties.SupportVideo.eq(selectedSupportVideo)).
                    orderAsc(MagazineBeanDao.Properties.LocalIndex).orderDesc(MagazineBeanDao.Properties.Id).build().list();
        } else {
            return (ArrayList<MagazineBean>) magazineBeanDao.queryBuilder().where(MagazineBeanDao.Properties.SrcImageNum.eq(srcImageNum)).
                    orderAsc(MagazineBeanDao.Properties.LocalIndex).orderDesc(MagazineBeanDao.Properties.Id).build().list();
        }
    }

    public ArrayList<MagazineBean> queryMagazines(boolean selectedSupportVideo) {
        MagazineBeanDao magazineBeanDao = DaoManager.getInstance()
                .getDaoSession().getMagazineBeanDao();
        if (selectedSupportVideo) {
            return (ArrayList<MagazineBean>) magazineBeanDao.queryBuilder().where(MagazineBeanDao.Properties.SupportVideo.eq(selectedSupportVideo)).
                    orderAsc(MagazineBeanDao.Properties.LocalIndex).orderDesc(MagazineBeanDao.Properties.Id).build().list();
        } else {
            return (ArrayList<MagazineBean>) magazineBeanDao.queryBuilder().orderAsc(MagazineBeanDao.Properties.LocalIndex).orderDesc(MagazineBeanDao.Properties.Id).build().list();
        }
    }

    /**
     * Acts as an upsert by package name: the package is registered in memory, the first row with
     * the same package is deleted, and the new bean is inserted. The method is synchronized with
     * the other writers on this instance.
     */
    public synchronized void saveMagazine(MagazineBean bean) {
        if (bean == null) {
            return;
        }

        addPackage(bean.getPackageName());

        MagazineBeanDao magazineBeanDao = DaoManager.getInstance().getDaoSession().getMagazineBeanDao();
        List<MagazineBean> list = magazineBeanDao.queryBuilder()
                .where(MagazineBeanDao.Properties.PackageName.eq(bean.getPackageName()))
                .build().list();
        if (list != null && !list.isEmpty()) {
            magazineBeanDao.delete(list.get(0));
        }
        magazineBeanDao.insert(bean);
    }

    public synchronized void replaceAllMagazines(List<MagazineBean> magazineBeans) {
        MagazineBeanDao magazineBeanDao = DaoManager.getInstance().getDaoSession().getMagazineBeanDao();
        // Everything is deleted first, so passing null or an empty list leaves the table empty.
        magazineBeanDao.deleteAll();
        if (magazineBeans == null || magazineBeans.size() == 0) {
            return;
        }
        magazineBeanDao.insertOrReplaceInTx(new MagazineBean[0]);

        // The new rows are inserted in a single transaction.
        magazineBeanDao.insertInTx(magazineBeans);
    }

    public boolean hasMagazine(String packageName) {
        MagazineBeanDao magazineBeanDao = DaoManager.getInstance().getDaoSession().getMagazineBeanDao();
        // This asks the database, not the in-memory package list.
        List<MagazineBean> list = magazineBeanDao.queryBuilder().where(MagazineBeanDao.Properties.PackageName.eq(packageName)).
                build().list();
        return list != null && !list.isEmpty();
    }

    public synchronized void removeMagazine(String packageName) {
        // The package leaves the in-memory list first; then every row with that package name is
        // deleted in one transaction.
        removePackage(packageName);

        MagazineBeanDao magazineBeanDao = DaoManager.getInstance().getDaoSession().getMagazineBeanDao();
        List<MagazineBean> magazines = magazineBeanDao.queryBuilder().where(MagazineBeanDao.Properties.PackageName.eq(packageName)).
                build().list();
        if (magazines != null && !magazines.isEmpty()) {
            magazineBeanDao.deleteInTx(magazines);
        }
    }


    public boolean hasResourceFile(String resourceFileName) {
        // Checks only under NORMAL_RES_DIR; getResourcePath builds the same path without checking
        // that the file exists.
        return new File(NORMAL_RES_DIR + resourceFileName).exists();
    }


    public String getResourcePath(String resourceFileName) {
        return NORMAL_RES_DIR + resourceFileName;
    }

    public boolean isPackageAdded(String packageId) {
        // Null or empty ids are never treated as added.
        if (TextUtils.isEmpty(packageId)) {
            return false;
        }
        return addedPackages.contains(packageId);
    }

    public void addPackage(String packageId) {
        if (TextUtils.isEmpty(packageId)) {
            return;
        }
        if (isPackageAdded(packageId)) {
            return;
        }
        addedPackages.add(packageId);
    }

    public void removePackage(String packageId) {
        if (TextUtils.isEmpty(packageId)) {
            return;
        }
        // Null or empty ids are ignored; removing an id that is absent changes nothing.
        addedPackages.remove(packageId);
    }

    public List<FilterBean> getFilterBeans() {
        // Returns the live list rather than a copy, so a later loadFilters clears and refills what
        // callers hold.
        return filterBeans;
    }
}
