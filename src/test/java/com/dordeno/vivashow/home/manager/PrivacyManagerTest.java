package com.dordeno.vivashow.home.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.AppServer;

/** The privacy notice the splash shows on a first run: fetched from the server, asked once, then kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyManagerTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AppServer.start(app);
        PrivacyManager.INSTANCE.setAgreed(false);
        PrivacyManager.INSTANCE.setItem(null);
    }

    @Test
    public void firstRunAsksThenAgreementIsKeptAcrossRestarts() {
        assertTrue(PrivacyManager.INSTANCE.shouldShowPrivacy());

        PrivacyManager.INSTANCE.agree();
        assertFalse(PrivacyManager.INSTANCE.shouldShowPrivacy());

        // A new process forgets the in-memory flag; the stored agreement time still answers.
        PrivacyManager.INSTANCE.setAgreed(false);
        assertFalse(PrivacyManager.INSTANCE.shouldShowPrivacy());
    }

    @Test
    public void serverNoticeReplacesTheBuiltInOneAndShowsWhenNewerThanTheAgreement() throws Exception {
        PrivacyManager.INSTANCE.fetchContent();
        for (int i = 0; i < 200 && PrivacyManager.INSTANCE.getItem() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(1765843200000L, PrivacyManager.INSTANCE.currentItem().getPublishTime());
        // Never agreed: the notice shows; agreed after it was published: it does not.
        assertTrue(PrivacyManager.INSTANCE.shouldShowPrivacy());
        PrivacyManager.INSTANCE.agree();
        PrivacyManager.INSTANCE.setAgreed(false);
        assertFalse(PrivacyManager.INSTANCE.shouldShowPrivacy());
    }
}
