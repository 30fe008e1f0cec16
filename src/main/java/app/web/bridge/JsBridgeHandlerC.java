/*
 * Bridge handler that delegates handle directly to WebBridgeActions.getAppId with the same three
 * arguments; the constructor taking an int discards it.
 */
package app.web.bridge;

import com.dorrezo.space.web.BaseWebController;
import com.dorrezo.space.web.JsMethodHandler;

import app.web.WebBridgeActions;

import org.json.JSONObject;

public final class JsBridgeHandlerC implements JsMethodHandler {
    public JsBridgeHandlerC() {}

    @Override public final void handle(BaseWebController c, JSONObject p, String cb) {
        WebBridgeActions.getAppId(c, p, cb);
    }

    public JsBridgeHandlerC(int i) {}
}
