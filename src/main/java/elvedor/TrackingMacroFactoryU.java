/*
 * ClassFactory whose get passes the DiConstructor to DiMacros.u and returns that result as is; the
 * int constructor does the same as the no-argument one.
 */
package elvedor;

import com.smaato.sdk.core.di.ClassFactory;
import com.smaato.sdk.core.di.DiConstructor;
import com.smaato.sdk.video.vast.tracking.macro.DiMacros;

public final class TrackingMacroFactoryU implements ClassFactory {
    public TrackingMacroFactoryU() {
    }

    @Override
    public final Object get(DiConstructor diConstructor) {
        return DiMacros.u(diConstructor);
    }

    public TrackingMacroFactoryU(int i) {
    }
}
