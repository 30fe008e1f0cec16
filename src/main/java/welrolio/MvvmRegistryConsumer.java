/*
 * Consumer that casts the object it receives to DiRegistry and passes it to MvvmCommonInterface.f;
 * an object of any other type fails the cast.
 */
package welrolio;

import com.smaato.sdk.core.di.DiRegistry;
import com.smaato.sdk.core.mvvm.injections.MvvmCommonInterface;
import com.smaato.sdk.core.util.fi.Consumer;

public final class MvvmRegistryConsumer implements Consumer {
    public MvvmRegistryConsumer() {
    }

    @Override
    public final void accept(Object obj) {
        MvvmCommonInterface.f((DiRegistry) obj);
    }

    public MvvmRegistryConsumer(int i) {
    }
}
