package deeplink;

/** Posted (sticky) when a deep link has been stored, so the home page applies it once ready. */
public class DeeplinkEvent {

    /** The stored deep link (deeplink_uri_query): JSON with todoCode and todoContent. */
    public final String uri;

    public DeeplinkEvent() {
        this(null);
    }

    public DeeplinkEvent(String uri) {
        this.uri = uri;
    }
}
