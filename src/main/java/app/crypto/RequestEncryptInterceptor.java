/*
 * OkHttp interceptor that replaces the body of a POST marked x-req-format: encoding with the
 * ciphertext from AesGcmManager.encrypt, keeping the header on the encrypted request. When the
 * config is missing, the body is null or encryption throws, copyWithoutFormat rebuilds the
 * original request without that header and it goes out in plain text. The missing-config and
 * exception cases are also reported through ApiErrorReporter. Every other request passes through
 * untouched.
 */
package app.crypto;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import http.core.ApiErrorReporter;
import http.core.HttpCoreFacade;
import log.LogUtils;

/**
 * 加密请求拦截器
 */
public class RequestEncryptInterceptor implements Interceptor {

    private static final String REQ_FORMAT_HEADER = "x-req-format"; //请求header标识
    private static final String ENCODING = "encoding"; //加密

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        //POST请求的header中带有x-req-format: encoding标识，表示请求参数需要加密
        if ("POST".equals(request.method()) && ENCODING.equals(request.header(REQ_FORMAT_HEADER))) {

            AesGcmManager manager = AesGcmManager.getInstance(HttpCoreFacade.getContext());
            if (manager.isConfigMissing()) {
                ApiErrorReporter.reportError(request.url(), "aesModel_Error", null);
                Request requestTemp = copyWithoutFormat(chain);
                return chain.proceed(requestTemp);
            }

            RequestBody body = request.body();
            if (body == null) {
                Request requestTemp = copyWithoutFormat(chain);
                return chain.proceed(requestTemp);
            }
            try {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                // The whole body is buffered and read as UTF-8; an empty body comes back unchanged
                // from encrypt and is sent with the header still set.
                String oldBodyStr = buffer.readUtf8();
                LogUtils.d("ReqEncrypt", "oldBodyStr length = " + oldBodyStr.length());
                String encrypt = manager.encrypt(oldBodyStr);

                RequestBody newReqBody = RequestBody.create(MediaType.get("application/json"), encrypt);
                Request.Builder builder = new Request.Builder(request);
                // Content-Length is set from the new body because the ciphertext is longer than
                // the original; the 10-byte example in AesGcmManager gives 36.
                builder.header("Content-Length", String.valueOf(newReqBody.contentLength()));
                builder.method(request.method(), newReqBody);
                return chain.proceed(builder.build());
            } catch (Exception e) {
                e.printStackTrace();
                ApiErrorReporter.reportError(request.url(), "encrypt", e);
                Request requestTemp = copyWithoutFormat(chain);
                return chain.proceed(requestTemp);
            }
        }
        return chain.proceed(request);
    }

    /**
     * 从原始请求中去除 REQ_FORMAT_HEADER
     */
    public Request copyWithoutFormat(Interceptor.Chain chain) {
        Request original = chain.request();
        Request.Builder requestBuilder = new Request.Builder(original);
        requestBuilder.method(original.method(), original.body());
        requestBuilder.removeHeader(REQ_FORMAT_HEADER);
        return requestBuilder.build();
    }

}
