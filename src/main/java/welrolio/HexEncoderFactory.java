/*
 * ClassFactory that ignores the DiConstructor and builds a new HexEncoder on every get call; the
 * int constructor behaves like the no-argument one.
 */
package welrolio;

import com.smaato.sdk.core.di.ClassFactory;
import com.smaato.sdk.core.di.DiConstructor;
import com.smaato.sdk.core.mvvm.model.video.HexEncoder;

public final class HexEncoderFactory implements ClassFactory {
    public HexEncoderFactory() {
    }

    @Override
    public final Object get(DiConstructor diConstructor) {
        return new HexEncoder();
    }

    public HexEncoderFactory(int i) {
    }
}
