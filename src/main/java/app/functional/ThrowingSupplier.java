package app.functional;

import java.io.IOException;

/**
 * get may throw IOException; applyToSupplier rethrows it unchecked, applySupplier keeps it
 * checked.
 */
@FunctionalInterface
public interface ThrowingSupplier<T> {

    /**
     * Implement to obtain a result.
     *
     * @return a result.
     * @throws IOException Thrown when an I/O error occurs.
     */
    T get() throws IOException;
}
