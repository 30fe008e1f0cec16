/*
 * Posts a content type and publish time as a JSON body to the app-content path, through a Retrofit
 * service built by HttpCoreFacade, and unwraps the answer envelope into its data as an Observable.
 */
package api;

import com.dordeno.mobile.platform.support.api.model.AppContentResponse;
import com.selterel.garvotia.retrofit.entity.base.MiddleBaseDataWrapper;

import org.json.JSONObject;

import http.core.HttpCoreFacade;
import http.core.JsonBodyBuilder;
import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Texts published for the app (the privacy notice, ...): /api/rest/support/appContent.
 */
public final class AppContentApi {
    public static final String APP_CONTENT_PATH = "/api/rest/support/appContent";

    private AppContentApi() {
    }

    interface Service {
        @POST(APP_CONTENT_PATH)
        Observable<MiddleBaseDataWrapper<AppContentResponse>> queryAppContent(@Body RequestBody body);
    }

    /**
     * The published items of one type newer than publishTime; an unsuccessful answer is an error.
     */
    public static Observable<AppContentResponse> queryAppContent(int type, long publishTime) {
        // Errors thrown while building the body or the service come back as Observable.error, so
        // callers see every failure in onError rather than as a thrown exception.
        try {
            JSONObject content = new JSONObject();
            content.put("type", type);
            content.put("publishTime", publishTime);
            return HttpCoreFacade.createService(Service.class, APP_CONTENT_PATH)
                    .queryAppContent(JsonBodyBuilder.buildRequestBody(APP_CONTENT_PATH, content, null))
                    .map(wrapper -> {
                        // A successful envelope without data also fails, because RxJava 2's map
                        // cannot emit null.
                        if (!wrapper.isSuccess() || wrapper.getData() == null) {
                            throw new IllegalStateException("appContent: " + wrapper.code + " " + wrapper.message);
                        }
                        return wrapper.getData();
                    });
        } catch (Exception e) {
            return Observable.error(e);
        }
    }
}
