/*
 * Contract for storing and fetching objects keyed by their Class.
 */
package store;

public interface ObjectStore {

    <T> void put(Class<T> targetClass, T obj);

    <T> T get(Class<T> targetClass);
}
