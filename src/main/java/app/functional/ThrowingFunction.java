package app.functional;

import java.io.IOException;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * This is a functional interface whose functional method is {@link #apply(Object)}.
 * <p>
 * Unlike {@link Function}, {@link #apply(Object)} may throw an {@link IOException}.
 * </p>
 *
 * @param <T> the type of the input to the operation
 * @param <R> the type of the result of the operation
 */
@FunctionalInterface
public interface ThrowingFunction<T, R> {

    /**
     * Applies {@code first} to the input and then {@code second} to its result.
     *
     * @param first  the function to apply first.
     * @param second the function to apply to the result of {@code first}.
     * @param t      the input.
     * @return the result of {@code second}.
     */
    static <T, I, R> Object chainApply(final ThrowingFunction<T, I> first, final ThrowingFunction<? super I, ? extends R> second,
                                       final T t) {
        try {
            // first runs before second; if first throws, second is never called. The result is
            // typed Object, so callers cast.
            return second.apply(first.apply(t));
        } catch (final IOException e) {
            // Only IOException is converted; it leaves unchecked via rethrow, while runtime
            // exceptions pass through as they are.
            throw rethrow(e);
        }
    }

    /**
     * Static counterpart of identity().apply; returns its argument and never throws.
     */
    static Object passThrough(final Object t) {
        return t;
    }

    /**
     * Applies {@code function} to the input and passes its result to {@code consumer}.
     *
     * @param <T>      the type of the input to the operation
     * @param <R>      the type of the result of the operation
     * @param function A function to apply first.
     * @param consumer Accepts the result of the function.
     * @param t        the input.
     */
    static <T, R> void acceptAfter(final ThrowingFunction<T, R> function, final ThrowingConsumer<? super R> consumer, final T t) {
        try {
            // consumer only runs if function returns normally.
            consumer.accept(function.apply(t));
        } catch (final IOException e) {
            throw rethrow(e);
        }
    }

    /**
     * Returns a {@link ThrowingFunction} that always returns its input argument.
     *
     * @param <T> the type of the input and output objects to the function
     * @return a function that always returns its input argument
     */
    static <T> ThrowingFunction<T, T> identity() {
        // A new instance on every call, so two identity() results are never the same object.
        return new IdentityFunction();
    }

    /**
     * Applies {@code after} to the input and maps its result with {@code mapper}.
     *
     * @param after  the function to apply first.
     * @param mapper This method maps the result of {@code after}.
     * @param i      the input.
     * @return The mapped result.
     */
    static <T, I, R> Object mapAfter(final ThrowingFunction<I, R> after, final Function<? super R, ? extends T> mapper,
                                     final I i) {
        try {
            // mapper is a plain Function, so only after declares the IOException caught below.
            return mapper.apply(after.apply(i));
        } catch (final IOException e) {
            throw rethrow(e);
        }
    }

    /**
     * Applies {@code after} to the input and passes its result to {@code function}.
     *
     * @param <T>      the type of the input to the operation.
     * @param <R>      the type of the result of the operation.
     * @param after    the function to apply first.
     * @param function Accepts the result of {@code after}.
     * @param t        the input.
     */
    static <T, R> void consumeAfter(final ThrowingFunction<T, R> after, final Consumer<? super R> function, final T t) {
        try {
            // function runs only on after's result; a plain Consumer cannot declare IOException.
            function.accept(after.apply(t));
        } catch (final IOException e) {
            throw rethrow(e);
        }
    }

    /**
     * Applies {@code after} to the value given by {@code supplier}.
     *
     * @param after    The operation to apply.
     * @param supplier Supplies the input.
     * @param <T>      the type of the input.
     * @return The result of {@code after}.
     */
    static <T> Object applyFromSupplier(final ThrowingFunction<T, ?> after, final Supplier<? extends T> supplier) {
        try {
            // Of the two, only after declares IOException.
            return after.apply(supplier.get());
        } catch (final IOException e) {
            throw rethrow(e);
        }
    }

    static <T, I> Object applyToSupplier(final ThrowingFunction<I, T> after, final ThrowingSupplier<? extends I> supplier) {
        // Unlike applyFromSupplier, the supplier may throw IOException too; after is then not
        // called.
        try {
            return after.apply(supplier.get());
        } catch (final IOException e) {
            throw rethrow(e);
        }
    }

    /**
     * Applies {@code function} to the input and then {@code after} to its result.
     *
     * @param <T>      the type of the input to {@code after}.
     * @param <R>      the type of the result of the operation.
     * @param after    the operation to perform after {@code function}.
     * @param function the operation to execute first.
     * @param v        the input.
     * @return The result of {@code after}.
     */
    static <V, T, R> Object andThenApply(final ThrowingFunction<T, R> after, final Function<? super V, ? extends T> function,
                                         final V v) {
        try {
            // Despite the parameter order, function runs first and after second.
            return after.apply(function.apply(v));
        } catch (final IOException e) {
            throw rethrow(e);
        }
    }

    static <T, V, R> Object composeBefore(final ThrowingFunction<T, R> after, final ThrowingFunction<V, ? extends T> before,
                                          final V v) {
        try {
            // before runs first; its IOException is rethrown like after's.
            return after.apply(before.apply(v));
        } catch (final IOException e) {
            throw rethrow(e);
        }
    }


    /**
     * The single abstract method; implementations may throw IOException, which the static helpers
     * rethrow unchecked.
     */
    R apply(T t) throws IOException;

    /**
     * Returns a composed function that first applies the {@code before}
     * function to its input, and then applies this function to the result.
     * If evaluation of either function throws an exception, it is relayed to
     * the caller of the composed function.
     *
     * @param <V>    the type of input to the {@code before} function, and to the
     *               composed function
     * @param before the function to apply before this function is applied
     * @return a composed function that first applies the {@code before}
     * function and then applies this function
     * @throws NullPointerException if before is null
     */
    default <V> ThrowingFunction<V, R> composeWith(final ThrowingFunction<V, ? extends T> before) {
        Objects.requireNonNull(before, "before");
        // Unlike compose, before may itself throw IOException, which the composed function
        // declares rather than hides.
        return v -> apply(before.apply(v));
    }

    /**
     * Returns a composed function that first applies this function to
     * its input, and then applies the {@code after} function to the result.
     * If evaluation of either function throws an exception, it is relayed to
     * the caller of the composed function.
     *
     * @param <V>   the type of output of the {@code after} function, and of the
     *              composed function
     * @param after the function to apply after this function is applied
     * @return a composed function that first applies this function and then
     * applies the {@code after} function
     * @throws NullPointerException if after is null
     */
    default <V> ThrowingFunction<T, V> thenApply(final ThrowingFunction<? super R, ? extends V> after) {
        Objects.requireNonNull(after, "after");
        // Exceptions here stay checked: the composed apply declares IOException instead of using
        // rethrow.
        return t -> after.apply(apply(t));
    }

    /**
     * Returns a composed function that first applies this function to
     * its input, and then applies the {@code supplier} function to the result.
     * If evaluation of either function throws an exception, it is relayed to
     * the caller of the composed function.
     *
     * @param <V>      the type of output of the {@code supplier} function, and of the
     *                 composed function
     * @param supplier the function to apply after this function is applied
     * @return a composed function that first applies this function and then
     * applies the {@code supplier} function
     * @throws NullPointerException if supplier is null
     */
    default <V> ThrowingFunction<T, V> andThen(final Function<? super R, ? extends V> supplier) {
        // Null is rejected when composing, not when the composed function is applied.
        Objects.requireNonNull(supplier, "after");
        return t -> supplier.apply(apply(t));
    }

    /**
     * Returns a composed function that first applies the {@code before}
     * function to its input, and then applies this function to the result.
     * If evaluation of either function throws an exception, it is relayed to
     * the caller of the composed function.
     *
     * @param <V>    the type of input to the {@code before} function, and to the
     *               composed function
     * @param before the function to apply before this function is applied
     * @return a composed function that first applies the {@code before}
     * function and then applies this function
     * @throws NullPointerException if before is null
     */
    default <V> ThrowingFunction<V, R> compose(final Function<? super V, ? extends T> before) {
        Objects.requireNonNull(before, "before");
        // before is a plain Function, so only this function declares IOException.
        return v -> apply(before.apply(v));
    }

    /**
     * Returns a composed supplier that first gets a value from {@code supplier}
     * and then applies this function to it.
     * If evaluation of either throws an exception, it is relayed to
     * the caller of the composed supplier.
     *
     * @param supplier the supplier whose value this function is applied to
     * @return a composed supplier that first gets from {@code supplier} and
     * then applies this function
     * @throws NullPointerException if supplier is null
     */
    default ThrowingSupplier<R> supplyThenApply(final Supplier<? extends T> supplier) {
        Objects.requireNonNull(supplier, "before");
        // Same shape as applySupplier but accepts a plain Supplier that cannot declare
        // IOException.
        return () -> apply(supplier.get());
    }

    /**
     * Returns a composed supplier that first supplies {@code before} and
     * then applies this function to the result.
     * If evaluation of either function throws an exception, it is relayed to
     * the caller of the composed function.
     *
     * @param supplier the supplier to apply
     * @return a composed function that first applies {@code supplier} and
     * then applies this function
     * @throws NullPointerException if before is null
     */
    default ThrowingSupplier<R> applySupplier(final ThrowingSupplier<? extends T> supplier) {
        Objects.requireNonNull(supplier, "before");
        // supplier.get runs first; if it throws, this function is not applied.
        return () -> apply(supplier.get());
    }

    /**
     * Overloads andThen(Function); an implicitly typed lambda with a method-call body fits both,
     * so callers may need an explicit parameter type or cast.
     */
    default ThrowingConsumer<T> andThen(final Consumer<? super R> supplier) {
        Objects.requireNonNull(supplier, "after");
        return t -> supplier.accept(apply(t));
    }

    /**
     * Like the Consumer overload of andThen, but the consumer may throw IOException; its own name
     * keeps it out of the andThen overloads.
     */
    default ThrowingConsumer<T> applyThenAccept(final ThrowingConsumer<? super R> supplier) {
        Objects.requireNonNull(supplier, "after");
        return t -> supplier.accept(apply(t));
    }

    // Rethrows the checked exception without declaring it.
    @SuppressWarnings("unchecked")
    static <E extends Throwable> RuntimeException rethrow(final Throwable e) throws E {
        // Same unchecked rethrow as in ThrowingConsumer: E becomes RuntimeException at call sites
        // and the erased cast lets the checked exception through.
        throw (E) e;
    }
}
