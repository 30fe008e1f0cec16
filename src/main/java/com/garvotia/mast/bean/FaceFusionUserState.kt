/*
 * Holds four user-category codes that default to 0 through 3 in declaration order.
 */
package com.garvotia.mast.bean

import androidx.annotation.Keep

@Keep
data class FaceFusionUserState(
    var generalUser: Int = 0,
    var subscriberUser: Int = 1,
    var adUser: Int = 2,
    var newUser: Int = 3
)
