/*
 * ClassFactory whose get passes the DiConstructor to MvvmCommonInterface.e and returns that result
 * unchanged; the int constructor behaves like the no-argument one.
 */
package welrolio;

import com.smaato.sdk.core.di.ClassFactory;
import com.smaato.sdk.core.di.DiConstructor;
import com.smaato.sdk.core.mvvm.injections.MvvmCommonInterface;

public final class MvvmCommonFactoryE implements ClassFactory {
    public MvvmCommonFactoryE() {
    }

    @Override
    public final Object get(DiConstructor diConstructor) {
        return MvvmCommonInterface.e(diConstructor);
    }

    public MvvmCommonFactoryE(int i) {
    }
}
