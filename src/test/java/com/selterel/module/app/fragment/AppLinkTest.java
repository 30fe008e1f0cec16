/*
 * Feeds app links through IAppFrameworkService.onReceiveAppLinkData and reads back what it stored
 * with PreferenceUtils. The referrer is URL-encoded into a single referrer query parameter, so its
 * own & and = stay inside that one value. setUp gives each test a context and MMKV first.
 */
package com.selterel.module.app.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import app.util.PreferenceUtils;
import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.selterel.garvotia.module.service.IAppFrameworkService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Deep and app links: a link's referrer is kept as the install attribution the later steps read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppLinkTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
    }

    static void open(String referrer) {
        ModuleServiceMgr.getService(IAppFrameworkService.class)
                .onReceiveAppLinkData(Uri.parse("https://links.example/t?referrer=" + Uri.encode(referrer)));
    }

    @Test
    public void sharedTemplateLinkStoresReferrerSourceAndTemplate() {
        // The whole referrer lands under googlePlayRefer, adset "0x1a2b" under shareReferTtid,
        // "share" under sp_media_source and "templateShare" under sp_campaign.
        open("mediaSource=share&campaign=templateShare&adset=0x1a2b");

        assertEquals("mediaSource=share&campaign=templateShare&adset=0x1a2b", PreferenceUtils.getString("googlePlayRefer", ""));
        assertEquals("0x1a2b", PreferenceUtils.getString("shareReferTtid", ""));
        assertEquals("share", PreferenceUtils.getString("sp_media_source", ""));
        assertEquals("templateShare", PreferenceUtils.getString("sp_campaign", ""));
    }

    @Test
    public void linkWithoutMediaSourceKeepsTheStoredSource() {
        open("mediaSource=share&campaign=templateShare&adset=0x1a2b");
        // The second referrer has no mediaSource, and its campaign "other" does not replace the
        // stored campaign either, so both keys keep the first link's values.
        open("campaign=other&adset=7");

        assertEquals("share", PreferenceUtils.getString("sp_media_source", ""));
        assertEquals("templateShare", PreferenceUtils.getString("sp_campaign", ""));
    }
}
