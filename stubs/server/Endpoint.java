package server;

/**
 * Part of the in-process stand-in for the app's backend API server (see AppServer): one path's
 * handler. It returns the "data" of the answer envelope (a JsonElement, a Map/List or a bean that
 * Gson writes, or null), or throws ApiError.
 */
public interface Endpoint {
    Object handle(Call call) throws Exception;
}
