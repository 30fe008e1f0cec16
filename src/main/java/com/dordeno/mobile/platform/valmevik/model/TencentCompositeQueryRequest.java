package com.dordeno.mobile.platform.valmevik.model;

import androidx.annotation.Keep;

/**
 * Body of file/out/queryResult, sent as Gson writes it.
 */
@Keep
public class TencentCompositeQueryRequest {
}
