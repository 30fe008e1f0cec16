package server;

/**
 * Part of the in-process stand-in for the app's backend API server (see AppServer): an answer that
 * is sent as it is (a file), not wrapped in the JSON envelope.
 */
public final class RawAnswer {
    public final String contentType;
    public final byte[] bytes;

    public RawAnswer(String contentType, byte[] bytes) {
        this.contentType = contentType;
        this.bytes = bytes;
    }
}
