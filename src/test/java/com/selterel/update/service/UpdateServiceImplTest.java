/*
 * Starts the local AppServer, asks IUpdateService for an update, and checks the answer and the
 * ignore rule. checkUpdate reports through a Kotlin function, which must return Unit.INSTANCE when
 * written in Java. A null answer is stored as "none", so a no-update reply still ends the wait but
 * then fails the cast with ClassCastException.
 */
package com.selterel.update.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.selterel.garvotia.module.service.update.IUpdateService;
import com.selterel.garvotia.module.service.update.UpdateVersionResponse;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.AppServer;

/** App update: the server's newer version is offered once, until the user ignores it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateServiceImplTest {

    @Test
    public void newerVersionIsOfferedUntilIgnored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AppServer.start(app);
        IUpdateService service = ModuleServiceMgr.getService(IUpdateService.class);
        AtomicReference<Object> answer = new AtomicReference<>();
        service.checkUpdate(info -> {
            answer.set(info == null ? "none" : info);
            return Unit.INSTANCE;
        });
        // Up to 200 rounds of 25 ms, about five seconds, idling the main looper so the callback
        // can run.
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        UpdateVersionResponse info = (UpdateVersionResponse) answer.get();
        assertEquals("2.6.0", info.getAppVersion());
        // The served version is not an enforced update.
        assertEquals(0, info.getIsEnforceUpdate());
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // With the same activity, info and package name, the answer is true before
        // saveIgnoreVersion stores "2.6.0" and false after.
        assertTrue(service.needShowUpdateDialog(home, info, app.getPackageName()));
        service.saveIgnoreVersion(info.getAppVersion());
        assertFalse(service.needShowUpdateDialog(home, info, app.getPackageName()));
    }
}
