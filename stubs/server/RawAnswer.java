package server;

/**
 * Part of the in-process stand-in for the app's backend API server (see AppServer): an answer that
 * is sent as it is (a file), not wrapped in the JSON envelope.
 */
public final class RawAnswer {
    public final int status;
    public final String contentType;
    public final byte[] bytes;

    public RawAnswer(String contentType, byte[] bytes) {
        this(200, contentType, bytes);
    }

    /** An answer with its own HTTP status (404 for a file that is not there). */
    public RawAnswer(int status, String contentType, byte[] bytes) {
        this.status = status;
        this.contentType = contentType;
        this.bytes = bytes;
    }
}
