package util;

/**
 * Hook for the privacy-notice content once it has arrived. The caller already keeps the item
 * itself, and nothing else in the app reads the content, so there is nothing more to do with it.
 */
public class ContentUtils {

    public static void handleContent(String content) {
    }
}
