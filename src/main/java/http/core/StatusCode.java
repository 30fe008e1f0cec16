/*
 * Source-only annotation of int status constants; -999 is the unknown status.
 */
package http.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StatusCode {
    int STATUS_TEN = 10;
    int STATUS_TWENTY = 20;
    int STATUS_TWENTY_ONE = 21;
    int STATUS_SIX = 6;
    int STATUS_UNKNOWN = -999;
}
