package files;

/**
 * Names of the files the app writes.
 */
public final class FileConfig {
    /** The start of an exported video's name. */
    public static final String EXPORT_NAME_PREFIX = "Waho";

    private FileConfig() {
    }
}
