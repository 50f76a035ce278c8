/*
 * Declares three Retrofit endpoints, each a suspend call returning a KSDApiResult envelope;
 * KSDRetrofitClient.getService builds the implementation against its base URL, with Gson
 * converting the bodies.
 */
package com.xt.powersave.quick.apix

import com.xt.powersave.quick.model.KSDFeedbackBean
import com.xt.powersave.quick.model.KSDUpdateBean
import com.xt.powersave.quick.model.KSDUpdateRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface KSDApiService {
    @GET("api/agreement/list")
    suspend fun getAgreementConfig(): KSDApiResult<List<KSDAgreementBean>>

    @POST("api/config/update")
    suspend fun getUpdate(@Body request: KSDUpdateRequest): KSDApiResult<KSDUpdateBean>

    @POST("api/feedback")
    suspend fun getFeedResult(@Body bean: KSDFeedbackBean): KSDApiResult<String>
}
