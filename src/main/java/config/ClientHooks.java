package config;

/** Supplies the common parameters the app adds to a request for the given API path. */
public interface ClientHooks {

    RequestParams getRequestParams(String apiPath);

    class RequestParams {
        public String deviceId;
        public String regionCode;
    }
}
