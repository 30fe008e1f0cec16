/* Stand-in for Fetch2 (com.tonyodev.fetch2, not served on Maven Central): the members the app calls. */
package com.tonyodev.fetch2;

public enum Error {
    NONE(-1), UNKNOWN(0), HTTP_NOT_FOUND(1), WRITE_PERMISSION_DENIED(2), NO_NETWORK_CONNECTION(3),
    REQUEST_NOT_SUCCESSFUL(13), UNKNOWN_IO_ERROR(28);

    private final int value;
    private Throwable throwable;

    Error(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    Error with(Throwable t) {
        throwable = t;
        return this;
    }
}
