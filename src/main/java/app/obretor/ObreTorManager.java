/*
 * Keeps one process-wide ObreTorManager whose constructor runs init. init gives OcvDbHelper the
 * context from CompositeSdk.instance and creates the ObreTorDaoImpl that getDao returns. The
 * static initialized flag makes later init calls return early. release closes the database helper,
 * clears the cached instance and resets the flag, so the next getInstance builds a new manager and
 * DAO.
 */
package app.obretor;

import com.dordeno.mobile.engine.composite.sdk.CompositeSdk;

import ocvdao.ObreTorDao;
import ocvdao.ObreTorDaoImpl;

public class ObreTorManager {
    public static boolean initialized = false;

    public volatile static ObreTorManager instance = null;

    public ObreTorDao dao;

    public static ObreTorManager getInstance() {
        if (instance == null) {
            synchronized (ObreTorManager.class) {
                if (instance == null) {
                    instance = new ObreTorManager();
                }
            }
        }
        return instance;
    }

    public ObreTorManager() {
        init();
    }

    public void release() {
        OcvDbHelper.getInstance().close();
        instance = null;
        initialized = false;
    }

    public ObreTorDao getDao() {
        return dao;
    }

    public void init(){
        if (initialized) {
            return;
        }
        synchronized (this) {
            OcvDbHelper.init(CompositeSdk.instance.getContext());
            initDao();
            initialized = true;
        }
    }

    public final void initDao() {
        if (dao == null) {
            dao = new ObreTorDaoImpl();
        }
    }

}
