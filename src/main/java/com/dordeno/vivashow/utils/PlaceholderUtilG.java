/*
 * Declares an empty final class; it has no fields and no methods.
 */
package com.dordeno.vivashow.utils;

public final class PlaceholderUtilG {
}
