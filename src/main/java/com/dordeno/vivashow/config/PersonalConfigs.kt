/*
 * Keeps a process-wide list of personal recommendation config items. The list is filled from a
 * JSON string in preferences by loadConfigs, or replaced whole by the setters. Lookups take the
 * first item whose configKey matches, and some then parse its recConfig as a JSON object, printing
 * any parse error and falling back to false or null.
 */
package com.dordeno.vivashow.config

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.dordeno.vivashow.entity.PersonalConfigItemData
import com.dordeno.vivashow.entity.PersonalConfigRespData
import app.util.BuildFlags
import app.util.PreferenceUtils
import appcontext.AppContextHolder

object PersonalConfigs {

    /**
     * Computed once on first access. PRE_RELEASE is tested before TEST, so a build with both flags
     * reads the release key, and only TEST alone reads the debug key.
     */
    val recommendConfigKey: String by lazy {
        if (BuildFlags.PRE_RELEASE) {
            "release_recommend_personal_configs"
        } else if (BuildFlags.TEST){
            "debug_recommend_personal_configs"
        } else {
            "release_recommend_personal_configs"
        }
    }

    private var configList = listOf<PersonalConfigItemData>()
    const val perConfigProKey = "per_config_pro"
    const val perProTemplateAdConfigKey = "per_pro_template_ad_config"

    fun loadConfigs(){
        AppContextHolder.getContext()
        val recommendConfigStr = PreferenceUtils.getString(recommendConfigKey, "")
        var configData:PersonalConfigRespData? = null
        try {
            configData = Gson().fromJson(recommendConfigStr, PersonalConfigRespData::class.java)
        }catch (e: Exception){
            e.printStackTrace()
        }
        // An empty stored string makes Gson return null, and a parse error leaves configData null;
        // either case, or a null recList, leaves configList empty.
        configList = configData?.recList ?: listOf()
    }

    /**
     * 获取key所对应的recconfig
     */
    fun getRecConfigByKey(key: String?): String? {
        // When several items share a key, the first one wins.
        return configList.find { it.configKey == key }?.recConfig
    }

    /**
     * 是否为pro用户
     */
    fun isPro():Boolean{
        val proConfigStr = getRecConfigByKey(perConfigProKey)
        var ispro = false
        try {
            if(!proConfigStr.isNullOrEmpty()){
                val jo = JsonParser.parseString(proConfigStr).asJsonObject
                // {"ispro":1} gives true and {"ispro":0} gives false; a missing field or
                // non-object JSON throws, is caught, and leaves false.
                ispro = 1 == jo["ispro"].asInt
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        return ispro
    }

    /**
     * pro的trace
     */
    fun getProConfigTrace(): String{
        val proTrace = configList.find{ it.configKey == perConfigProKey }?.configTrace
        return if(proTrace.isNullOrEmpty()){
            ""
        }else{
            proTrace
        }
    }

    /**
     * setter
     */
    fun setConfigList(configList: List<PersonalConfigItemData>){
        this.configList = configList
    }

    /**
     * 新的list替换旧的list
     */
    fun replaceConfigList(list: List<PersonalConfigItemData>){
        this.configList = list
    }

    /**
     * getter
     */
    fun getConfigList(): List<PersonalConfigItemData>{
        return configList
    }

    fun hasProConfig():Boolean{
        // True whenever an item with the pro key exists, even with an empty recConfig, so this can
        // be true while isPro is false.
        return configList.find{ it.configKey == perConfigProKey}!=null
    }

    /**
     * 获取默认使用的json配置的key
     * PRE_RELEASE或TEST包默认使用配置 "debug_recommend_personal_configs"
     * 其他包默认使用配置 "release_recommend_personal_configs"
     */
    @JvmStatic
    fun getDefaultRecommendKey(): String {
        return chooseRecommendKey()
    }

    @JvmStatic
    fun chooseRecommendKey(): String {
        // Either flag selects the debug key, so a PRE_RELEASE build gets a different key here than
        // from recommendConfigKey.
        return if (BuildFlags.PRE_RELEASE || BuildFlags.TEST) {
            "debug_recommend_personal_configs"
        } else {
            "release_recommend_personal_configs"
        }
    }

    /**
     * 获取pro模板广告配置中的effectiveTime
     */
    fun getProTemplateEffectiveTime(): Int? {
        val recConfig = getRecConfigByKey(perProTemplateAdConfigKey)
        if(recConfig.isNullOrEmpty()){
            return null
        }
        var effectiveTime:Int? = null
        try {
            val jsonObject = JsonParser.parseString(recConfig).asJsonObject
            // {"effectiveTime":30} gives 30; a missing field or a non-numeric value throws, is
            // caught, and null is returned.
            effectiveTime = jsonObject["effectiveTime"].asInt
        }catch (e: Exception){
            e.printStackTrace()
        }
        return effectiveTime
    }
}
