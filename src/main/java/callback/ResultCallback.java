package callback;

/**
 * Receives whether an operation succeeded.
 */
public interface ResultCallback {
    void onResult(boolean isSuccess);
}
