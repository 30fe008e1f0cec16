package server;

/**
 * Part of the in-process stand-in for the app's backend API server (see AppServer): an answer whose
 * envelope carries, beside "data", the total "count" of what it lists (one page of it in data),
 * as the template center's list answers do.
 */
public final class Counted {
    public final Object data;
    public final int count;

    public Counted(Object data, int count) {
        this.data = data;
        this.count = count;
    }
}
