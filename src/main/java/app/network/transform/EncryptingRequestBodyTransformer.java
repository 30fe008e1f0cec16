/*
 * Request transformer that replaces the body of POST requests with a copy encrypted by the shared
 * CipherProvider instance, keeping the original content type and resetting Content-Length to the
 * new size. requiresBodyTransform reports true for every method except GET, while transformRequest
 * only rewrites POST, so other non-GET requests come back as an unchanged builder of the original.
 * The nested Builder creates instances through the RequestBodyTransformer constructor, which
 * copies the enabled flag, values list and params hook.
 */
package app.network.transform;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import app.network.crypto.CipherProvider;

/**
 * Transforms encrypting the request body.
 */
public class EncryptingRequestBodyTransformer extends RequestBodyTransformer {

    /**
     * Returned by getVersionTag as this transformer's version tag.
     */
    private static final String VERSION_STAMP = "1";

    @Override
    public String getVersionTag() {
        return VERSION_STAMP;
    }

    @Override
    public boolean requiresBodyTransform(Request request) {
        // Filter out GET request,
        boolean result = "GET".equalsIgnoreCase(request.method());
        return !result;
    }

    /**
     * Transforms the body of the passed in POST request by encrypting it.
     */
    @Override
    public Request.Builder transformRequest(Request request)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // Create a new builder for request.

        Request.Builder builder = request.newBuilder();


        String method = request.method();
        if (!"GET".equalsIgnoreCase(method)) {

            if ("POST".equalsIgnoreCase(method)) {
                RequestBody logBody = request.body();
                Buffer requestBuffer = new Buffer();
                // The whole body is written into an in-memory buffer and then read out at its full
                // size, so the cipher receives every byte in one call.
                logBody.writeTo(requestBuffer);
                byte[] bodyData = requestBuffer.readByteArray(requestBuffer.size());
                byte[] encryptedData = CipherProvider.getInstance().encrypt(bodyData);
                RequestBody newBody = RequestBody.create(logBody.contentType(), encryptedData);
                // Set explicitly because the encrypted byte count can differ from the original,
                // and a length left over from the plaintext would misdescribe the new body.
                builder.header("Content-Length", String.valueOf(newBody.contentLength()));
                builder.method(request.method(), newBody);
            }
        }

        return builder;
    }

    public EncryptingRequestBodyTransformer(RequestBodyTransformer.Builder builder) {
        super(builder);
    }

    public EncryptingRequestBodyTransformer(RequestBodyTransformer.Builder builder, int i) {
        super(builder);
    }

    public static final class Builder extends RequestBodyTransformer.Builder {
        @Override
        public RequestBodyTransformer build() {
            // Uses the two-argument constructor, whose int argument is ignored.
            return new EncryptingRequestBodyTransformer(this, 0);
        }
    }
}
