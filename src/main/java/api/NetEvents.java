package api;

/**
 * Network events of the API layer. A Listener is kept by NetRemoteConfigHelper for whoever wants
 * to hear of them.
 */
public final class NetEvents {
    private NetEvents() {
    }

    public interface Listener {
    }
}
