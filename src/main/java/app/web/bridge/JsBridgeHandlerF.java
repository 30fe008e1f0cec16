/*
 * JavaScript bridge handler that relays its three handle arguments unchanged to
 * WebBridgeActions.verifyBiometry; the int constructor ignores the value it receives.
 */
package app.web.bridge;

import com.dorrezo.space.web.BaseWebController;
import com.dorrezo.space.web.JsMethodHandler;

import app.web.WebBridgeActions;

import org.json.JSONObject;

public final class JsBridgeHandlerF implements JsMethodHandler {
    public JsBridgeHandlerF() {}

    @Override public final void handle(BaseWebController c, JSONObject p, String cb) {
        WebBridgeActions.verifyBiometry(c, p, cb);
    }

    public JsBridgeHandlerF(int i) {}
}
