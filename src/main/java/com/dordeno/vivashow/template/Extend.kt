/*
 * Serializable wrapper, marked @Keep, for a list of second-level tabs; it can be built empty or
 * from a list.
 */
package com.dordeno.vivashow.template

import androidx.annotation.Keep

import java.io.Serializable

@Keep
class Extend() : Serializable {
    var secondTabList: List<SecondTab>? = null
    constructor(secondTabList: List<SecondTab>) : this(){
        this.secondTabList = secondTabList
    }
}
