package app.template2;

import android.content.Context;

import com.dordeno.engine.component.template.database.XytManagerDBHelper;
import com.dordeno.engine.component.template.db.IXytInfoDao;
import com.dordeno.engine.component.template.db.XytInfoDaoImpl;

public class XytTemplateStore {
    public static boolean initialized = false;
    public IXytInfoDao dao;

    /**
     * Double-checked init under the class lock. initialized is static, so only the first instance
     * ever gets a dao; later instances keep dao null.
     */
    public void init(Context appCtx) {
        if (initialized) {
            return;
        }

        synchronized (XytTemplateStore.class) {
            if (initialized) {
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
