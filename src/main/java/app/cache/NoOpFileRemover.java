/*
 * FileRemover whose evict does nothing, so no cache file is ever deleted through it.
 */
package app.cache;

import java.io.File;
import java.io.IOException;

public class NoOpFileRemover implements FileRemover {
    public NoOpFileRemover() {
    }

    @Override
    public void evict(File file) throws IOException {

    }

    public NoOpFileRemover(int i) {
    }
}
