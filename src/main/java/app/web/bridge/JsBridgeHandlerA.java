/*
 * JavaScript bridge handler that passes its three arguments unchanged to
 * WebBridgeActions.openMainApp; the constructor taking an int ignores its argument.
 */
package app.web.bridge;

import com.dorrezo.space.web.BaseWebController;
import com.dorrezo.space.web.JsMethodHandler;

import app.web.WebBridgeActions;

import org.json.JSONObject;

public final class JsBridgeHandlerA implements JsMethodHandler {
    public JsBridgeHandlerA() {}

    @Override public final void handle(BaseWebController c, JSONObject p, String cb) {
        WebBridgeActions.openMainApp(c, p, cb);
    }

    public JsBridgeHandlerA(int i) {}
}
