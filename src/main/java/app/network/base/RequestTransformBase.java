package app.network.base;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.network.transform.ParamsTransformer;

/**
 * Base of the interceptors that rewrite a request before it is sent (app/network/transform). When
 * enabled, a request whose path is in values (or any request, when values is empty) and that the
 * transformer accepts is rebuilt by it and sent with the header x-transform-version naming the
 * transformer's version, so the server knows how to read it. The later names (getVersion,
 * shouldIntercept, buildRequest) fall back to the earlier ones (getVersionTag,
 * requiresBodyTransform, transformRequest).
 */
public abstract class RequestTransformBase implements Interceptor {
    public static final String HEADER_TRANSFORM_VERSION = "x-transform-version";

    public boolean enabled;
    public List<String> values;
    public ParamsTransformer paramsTransformer;

    public RequestTransformBase(int flags) {
    }

    public String getVersionTag() {
        return "0";
    }

    public String getVersion() {
        return getVersionTag();
    }

    public boolean requiresBodyTransform(Request request) {
        return false;
    }

    public boolean shouldIntercept(Request request) {
        return requiresBodyTransform(request);
    }

    public Request.Builder transformRequest(Request request) throws Exception {
        return request.newBuilder();
    }

    public Request.Builder buildRequest(Request request) throws Exception {
        return transformRequest(request);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (!enabled || (values != null && !values.isEmpty() && !values.contains(request.url().encodedPath()))
                || !shouldIntercept(request)) {
            return chain.proceed(request);
        }
        Request.Builder builder;
        try {
            builder = buildRequest(request);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        builder.header(HEADER_TRANSFORM_VERSION, getVersion());
        return chain.proceed(builder.build());
    }
}
