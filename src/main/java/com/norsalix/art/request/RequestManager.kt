/*
 * Keeps one Retrofit client for ApiService, built lazily on the first getApiService call from the
 * resource base URL with Gson parsing. Callbacks are posted to the main looper, so enqueue
 * callbacks may touch views.
 */
package com.norsalix.art.request

import android.os.Handler
import android.os.Looper
import com.norsalix.art.PaintingApplication
import com.painting.book.color.by.numbers.painting.us.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RequestManager {
    private val service: ApiService by lazy {
        val mainThread = Handler(Looper.getMainLooper())
        Retrofit.Builder()
            .baseUrl(PaintingApplication.instance.getString(R.string.api_base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { mainThread.post(it) }
            .build()
            .create(ApiService::class.java)
    }

    fun getApiService(): ApiService = service
}
