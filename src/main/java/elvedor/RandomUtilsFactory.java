/*
 * ClassFactory that ignores the DiConstructor and returns a new RandomUtils on each get call; the
 * int constructor matches the no-argument one.
 */
package elvedor;

import com.smaato.sdk.core.di.ClassFactory;
import com.smaato.sdk.core.di.DiConstructor;
import com.smaato.sdk.video.utils.RandomUtils;

public final class RandomUtilsFactory implements ClassFactory {
    public RandomUtilsFactory() {
    }

    @Override
    public final Object get(DiConstructor diConstructor) {
        return new RandomUtils();
    }

    public RandomUtilsFactory(int i) {
    }
}
