/*
 * ClassFactory that ignores the DiConstructor and builds a new ViewDelegateStorage on every get
 * call; the int constructor behaves like the no-argument one.
 */
package welrolio;

import com.smaato.sdk.core.di.ClassFactory;
import com.smaato.sdk.core.di.DiConstructor;
import com.smaato.sdk.core.mvvm.view.ViewDelegateStorage;

public final class ViewDelegateStorageFactory implements ClassFactory {
    public ViewDelegateStorageFactory() {
    }

    @Override
    public final Object get(DiConstructor diConstructor) {
        return new ViewDelegateStorage();
    }

    public ViewDelegateStorageFactory(int i) {
    }
}
