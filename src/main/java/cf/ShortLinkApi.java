/*
 * Both calls follow the same steps. They wrap the single URL in a JSON object, build a request
 * body for the endpoint path with JsonBodyBuilder, create the Retrofit service through
 * HttpCoreFacade and subscribe on the IO scheduler. Errors raised while building the request come
 * back as an error Observable rather than being thrown.
 */
package cf;

import com.dordeno.mobile.platform.link.model.ShortLinkResponse;

import org.json.JSONObject;

import http.core.HttpCoreFacade;
import http.core.JsonBodyBuilder;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The server's short links: makes a short link for a long one, and tells the long link behind a
 * short one.
 */
public class ShortLinkApi {

    /**
     * Each path constant serves as the annotation value and is also passed to createService and
     * buildJsonRequest, so changing a path here changes all three.
     */
    interface Service {
        String SHORTEN_PATH = "/api/rest/report/shortlink/generate";
        String RESOLVE_PATH = "/api/rest/report/shortlink/query";

        @POST(SHORTEN_PATH)
        Observable<ShortLinkResponse> shorten(@Body RequestBody requestBody);

        @POST(RESOLVE_PATH)
        Observable<ShortLinkResponse> resolve(@Body RequestBody requestBody);
    }

    public static Observable<ShortLinkResponse> shorten(String longUrl) {
        try {
            JSONObject content = new JSONObject().put("longUrl", longUrl);
            return HttpCoreFacade.createService(Service.class, Service.SHORTEN_PATH)
                    .shorten(JsonBodyBuilder.buildJsonRequest(Service.SHORTEN_PATH, content))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            return Observable.error(e);
        }
    }

    public static Observable<ShortLinkResponse> resolve(String shortUrl) {
        try {
            JSONObject content = new JSONObject().put("shortUrl", shortUrl);
            return HttpCoreFacade.createService(Service.class, Service.RESOLVE_PATH)
                    .resolve(JsonBodyBuilder.buildJsonRequest(Service.RESOLVE_PATH, content))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            return Observable.error(e);
        }
    }
}
