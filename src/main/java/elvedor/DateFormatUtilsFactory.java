/*
 * ClassFactory that ignores the DiConstructor and returns a new DateFormatUtils on each get call;
 * the int constructor matches the no-argument one.
 */
package elvedor;

import com.smaato.sdk.core.di.ClassFactory;
import com.smaato.sdk.core.di.DiConstructor;
import com.smaato.sdk.video.utils.DateFormatUtils;

public final class DateFormatUtilsFactory implements ClassFactory {
    public DateFormatUtilsFactory() {
    }

    @Override
    public final Object get(DiConstructor diConstructor) {
        return new DateFormatUtils();
    }

    public DateFormatUtilsFactory(int i) {
    }
}
