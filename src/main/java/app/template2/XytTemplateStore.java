package app.template2;

import android.content.Context;

import com.dordeno.engine.component.template.database.XytManagerDBHelper;
import com.dordeno.engine.component.template.db.IXytInfoDao;
import com.dordeno.engine.component.template.db.XytInfoDaoImpl;

public class XytTemplateStore {
    public static volatile boolean initialized = false;
    public volatile IXytInfoDao dao;

    /**
     * Double-checked init under the class lock. initialized is static, so the helper context is
     * set once; each instance still gets its own dao.
     */
    public void init(Context appCtx) {
        if (initialized && dao != null) {
            return;
        }

        synchronized (XytTemplateStore.class) {
            if (initialized) {
                if (dao == null) {
                    createDao();
                }
                return;
            }

            // The application context is used rather than appCtx itself.
            XytManagerDBHelper.setAppContext(appCtx.getApplicationContext());
            createDao();
            initialized = true;
        }
    }

    public void close2() {
        XytManagerDBHelper.getInstance().close();
    }

    public IXytInfoDao getDao() {
        return dao;
    }

    public final void createDao() {
        dao = new XytInfoDaoImpl();
    }
}
