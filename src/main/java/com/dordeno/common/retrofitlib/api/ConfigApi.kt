/*
 * Declares three Retrofit POST endpoints. Each sends a raw RequestBody and gets its response
 * wrapped in MiddleBaseDataWrapper. The paths are compile-time constants in the companion so the
 * annotations can use them. queryEfficacy returns an RxJava Flowable, and the other two are
 * suspend functions.
 */
package com.dordeno.common.retrofitlib.api

import com.dordeno.vivashow.entity.PersonalConfigRespData
import com.dordeno.vivashow.entity.QueryAdRespData
import com.dordeno.vivashow.entity.QueryEfficacyRespData
import com.selterel.garvotia.retrofit.entity.base.MiddleBaseDataWrapper

import okhttp3.RequestBody

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.POST

interface ConfigApi {

    companion object ConfigApiCompanion {
        const val adConfigPath = "/api/rest/support/advertise/v2/queryConfigWithNewAb"
        const val efficacyPath = "/api/rest/support/efficacy/v2/queryEfficacy"
        const val personalConfigsPath = "/api/rest/rs/item/getPersonalConfigs"

    }

    /**
     * The return type is nullable, so Kotlin callers must handle null before subscribing.
     */
    @POST(efficacyPath)
    fun queryEfficacy(@Body requestBody: RequestBody): Flowable<MiddleBaseDataWrapper<QueryEfficacyRespData>>?

    @POST(adConfigPath)
    suspend fun queryAdConfig(@Body body: RequestBody): MiddleBaseDataWrapper<QueryAdRespData>

    @POST(personalConfigsPath)
    suspend fun queryPersonalConfigs(@Body requestBody: RequestBody): MiddleBaseDataWrapper<PersonalConfigRespData>
}
