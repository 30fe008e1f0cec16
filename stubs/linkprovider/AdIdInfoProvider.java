// Stand-in for the link SDK's advertising-id query (package linkprovider, behind
// com/dordeno/mediasource/link/QuLinkApp; the SDK and its service are not had): it answers that
// no link is known for these ids.
package linkprovider;

import com.dordeno.mediasource.link.LinkResultCallback;

public class AdIdInfoProvider {
    public static void query(String adid, String oaid, LinkResultCallback callback) {
        callback.onResult(false, null);
    }
}
