package crash;

import android.content.Context;

/**
 * The process's handler of uncaught exceptions: init installs it in front of the handler that was
 * there; an exception goes first to the exception handler set here, and on to the previous handler
 * unless that one reports it handled.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /** Returns true when it has dealt with the exception. */
    public interface ExceptionHandler {
        boolean handle(Thread thread, Throwable throwable);
    }

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler previousHandler;
    private ExceptionHandler exceptionHandler;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void setExceptionHandler(ExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        ExceptionHandler handler = exceptionHandler;
        if (handler != null && handler.handle(thread, throwable)) {
            return;
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
