// Stand-in for the Dorrezo interactive-ads SDK (com.dorrezo.space), which is not served: it fetches
// nothing. The error a Dorrezo callback reports; the stand-in never fails.
package com.dorrezo.space;

public class DorrezoError {

    private final int code;
    private final String message;

    public DorrezoError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "DorrezoError{code=" + code + ", message=" + message + "}";
    }
}
