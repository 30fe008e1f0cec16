/*
 * Builds a Retrofit service for the normalized path. A GET sends data as a query map and any other
 * method sends it as a JSON body; the response body comes back as a string Observable. Errors
 * while setting up the call come back as an error Observable instead of being thrown.
 */
package network;

import com.dordeno.mobile.platform.api.MethodType;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import http.core.HttpCoreFacade;
import http.core.JsonBodyBuilder;
import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Makes a backend request for a web page (the medi_rpc bridge): a POST sends the data in the app's
 * JSON envelope (encrypted when asked), a GET sends it as query parameters; the answer is the raw
 * response text.
 */
public final class HybridRequestClient {
    private static final String REQ_FORMAT_HEADER = "x-req-format";
    private static final String ENCODING = "encoding";

    private HybridRequestClient() {
    }

    interface Service {
        @POST
        Observable<ResponseBody> post(@Url String url, @Body RequestBody body, @Header(REQ_FORMAT_HEADER) String format);

        @GET
        Observable<ResponseBody> get(@Url String url, @QueryMap Map<String, String> query);
    }

    public static Observable<String> request(MethodType method, String operationUrl, boolean needEncrypt, JSONObject data) {
        try {
            // The leading slash is ensured, so "api/x" and "/api/x" name the same path. The call
            // itself gets the path without the slash, as a relative url.
            String path = operationUrl.startsWith("/") ? operationUrl : "/" + operationUrl;
            Service service = HttpCoreFacade.createService(Service.class, path);
            Observable<ResponseBody> call;
            if (method == MethodType.GET) {
                Map<String, String> query = new HashMap<>();
                if (data != null) {
                    for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        // optString turns each value into text, so nested objects or arrays are
                        // sent as their JSON text.
                        query.put(key, data.optString(key));
                    }
                }
                call = service.get(path.substring(1), query);
            } else {
                RequestBody body = JsonBodyBuilder.buildRequestBody(path, data == null ? new JSONObject() : data, null);
                // The format header carries "encoding" only when encryption is asked for; Retrofit
                // leaves out a header whose value is null.
                call = service.post(path.substring(1), body, needEncrypt ? ENCODING : null);
            }
            return call.map(ResponseBody::string);
        } catch (Exception e) {
            return Observable.error(e);
        }
    }
}
