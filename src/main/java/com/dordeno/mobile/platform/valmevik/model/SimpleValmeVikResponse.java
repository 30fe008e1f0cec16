package com.dordeno.mobile.platform.valmevik.model;

import androidx.annotation.Keep;

/**
 * Answer of the synchronous simple make (simple/make/sync): the finished result at once.
 */
@Keep
public class SimpleValmeVikResponse extends ValmeVikQueryResponse {
}
