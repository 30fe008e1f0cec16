package com.dordeno.mobile.platform.valmevik.model;

import androidx.annotation.Keep;

/**
 * Answer of file/out/make; same ids as the composite make.
 */
@Keep
public class TencentCompositeMakeResponse extends ValmeVikMakeResponse {
}
