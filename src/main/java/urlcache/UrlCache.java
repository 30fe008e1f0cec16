package urlcache;

/**
 * The hosts last resolved for requests, by kind. RemoteConfigHelper clears an entry (sets it to
 * null) when its host changes, so that the next request resolves it again.
 */
public class UrlCache {

    public static String baseUrlCache;

    public static String mediaUrlCache;

    public static String tUrlCache;
}
