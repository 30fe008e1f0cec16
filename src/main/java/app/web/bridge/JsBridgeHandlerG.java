/*
 * Bridge handler that forwards each handle call with its three arguments to
 * WebBridgeActions.openVideoAd; the constructor with an int parameter ignores it.
 */
package app.web.bridge;

import com.dorrezo.space.web.BaseWebController;
import com.dorrezo.space.web.JsMethodHandler;

import app.web.WebBridgeActions;

import org.json.JSONObject;

public final class JsBridgeHandlerG implements JsMethodHandler {
    public JsBridgeHandlerG() {}

    @Override public final void handle(BaseWebController c, JSONObject p, String cb) {
        WebBridgeActions.openVideoAd(c, p, cb);
    }

    public JsBridgeHandlerG(int i) {}
}
