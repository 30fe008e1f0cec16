/*
 * Contract for handing a cache file to an eviction policy.
 */
package app.cache;

import java.io.File;
import java.io.IOException;

public interface FileRemover {

    void evict(File file) throws IOException;
}
