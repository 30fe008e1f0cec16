// Stand-in for the VVC engine SDK's initializer (sdkinit, native, not rebuilt): init keeps the
// application context and reports the SDK ready.
package sdkinit;

import android.content.Context;
import android.util.Log;

public final class SdkInitializer {
    public static final class Holder {
        public static final SdkInitializer INSTANCE = new SdkInitializer();
    }

    private volatile Context context;

    private SdkInitializer() {
    }

    public void init(Context context) {
        this.context = context;
        Log.i("SdkInitializer", "vvc sdk initialised");
    }
}
