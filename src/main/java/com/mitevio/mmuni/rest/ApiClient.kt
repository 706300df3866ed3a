package com.mitevio.mmuni.rest

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one Retrofit of the app. Its base URL is the setting mmuni.api.url, by default the backend
 * on this machine.
 */
object ApiClient {
    private val BASE_URL = System.getProperty("mmuni.api.url", "http://localhost:8765/")

    val client: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
