package route;

/**
 * The two hosts a request URL is split by (see RetrofitClientParamBuilder); when set on
 * NetRemoteConfigHelper they take the place of the base and CDN URLs.
 */
public class RouteUrls {
    public String primaryUrl;
    public String secondaryUrl;
}
