/*
 * Serializable parameter pair, an online day count and a tag ID, both read-only outside the class.
 */
package com.dordeno.vivashow.template

import java.io.Serializable

class ParameterBean : Serializable {

    var onlineDaysNum: String? = null
        private set

    var tagID: String? = null
        private set

}
