package com.dordeno.mobile.platform.viva_setting;

import androidx.annotation.Keep;

/**
 * A media source forced for testing: its type ("organic", "FaceBook", "Tiktok", "UAC", ... or
 * "turn-off"), a vcm id, a Play install referrer, a Facebook deferred deep link and a TikTok
 * attribution, each used instead of what the real source would give.
 */
@Keep
public class TestMediaSource {
    public String type;
    public String vcmId;
    public String gpRefer;
    public String facebookDefferDeepLink;
    public String tikTok;
}
