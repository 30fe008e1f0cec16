/* Stand-in for Fetch2 (com.tonyodev.fetch2, not served on Maven Central): the members the app calls. */
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Extras;

/**
 * Holds only url, file, id and extras; Fetch2's Request also has headers and priority.
 */
public class Request {
    private final String url;
    private final String file;
    private final int id;
    private Extras extras = new Extras(null);

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
        this.id = (url + file).hashCode();
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }

    public int getId() {
        return id;
    }

    public Extras getExtras() {
        return extras;
    }

    public void setExtras(Extras extras) {
        this.extras = extras == null ? new Extras(null) : extras;
    }
}
