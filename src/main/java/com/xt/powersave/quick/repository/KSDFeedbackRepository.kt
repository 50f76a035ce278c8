/*
 * Passes a feedback submission to the remote data source and returns its Success or Error result
 * to the caller.
 */
package com.xt.powersave.quick.repository

import com.xt.powersave.quick.model.KSDFeedbackBean
import com.xt.powersave.quick.model.KSDResultData
import com.xt.powersave.quick.repository.datasource.KSDRemoteDataSource

class KSDFeedbackRepository(private val feedbackSJRemoteDataSource: KSDRemoteDataSource) {
    suspend fun feedback(bean: KSDFeedbackBean): KSDResultData<String> {
        // apply returns its receiver, so the data source's result reaches the caller unchanged.
        return feedbackSJRemoteDataSource.feedback(bean).apply {
            when (this) {
                is KSDResultData.Success -> {

                }

                is KSDResultData.Error -> {

                }
            }
        }
    }
}
