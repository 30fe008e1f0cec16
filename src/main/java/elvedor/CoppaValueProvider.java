/*
 * Provider whose get asks SmaatoSdk.getCoppa afresh on each call instead of keeping a stored
 * value.
 */
package elvedor;

import com.smaato.sdk.core.SmaatoSdk;

public final class CoppaValueProvider implements com.smaato.sdk.video.vast.tracking.macro.c_2.a_2 {
    public CoppaValueProvider() {
    }

    @Override
    public final Object get() {
        return SmaatoSdk.getCoppa();
    }

    public CoppaValueProvider(int i) {
    }
}
