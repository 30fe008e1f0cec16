/*
 * Declares a FileProvider subclass of its own with no added behaviour.
 */
package com.dordeno.xiaoying.ads.xyads.ads.common

import androidx.core.content.FileProvider

internal class  XYAdsFileProvider : FileProvider()
