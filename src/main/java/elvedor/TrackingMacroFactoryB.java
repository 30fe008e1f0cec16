/*
 * ClassFactory whose get passes the DiConstructor to DiMacros.b and returns that result as is; the
 * int constructor does the same as the no-argument one.
 */
package elvedor;

import com.smaato.sdk.core.di.ClassFactory;
import com.smaato.sdk.core.di.DiConstructor;
import com.smaato.sdk.video.vast.tracking.macro.DiMacros;

public final class TrackingMacroFactoryB implements ClassFactory {
    public TrackingMacroFactoryB() {
    }

    @Override
    public final Object get(DiConstructor diConstructor) {
        return DiMacros.b(diConstructor);
    }

    public TrackingMacroFactoryB(int i) {
    }
}
