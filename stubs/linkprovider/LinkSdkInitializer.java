// Stand-in for the link SDK's initializer (package linkprovider, behind
// com/dordeno/mediasource/link/QuLinkApp; the SDK is not in the tree and not served): init keeps
// nothing, there being no link service to connect to.
package linkprovider;

import android.content.Context;

public class LinkSdkInitializer {
    public LinkSdkInitializer(int flags) {
    }

    public void init(Context context) {
    }
}
