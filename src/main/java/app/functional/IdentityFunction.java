/*
 * A ThrowingFunction that returns its input unchanged; the int constructor ignores its argument.
 */
package app.functional;

public final class IdentityFunction implements ThrowingFunction {
        public IdentityFunction() {
        }

        @Override
        public final Object apply(Object t) {
            return t;
        }

        public IdentityFunction(int i) {
        }
    }
