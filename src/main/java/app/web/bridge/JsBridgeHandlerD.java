/*
 * JavaScript bridge handler forwarding its three handle arguments unchanged to
 * WebBridgeActions.getGaid; the int-argument constructor does nothing with its parameter.
 */
package app.web.bridge;

import com.dorrezo.space.web.BaseWebController;
import com.dorrezo.space.web.JsMethodHandler;

import app.web.WebBridgeActions;

import org.json.JSONObject;

public final class JsBridgeHandlerD implements JsMethodHandler {
    public JsBridgeHandlerD() {}

    @Override public final void handle(BaseWebController c, JSONObject p, String cb) {
        WebBridgeActions.getGaid(c, p, cb);
    }

    public JsBridgeHandlerD(int i) {}
}
