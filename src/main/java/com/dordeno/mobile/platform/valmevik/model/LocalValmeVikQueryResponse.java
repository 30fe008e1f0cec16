package com.dordeno.mobile.platform.valmevik.model;

import androidx.annotation.Keep;

/**
 * Answer of the pre-make query (file/preMake/queryResult); same shape as the composite query.
 */
@Keep
public class LocalValmeVikQueryResponse extends ValmeVikQueryResponse {
}
