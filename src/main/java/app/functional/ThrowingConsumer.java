package app.functional;

import java.io.IOException;
import java.util.Objects;

/**
 * Acts like a Consumer whose {@link #accept(Object)} may throw an {@link IOException}.
 *
 */
@FunctionalInterface
public interface ThrowingConsumer<T> {
    /**
     * One shared instance; noOpInstance casts it to any type since accept ignores its input.
     */
    ThrowingConsumer<?> NO_OP = new NoOpConsumer();

    static <T> ThrowingConsumer<T> noOpInstance() {
        return (ThrowingConsumer<T>) NO_OP;
    }

    /**
     * Does nothing.
     *
     * @param t Ignored.
     */
    static void ignoreValue(final Object t) {
    }

    /**
     * Does nothing.
     *
     * @param t Ignored.
     * @throws IOException Declared only.
     */
    static void acceptQuietly(final Object t) throws IOException {
    }

    /**
     * Accepts the value with the first consumer and then the second.
     *
     * @param consumer1 Consumed first.
     * @param consumer2 Consumed second.
     * @param t         the given input to be consumed.
     * @param <T>       Consumer input type.
     */
    static <T> void andThenAccept(final ThrowingConsumer<T> consumer1, final ThrowingConsumer<T> consumer2, final T t) {
        try {
            // If consumer1 throws, consumer2 is not run.
            consumer1.accept(t);
            consumer2.accept(t);
        } catch (final IOException e) {
            // The IOException leaves unchecked, so callers need no throws clause.
            throw rethrow(e);
        }
    }

    /**
     * Accepts the value.
     *
     * @param t the given input to be consumed
     * @throws IOException Thrown when an I/O error occurs.
     */
    void accept(T t) throws IOException;

    /**
     * Returns a composed {@code ThrowingConsumer} that performs, in sequence, this
     * operation followed by the {@code after} operation. If performing either
     * operation throws an exception, it is relayed to the caller of the
     * composed operation.  If performing this operation throws an exception,
     * the {@code after} operation will not be performed.
     *
     * @param after the operation to perform after this operation
     * @return a composed {@code ThrowingConsumer} that performs in sequence this
     * operation followed by the {@code after} operation
     * @throws NullPointerException if {@code after} is null
     */
    default ThrowingConsumer<T> andThen(final ThrowingConsumer<? super T> after) {
        Objects.requireNonNull(after, "after");
        return t -> {
            accept(t);
            after.accept(t);
        };
    }

    // Rethrows the checked exception without declaring it.
    @SuppressWarnings("unchecked")
    static <E extends Throwable> RuntimeException rethrow(final Throwable e) throws E {
        // E is inferred as RuntimeException at call sites and the cast is erased, so the original
        // checked exception propagates unchanged; it never returns, the return type only lets
        // callers write throw rethrow(e).
        throw (E) e;
    }
}
