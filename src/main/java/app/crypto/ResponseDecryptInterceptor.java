/*
 * OkHttp interceptor that lets the request run first. When the response carries x-resp-format:
 * encoding, it reads the whole body, decrypts it with AesGcmManager.decrypt and returns a copy of
 * the response with the plain text as an application/json body. Responses without that header, or
 * with a null body, are returned as received.
 */
package app.crypto;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import http.core.ApiErrorReporter;
import http.core.HttpCoreFacade;

/**
 * 解密响应拦截器
 */
public class ResponseDecryptInterceptor implements Interceptor {

    private static final String RESP_FORMAT_HEADER = "x-resp-format";
    private static final String ENCODING = "encoding";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        //如果在响应header中包含x-resp-format: encoding说明需要解密
        if (ENCODING.equals(response.header(RESP_FORMAT_HEADER))) {
            String encryptedBody = "";
            try {
                ResponseBody body = response.body();
                if (body != null) {
                    // string() consumes the body, so the original response cannot be returned
                    // afterwards; a decrypt failure therefore ends the call with an IOException
                    // after reporting the ciphertext.
                    encryptedBody = body.string();
                    // With a missing config the ciphertext comes back unchanged and becomes the
                    // new body.
                    String decrypted = AesGcmManager.getInstance(HttpCoreFacade.getContext()).decrypt(encryptedBody);
                    ResponseBody newResBody = ResponseBody
                            .create(MediaType.get("application/json"),
                                    decrypted);
                    Response.Builder builder = new Response.Builder(response);
                    builder.body(newResBody);
                    return builder.build();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ApiErrorReporter.reportErrorWithBody(request.url(), "decrypt", encryptedBody, e);
                throw new IOException("decrypt response failed", e);
            }
        }
        return response;
    }

}
