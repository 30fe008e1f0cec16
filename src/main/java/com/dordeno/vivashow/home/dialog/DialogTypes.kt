/*
 * Two named integer constants that label dialog types as 0 and 1.
 */
package com.dordeno.vivashow.home.dialog

object DialogTypes {
    const val TYPE_FIRST = 0
    const val TYPE_SECOND = 1
}
