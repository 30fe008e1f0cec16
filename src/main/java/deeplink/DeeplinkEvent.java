package deeplink;

/** Posted (sticky) when a deep link has been stored, so the home page applies it once ready. */
public class DeeplinkEvent {
}
