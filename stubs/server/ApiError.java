package server;

/**
 * Part of the in-process stand-in for the app's backend API server (see AppServer): a business
 * failure, answered as {"success":false,"code":code,"message":message}.
 */
public final class ApiError extends RuntimeException {
    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
