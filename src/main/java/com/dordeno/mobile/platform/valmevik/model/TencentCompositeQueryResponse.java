package com.dordeno.mobile.platform.valmevik.model;

import androidx.annotation.Keep;

/**
 * Answer of file/out/queryResult; same shape as the composite query.
 */
@Keep
public class TencentCompositeQueryResponse extends ValmeVikQueryResponse {
}
