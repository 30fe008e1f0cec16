/*
 * Callback interface that receives the Throwable of a failed operation.
 */
package network;

public interface ErrorCallback {
    void onError(Throwable throwable);
}
