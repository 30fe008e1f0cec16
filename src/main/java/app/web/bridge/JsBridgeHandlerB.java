/*
 * JavaScript bridge handler whose handle call forwards all three arguments untouched to
 * WebBridgeActions.getAndroidId; the int constructor ignores its value.
 */
package app.web.bridge;

import com.dorrezo.space.web.BaseWebController;
import com.dorrezo.space.web.JsMethodHandler;

import app.web.WebBridgeActions;

import org.json.JSONObject;

public final class JsBridgeHandlerB implements JsMethodHandler {
    public JsBridgeHandlerB() {}

    @Override public final void handle(BaseWebController c, JSONObject p, String cb) {
        WebBridgeActions.getAndroidId(c, p, cb);
    }

    public JsBridgeHandlerB(int i) {}
}
