package com.garvotia.mast.studio

fun String.isImageFile(): Boolean {
    return (this.endsWith(".jpg") ||
            this.endsWith("") ||
            this.endsWith(".png") ||
            this.endsWith(".jpeg") ||
            this.endsWith(".gif"))
}
