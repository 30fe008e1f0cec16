package editorengine;

import android.os.Message;

/**
 * Hears the project manager's messages: what = the step done (created, loaded, saved, failed).
 */
public interface EngineMessageCallback {
    void onMessage(Message message);
}
