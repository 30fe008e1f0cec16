package listener;

/**
 * The outcome of a share, by SNS type: success, failure or cancel, then finish.
 */
public interface ShareSnsListener {
    void onShareSuccess(int type);

    void onShareFailed(int type, int errorCode, String msg);

    void onShareCanceled(int type);

    void onShareFinish(int type);
}
