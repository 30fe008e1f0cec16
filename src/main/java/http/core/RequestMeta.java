/*
 * Optional settings for buildJsonRequestWithMeta; retryable defaults to false.
 */
package http.core;

public class RequestMeta {
    public String value;
    public String tag;
    public boolean retryable=false;
    public Long expireTime;
}
