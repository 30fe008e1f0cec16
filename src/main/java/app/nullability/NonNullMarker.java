package app.nullability;

import com.google.android.exoplayer2.util.NonNullApi;

/**
 * Interface-level non-null annotation.
 */
@NonNullApi
public interface NonNullMarker {
}
