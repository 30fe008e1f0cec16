/*
 * Checks TemplateProxy's creator and template requests against a local AppServer, and its video
 * request against a server that has been stopped. Each test first points AppContextHolder at the
 * Robolectric application and initializes MMKV, then starts the server. It then fires requests
 * whose callbacks complete CompletableFutures. await pumps the main looper until each future is
 * done, so all requests can be in flight before any result is asserted. Callbacks turn errors into
 * "error …" strings, so a server failure shows up as a readable assertion mismatch rather than a
 * hang.
 */
package com.selterel.garvotia.template.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dordeno.vivashow.entity.UCreator;
import com.dordeno.wecycle.module.db.entity.TemplatePackage;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.AppServer;

/**
 * The creator page's data (H6, "tool/UCenterFragment"): the creator and the creator's templates,
 * both asked for with query-map GET calls of TemplateProxy.TemplateApi and POST calls; a home tab's
 * templates carry their slots and event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateProxyTest {

    /**
     * Polls at most 300 times, idling the main looper and sleeping 20 ms each round, so it gives
     * up after about six seconds; callbacks delivered on the main looper only run when it is
     * idled. The final get waits one more second and throws TimeoutException if the future never
     * completed.
     */
    private static <T> T await(CompletableFuture<T> f) throws Exception {
        for (int i = 0; i < 300 && !f.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return f.get(1, TimeUnit.SECONDS);
    }

    @Test
    public void creatorAndTheirTemplatesComeFromTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AppServer.start(app);

        CompletableFuture<String> creator = new CompletableFuture<>();
        // Creator "c-001" must come back with nickname "Asha Rao"; onError completes with "error "
        // plus the message instead, so a failure is visible in the assertion.
        TemplateProxy.INSTANCE.requestCreatorInfo("c-001", new RetrofitCallback<UCreator>() {
            @Override public void onSuccess(UCreator c) { creator.complete(c.getNickname()); }
            @Override public void onError(int code, String message) { creator.complete("error " + message); }
        });
        CompletableFuture<String> templates = new CompletableFuture<>();
        // The future holds the list size and the first title joined by a space, e.g. four
        // templates starting with "Neon Face" give "4 Neon Face"; an empty list would throw in
        // get(0) inside the callback.
        TemplateProxy.INSTANCE.requestCreatorTemplates("20", "1", "en", "c-002", new RetrofitCallback<TemplatePackage>() {
            @Override public void onSuccess(TemplatePackage p) {
                templates.complete(p.getTemplatelist().size() + " " + p.getTemplatelist().get(0).getTitle());
            }
            @Override public void onError(int code, String message) { templates.complete("error " + message); }
        }, null);

        // Only onSuccess is overridden, so an error leaves hug open and await times out. The loop
        // completes with the first template titled "Warm Hug"; later matches do nothing, because
        // complete returns false once the future is done.
        CompletableFuture<TemplatePackage.TemplatelistBean> hug = new CompletableFuture<>();
        TemplateProxy.INSTANCE.requestGroupTemplates(1004L, "20", "1", "393216", "en", new RetrofitCallback<TemplatePackage>() {
            @Override public void onSuccess(TemplatePackage p) {
                for (TemplatePackage.TemplatelistBean t : p.getTemplatelist()) if ("Warm Hug".equals(t.getTitle())) hug.complete(t);
            }
        });

        // The three requests already run side by side, so awaiting them one after another costs
        // only the slowest.
        assertEquals("Asha Rao", await(creator));
        // Vikram Studio's four templates, newest first.
        assertEquals("4 Neon Face", await(templates));
        // A home tab's kiss/hug template comes with its photo slots and its effect, as the catalogue holds them.
        assertEquals(2, await(hug).getTemplateImgLength());
        // The event is compared as exact JSON text, so key order and spacing matter; this second
        // await returns at once because hug is already complete.
        assertEquals("{\"parameter\":{\"cropModel\":\"0\",\"effectType\":\"1\"}}", await(hug).getEventFromTemplateInfo());
    }

    /** Offline (the server gone), making a server video ends at the observer's onError. */
    @Test
    public void serverVideoOfflineEndsInAnError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        appcontext.AppContextHolder.setContext(app);
        com.tencent.mmkv.MMKV.initialize(app);
        AppServer.start(app);
        // Stopping right after starting leaves nothing listening, which is what makes the request
        // below fail.
        AppServer.stop();
        CompletableFuture<Throwable> failed = new CompletableFuture<>();
        TemplateProxy.INSTANCE.makeServerVideo(0x0600000000000101L, 1, new String[]{"a.png"},
                new Observer<MakeServerVideoMediResponse>() {
                    @Override public void onSubscribe(Disposable d) { }
                    // A response completes with null, and null instanceof IOException is false, so
                    // an unexpected success fails the assertion instead of hanging.
                    @Override public void onNext(MakeServerVideoMediResponse r) { failed.complete(null); }
                    @Override public void onError(Throwable e) { failed.complete(e); }
                    @Override public void onComplete() { }
                });
        assertTrue(await(failed) instanceof IOException);
    }
}
