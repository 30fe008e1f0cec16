package com.dordeno.mobile.platform.valmevik.model;

import androidx.annotation.Keep;

/**
 * Body of file/out/make (the outside composite), sent as Gson writes it.
 */
@Keep
public class TencentCompositeMakeRequest {
}
