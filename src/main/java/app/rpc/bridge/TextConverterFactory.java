/*
 * A Retrofit converter factory that handles only String bodies. Outgoing Strings become text/plain
 * request bodies, and response bodies are read whole into a String. For any other type both
 * methods return null, which tells Retrofit to try the next registered factory.
 */
package app.rpc.bridge;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class TextConverterFactory extends Converter.Factory {
    public static final MediaType TEXT_PLAIN_MEDIA_TYPE = MediaType.get("text/plain");

    public TextConverterFactory() {
    }

    /**
     * The int argument is ignored; this behaves like the no-argument constructor.
     */
    public TextConverterFactory(int unused) {
    }

    public static MediaType getMediaType() {
        return TEXT_PLAIN_MEDIA_TYPE;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[]
            methodAnnotations, Retrofit retrofit) {
        if (!String.class.equals(type)) {
            return null;
        }
        return new Converter<String, RequestBody>() {
            @Override
            public RequestBody convert(String value) throws IOException {
                // Every String body is sent with the text/plain media type held in
                // TEXT_PLAIN_MEDIA_TYPE.
                return RequestBody.create(getMediaType(), value);
            }
        };
    }

    @Override
    public Converter<ResponseBody, String> responseBodyConverter(Type type, Annotation[] annotations,
                          Retrofit retrofit) {
        if (!String.class.equals(type)) {
            return null;
        }

        return new Converter<ResponseBody, String>() {
            @Override
            public String convert(ResponseBody value) throws IOException {
                // string() reads the entire body into memory and closes it, so large responses are
                // held fully as one String.
                return value.string();
            }
        };
    }
}
