/*
 * Bridge handler whose handle method hands its three arguments straight to
 * WebBridgeActions.initOpenId; the constructor accepting an int leaves it unused.
 */
package app.web.bridge;

import com.dorrezo.space.web.BaseWebController;
import com.dorrezo.space.web.JsMethodHandler;

import app.web.WebBridgeActions;

import org.json.JSONObject;

public final class JsBridgeHandlerE implements JsMethodHandler {
    public JsBridgeHandlerE() {}

    @Override public final void handle(BaseWebController c, JSONObject p, String cb) {
        WebBridgeActions.initOpenId(c, p, cb);
    }

    public JsBridgeHandlerE(int i) {}
}
