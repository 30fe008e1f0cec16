/*
 * ClassFactory whose get passes the DiConstructor to MvvmCommonInterface.b and returns that result
 * unchanged; the int constructor behaves like the no-argument one.
 */
package welrolio;

import com.smaato.sdk.core.di.ClassFactory;
import com.smaato.sdk.core.di.DiConstructor;
import com.smaato.sdk.core.mvvm.injections.MvvmCommonInterface;

public final class MvvmCommonFactoryB implements ClassFactory {
    public MvvmCommonFactoryB() {
    }

    @Override
    public final Object get(DiConstructor diConstructor) {
        return MvvmCommonInterface.b(diConstructor);
    }

    public MvvmCommonFactoryB(int i) {
    }
}
