package com.dordeno.xiaoying.ads.xyads.ads.ui

/**
 * The full-screen house ad for ads that ask for the second activity (AdInfo.useV2Activity); it
 * shows them as XYAdActivity does.
 */
class XYAdActivityV2 : XYAdActivity()
