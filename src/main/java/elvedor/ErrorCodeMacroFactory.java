/*
 * Returns a new ErrorCodeMacroProvider on every get call and ignores the DiConstructor; the int
 * constructor matches the no-argument one.
 */
package elvedor;

import com.smaato.sdk.core.di.ClassFactory;
import com.smaato.sdk.core.di.DiConstructor;

public final class ErrorCodeMacroFactory implements ClassFactory {
    public ErrorCodeMacroFactory() {
    }

    @Override
    public final Object get(DiConstructor diConstructor) {
        return new ErrorCodeMacroProvider();
    }

    public ErrorCodeMacroFactory(int i) {
    }
}
