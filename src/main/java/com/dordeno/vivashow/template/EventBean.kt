/*
 * Serializable event data; outside code can read code and parameter but cannot assign them.
 */
package com.dordeno.vivashow.template

import java.io.Serializable

class EventBean : Serializable {
    var code: String? = null
        private set
    var parameter: String? = null
        private set
    var parameterBean: ParameterBean? = null
}
