package listener;

/**
 * Each outcome carries a message string; progress arrives as a plain int.
 */
public interface ResultCallback {

    /**
     * Failure Callback
     */
    void onFailure(String msg);

    /**
     * Success Callback
     */
    void onComplete(String msg);

    /**
     * Progress
     */
    void onProgress(int progress);

}
