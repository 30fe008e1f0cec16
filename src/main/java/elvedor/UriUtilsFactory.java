/*
 * ClassFactory that ignores the DiConstructor and returns a new UriUtils on each get call; the int
 * constructor matches the no-argument one.
 */
package elvedor;

import com.smaato.sdk.core.di.ClassFactory;
import com.smaato.sdk.core.di.DiConstructor;
import com.smaato.sdk.video.utils.UriUtils;

public final class UriUtilsFactory implements ClassFactory {
    public UriUtilsFactory() {
    }

    @Override
    public final Object get(DiConstructor diConstructor) {
        return new UriUtils();
    }

    public UriUtilsFactory(int i) {
    }
}
