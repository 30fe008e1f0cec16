/*
 * ClassFactory whose get passes the DiConstructor to MvvmCommonInterface.a and returns that result
 * unchanged; the int constructor behaves like the no-argument one.
 */
package welrolio;

import com.smaato.sdk.core.di.ClassFactory;
import com.smaato.sdk.core.di.DiConstructor;
import com.smaato.sdk.core.mvvm.injections.MvvmCommonInterface;

public final class MvvmCommonFactoryA implements ClassFactory {
    public MvvmCommonFactoryA() {
    }

    @Override
    public final Object get(DiConstructor diConstructor) {
        return MvvmCommonInterface.a(diConstructor);
    }

    public MvvmCommonFactoryA(int i) {
    }
}
