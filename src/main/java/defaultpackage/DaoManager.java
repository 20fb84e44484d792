/*
 * A lazy singleton with double-checked locking, where the volatile field makes the built instance
 * visible to other threads. The session is opened separately on the first getDaoSession call,
 * under the instance's lock, so concurrent first calls open the database only once.
 */
package defaultpackage;

import android.content.Context;

import com.evvemex.camera.template.bean.DaoMaster;
import com.evvemex.camera.template.bean.DaoSession;

/**
 * Opens the app's greenDAO database once and hands out its session.
 */
public class DaoManager {

    private static final String DB_NAME = "evvemex.db";

    private static volatile DaoManager instance;

    private DaoSession daoSession;

    private DaoManager() {
    }

    public static DaoManager getInstance() {
        if (instance == null) {
            synchronized (DaoManager.class) {
                if (instance == null) {
                    instance = new DaoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Opened on first use with the application context.
     */
    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            Context context = AppContext.getContext();
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME);
            // getWritableDb creates or opens the database file, so the first getDaoSession call
            // does disk work on the calling thread.
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }
}
