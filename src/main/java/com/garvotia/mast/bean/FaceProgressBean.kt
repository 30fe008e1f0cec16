/*
 * Parcelable progress snapshot where progress and waitCount may be null but the queue flag must be
 * given.
 */
package com.garvotia.mast.bean

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class FaceProgressBean(
    var progress: Int?,
    var waitCount: Int?,
    var isInMakeQueue: Boolean,
) : Parcelable
