package exportutil;

import com.lorlavia.mobile.tools.service.engine.ExportType;

/**
 * The part of an exported file's name that tells its export type.
 */
public final class ExportTypeUtils {
    private ExportTypeUtils() {
    }

    /** Empty for a normal export, "_" and the type's name for the others. */
    public static String getNameSuffix(ExportType type) {
        return type == null || type == ExportType.normal ? "" : "_" + type.name();
    }
}
