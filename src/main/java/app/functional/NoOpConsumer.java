/*
 * A ThrowingConsumer whose accept ignores its value; the int constructor ignores its argument.
 */
package app.functional;

public final class NoOpConsumer implements ThrowingConsumer {
        public NoOpConsumer() {
        }

        @Override
        public final void accept(Object t) {
        }

        public NoOpConsumer(int i) {
        }
    }
