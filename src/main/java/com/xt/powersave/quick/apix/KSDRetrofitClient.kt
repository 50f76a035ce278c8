package com.xt.powersave.quick.apix

import com.xt.powersave.quick.R
import com.xt.powersave.quick.app.KSDMyApplication
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the API service; every type talks to the one server that baseUrl() names.
 */
class KSDRetrofitClient(val type: Int) {
    fun getService(): KSDApiService = Retrofit.Builder()
        .baseUrl(baseUrl())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(KSDApiService::class.java)

    companion object {
        /** The system property ksd.api.base when set, else the api_base_url string resource. */
        @JvmStatic
        fun baseUrl(): String =
            System.getProperty("ksd.api.base") ?: KSDMyApplication.CONTEXT.getString(R.string.api_base_url)
    }
}
