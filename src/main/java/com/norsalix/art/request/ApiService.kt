/*
 * Retrofit declarations for the app's server. They post an email for an event, page a task list by
 * key with offset and limit, and list store items by placement, type and count. Every answer
 * arrives wrapped in ResultData.
 */
package com.norsalix.art.request

import com.minti.lib.StoreItem
import com.norsalix.art.model.PaintingTaskBrief
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {
    @FormUrlEncoded
    @POST("event/{eventId}/email")
    fun eventEmail(@Path("eventId") eventId: String, @Field("email") email: String): Call<ResultData<Any>>

    @GET("tasks/{key}")
    fun tasks(@Path("key") key: String, @Query("offset") offset: Int, @Query("limit") limit: Int): Call<ResultData<List<PaintingTaskBrief>>>

    @GET("store/items")
    fun storeItems(@Query("placement") placement: String, @Query("type") type: String, @Query("count") count: Int): Call<ResultData<List<StoreItem>>>
}
