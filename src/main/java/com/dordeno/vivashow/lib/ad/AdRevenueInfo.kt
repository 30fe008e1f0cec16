/*
 * Holds the revenue details for one ad event: the identifiers copied from an AdInfo, the paid
 * value in micros, and the platform, adapter and precision codes, each kept as a decimal string.
 * The secondary constructor and the Int setters store those codes through toString, and
 * revenueAmount converts micros into currency units.
 */
package com.dordeno.vivashow.lib.ad

import ui.AdInfo
import java.math.BigDecimal

class AdRevenueInfo() {

    var adSourceId: String? = null
    var networkName: String? = null
    var adPosition: String? = ""
    var adSourceName: String? = null
    var adUnitId: String = ""
    var valueMicros:Long = 0
    var adValueSupport: Int = 1
    var adFormat: String = ""
    var adPlacement:String? = null
    var adSourceType:String? = null
    var adapterType: String = ""
    var precisionType: String = ""
    var realPlatform: String   = ""
    var currencyCode: String = ""
    var responseAdId: String = ""

    constructor(realPlatform: Int, networkName: String,adapterType: Int,adValueSupport: Int,adUnitId:String) : this() {
        this.adapterType = adapterType.toString()
        this.realPlatform = realPlatform.toString()
        this.adValueSupport = adValueSupport
        this.adUnitId = adUnitId
        this.networkName = networkName
    }

    fun setAdapterType(value:Int){
        adapterType = value.toString()
    }

    fun setPrecisionType(value:Int){
        precisionType = value.toString()
    }

    fun setRealPlatform(value:Int){
        realPlatform = value.toString()
    }

    fun applyAdInfo(xyAdInfo: AdInfo?) {
        // A null AdInfo leaves every field unchanged.
        if (xyAdInfo != null) {
            adUnitId = xyAdInfo.adUnitId
            adSourceId = xyAdInfo.adSourceId
            adSourceName = xyAdInfo.adSourceName
        }
    }

    val revenueAmount: String
        get() {
        // Divides by one million as a Double, and BigDecimal then parses that text, so 1500000
        // micros gives "1.5".
        val amount =  BigDecimal("${valueMicros/1000000.0}")
        return amount.toString()
    }

    /**
     * adValueSupport defaults to FLAG_ENABLED.
     */
    companion object {
        const val FLAG_DISABLED = 0
        const val FLAG_ENABLED = 1
    }

}
