/*
 * Calls the remote API for feedback and update checks and turns each response into a
 * KSDResultData. Each public suspend method wraps its private request in CoroutineRunner.run. Each
 * request builds a new KSDRetrofitClient(2) service. A response code of 200 becomes Success with
 * the response data, and any other code becomes Error holding an IOException.
 */
package com.xt.powersave.quick.repository.datasource

import com.xt.powersave.quick.apix.KSDApiService
import com.xt.powersave.quick.apix.KSDRetrofitClient
import com.xt.powersave.quick.model.KSDFeedbackBean
import com.xt.powersave.quick.model.KSDResultData
import com.xt.powersave.quick.model.KSDUpdateBean
import com.xt.powersave.quick.model.KSDUpdateRequest
import com.xt.powersave.quick.util.CoroutineRunner
import java.io.IOException

class KSDRemoteDataSource {
    suspend fun feedback(bean: KSDFeedbackBean): KSDResultData<String> {
        return CoroutineRunner.run {
            requestFeedback(bean)
        }
    }

    private suspend fun requestFeedback(bean: KSDFeedbackBean): KSDResultData<String> {
        val service: KSDApiService = KSDRetrofitClient(2).getService()
        val result = service.getFeedResult(bean)
        if (result.code == 200) {
            return KSDResultData.Success(result.data)
        } else {
            // The server message is appended straight after the prefix with no separator.
            return KSDResultData.Error(IOException("Failed to get feedback" + result.message))
        }
    }

    suspend fun getUpdateStatu(request: KSDUpdateRequest): KSDResultData<KSDUpdateBean> {
        return CoroutineRunner.run {
            updateStatu(request)
        }
    }

    private suspend fun updateStatu(request: KSDUpdateRequest): KSDResultData<KSDUpdateBean> {
        val service: KSDApiService = KSDRetrofitClient(2).getService()
        val result = service.getUpdate(request)
        if (result.code == 200) {
            return KSDResultData.Success(result.data)
        } else {
            return KSDResultData.Error(IOException("Failed to a" + result.message))
        }
    }
}
