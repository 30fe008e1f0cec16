/*
 * Serializable model, marked @Keep, for one second-level tab: display name, two order values, an
 * event and a selection flag.
 */
package com.dordeno.vivashow.template

import androidx.annotation.Keep

import java.io.Serializable

@Keep
class SecondTab:Serializable{
    var name:String? = null
    var realOrder = 0
    var order = 0
    var event: EventBean? = null
    var isSelected = false
}
