/*
 * Sends one CloudQueryResponse converted from the stored melt-face query response, or an
 * IllegalArgumentException when that response is null. CompositeProjectImpl.query creates one for
 * each reply to a melt-face status query.
 */
package com.dordeno.mobile.engine.composite;

import com.dordeno.mobile.engine.composite.model.CloudQueryResponse;
import com.dordeno.mobile.platform.valmevik.model.TencentCompositeQueryResponse;

import os.b0_2;
import os.c0_2;

public class TencentQueryEmitter implements c0_2<CloudQueryResponse> {

  public final CompositeProjectImpl project;
  public final TencentCompositeQueryResponse response;

  public TencentQueryEmitter(
      final CompositeProjectImpl project,
      final TencentCompositeQueryResponse response) {
    this.project = project;
    this.response = response;
  }

  @Override
  public void a(b0_2<CloudQueryResponse> emitter)
      throws Exception {
    if (response == null) {
      emitter.onError(new IllegalArgumentException("tencentCompositeQueryResponse is null"));
    } else {
      emitter.onNext(CloudQueryResponse.toCloudQueryResponse(response));
    }
  }
}
