// Stand-in for the link SDK's install-info query (package linkprovider, behind
// com/dordeno/mediasource/link/QuLinkApp; the SDK and its service are not had): it answers that
// no link led to this install.
package linkprovider;

import android.app.Activity;

import com.dordeno.mediasource.link.LinkResultCallback;

import org.json.JSONException;

public class InstallInfoProvider {
    public static void query(Activity activity, LinkResultCallback callback) throws JSONException {
        callback.onResult(false, null);
    }
}
