/*
 * Declares one method that supplies a string for an HTTP header.
 */
package network;

public interface HttpHeaderSource {
    String getStringForHttpHeader();
}
