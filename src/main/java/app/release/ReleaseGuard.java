/*
 * Tracks whether an owner has been released and makes checkNotReleased throw IllegalStateException
 * once it has. create() picks an implementation from the compile-time DEBUG_MODE constant:
 * FlagGuard keeps a volatile boolean, while ExceptionGuard stores a RuntimeException at release
 * time so the later failure carries, as its cause, the stack trace of where release happened.
 * Passing false to setReleased re-arms either guard.
 */
package app.release;

import androidx.annotation.NonNull;

public abstract class ReleaseGuard {
    public static final boolean DEBUG_MODE = false;

    public ReleaseGuard() {}

    @NonNull
    public static ReleaseGuard create() {
        // Since DEBUG_MODE is false, this returns a FlagGuard.
        return DEBUG_MODE ? new ExceptionGuard() : new FlagGuard();
    }

    public abstract void setReleased(boolean isReleased);

    public abstract void checkNotReleased();

    public ReleaseGuard(int i) {}

    public static class FlagGuard extends ReleaseGuard {
        public volatile boolean released;

        public FlagGuard() {
            super(0);
        }

        @Override
        public void setReleased(boolean isReleased) {
            released = isReleased;
        }

        @Override
        public void checkNotReleased() {
            if (released) {
                throw new IllegalStateException("Already released");
            }
        }

        public FlagGuard(int i) {
            super(0);
        }
    }

    public static class ExceptionGuard extends ReleaseGuard {
        public volatile RuntimeException releaseTrace;

        public ExceptionGuard() {
            super(0);
        }

        @Override
        public void setReleased(boolean isReleased) {
            if (isReleased) {
                releaseTrace = new RuntimeException("Released");
            } else {
                releaseTrace = null;
            }
        }

        @Override
        public void checkNotReleased() {
            if (releaseTrace != null) {
                throw new IllegalStateException("Already released", releaseTrace);
            }
        }
    }
}
