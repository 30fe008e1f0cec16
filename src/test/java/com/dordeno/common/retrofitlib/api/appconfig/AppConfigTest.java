/*
 * Starts the local server and asks AppProxy for the app config. The callback puts "ok", an error
 * text or the exception into one reference, and the test waits for it. It then checks that the
 * efficacy endpoint was called, that ConfigCenter returns the served page size of 20, and that the
 * raw A/B data was saved in preferences under "vcm_abtest_data".
 */
package com.dordeno.common.retrofitlib.api.appconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.util.PreferenceUtils;
import com.lorlavia.mobile.common.service.RetrofitCallback;
import config.ConfigCenter;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/** App config and A/B: the efficacy request goes out encoded, the answer lands in ConfigCenter. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class AppConfigTest {

    /**
     * Waits up to 200 rounds of looper idle plus 25 ms sleep (about 5 s). If the reference is
     * still null at the end, the first assertion fails showing null.
     */
    static void await(AtomicReference<?> ref) throws InterruptedException {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void efficacyAnswerFillsConfigCenterAndIsKept() throws Exception {
        appcontext.AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        com.tencent.mmkv.MMKV.initialize(RuntimeEnvironment.getApplication());
        AppServer.start(RuntimeEnvironment.getApplication());
        // Holds Object so that a failure message shows the error text or the thrown exception, not
        // just a mismatch.
        AtomicReference<Object> done = new AtomicReference<>();
        AppProxy.INSTANCE.requestAppConfig(new RetrofitCallback<Map<String, Object>>() {
            @Override public void onSuccess(Map<String, Object> data) { done.set("ok"); }
            @Override public void onError(int code, String message) { done.set("error " + code); }
            @Override public void onException(Throwable e) { done.set(e); }
        }, 0);
        await(done);

        assertEquals("ok", done.get());
        assertFalse(AppServer.get().calls("/api/rest/support/efficacy/v2/queryEfficacy").isEmpty());
        assertEquals(20, ConfigCenter.getInstance().getInt("RELEASE_HOT_SEARCH_PAGE_SIZE", 0));
        // The preference check shows the answer is stored beyond ConfigCenter's in-memory values.
        assertTrue(PreferenceUtils.getString("vcm_abtest_data", "").contains("RELEASE_HOT_SEARCH_PAGE_SIZE"));
    }
}
