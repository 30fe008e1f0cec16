/*
 * Tells whether a name ends in one of five lowercase image suffixes; matching is case-sensitive,
 * so a name ending in .JPG returns false.
 */
package com.garvotia.mast.studio

fun String.isImageFile(): Boolean {
    return (this.endsWith(".jpg") ||
            this.endsWith(".webp") ||
            this.endsWith(".png") ||
            this.endsWith(".jpeg") ||
            this.endsWith(".gif"))
}
