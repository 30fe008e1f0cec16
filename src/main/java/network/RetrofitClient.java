package network;

import http.core.HttpCoreFacade;

/**
 * Retrofit services of the app's API, made and kept by the HTTP core.
 */
public class RetrofitClient {
    public static <T> T create(Class<T> service) {
        return HttpCoreFacade.createService(service, "");
    }
}
