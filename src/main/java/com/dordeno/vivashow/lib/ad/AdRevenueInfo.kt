package com.dordeno.vivashow.lib.ad

import ui.AdInfo
import java.math.BigDecimal

/**
 * Mutable record of one ad revenue event. Platform, adapter and precision are kept as strings, so
 * the Int and String setters store the same form.
 */
class AdRevenueInfo() {

    private var adSourceId: String? = null
    private var networkName: String? = null
    private var adPosition: String? = ""
    private var adSourceName: String? = null
    private var adUnitId: String = ""
    /**
     * Revenue in millionths of the currency unit, as getRevenueAmount divides by 1,000,000.
     */
    private var valueMicros:Long = 0
    /**
     * Starts at 1, the same value as FLAG_ENABLED.
     */
    private var adValueSupport: Int = 1
    private var adFormat:String? = null
    private var adPlacement:String? = null
    private var adSourceType:String? = null
    private var adapterType:String? = null
    private var precisionType:String? = null
    private var realPlatform: String   = ""
    private var currencyCode:String? = null

    /**
     * Int arguments are stored as decimal strings, so adapterType 3 becomes "3". Fields not passed
     * keep their defaults.
     */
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

    fun setAdapterType(value:String?){
        adapterType = value
    }

    fun setPrecisionType(value:Int){
        precisionType = value.toString()
    }

    fun setPrecisionType(value:String?){
        precisionType = value
    }

    fun setRealPlatform(value:Int){
        realPlatform = value.toString()
    }

    fun setRealPlatform(value:String){
        realPlatform = value
    }

    fun setCurrencyCode(value:String?){
        currencyCode = value
    }

    fun setAdSourceId(value:String?){
        adSourceId = value
    }

    fun setNetworkName(value:String?){
        networkName = value
    }


    fun setAdPosition(value:String?){
        adPosition = value
    }

    fun setAdSourceName(value:String?){
        adSourceName = value
    }

    fun setAdUnitId(value:String){
        adUnitId = value
    }

    fun setValueMicros(value:Long){
        valueMicros = value
    }

    fun setAdValueSupport(value:Int){
        adValueSupport = value
    }

    fun setAdFormat(value:String?){
        adFormat = value
    }

    fun setAdPlacement(value:String?){
        adPlacement = value
    }

    fun setAdSourceType(value:String?){
        adSourceType = value
    }

    /**
     * A null argument changes nothing. Only the unit ID, source ID and source name are
     * overwritten.
     */
    fun applyAdInfo(xyAdInfo: AdInfo?) {
        if (xyAdInfo != null) {
            adUnitId = xyAdInfo.adUnitId
            adSourceId = xyAdInfo.adSourceId
            adSourceName = xyAdInfo.adSourceName
        }
    }


    fun getNetworkName(): String? {
        return this.networkName
    }

    fun getAdValueSupport():Int{
        return adValueSupport
    }

    fun getValueMicros():Long{
        return valueMicros
    }

    fun getAdSourceId(): String? {
        return this.adSourceId
    }

    fun getAdSourceName(): String? {
        return this.adSourceName
    }

    fun getAdUnitId(): String {
        return this.adUnitId
    }



    fun getAdPosition(): String? {
        return this.adPosition
    }

    fun getAdapterType():String?{
        return adapterType
    }


    fun getAdFormat():String?{
        return adFormat
    }

    fun getAdPlacement():String?{
        return adPlacement
    }
    fun getAdSourceType():String?{
        return adSourceType
    }

    fun getCurrencyCode():String?{
        return currencyCode
    }

    fun getRealPlatform(): String {
        return realPlatform
    }

    fun getPrecisionType():String?{
        return precisionType
    }

    fun getRevenueAmount(): String {
        // The division goes through Double before BigDecimal, so precision is that of a double.
        // For example, 1500000 gives "1.5" and 1 gives "0.0000010".
        val amount =  BigDecimal("${valueMicros/1000000.0}")
        return amount.toString()
    }

    companion object {
        const val FLAG_DISABLED = 0
        const val FLAG_ENABLED = 1
    }

}
