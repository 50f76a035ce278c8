/*
 * Fetches update information for a request through the remote data source and returns the wrapped
 * KSDUpdateBean or an error.
 */
package com.xt.powersave.quick.repository

import com.xt.powersave.quick.model.KSDResultData
import com.xt.powersave.quick.model.KSDUpdateBean
import com.xt.powersave.quick.model.KSDUpdateRequest
import com.xt.powersave.quick.repository.datasource.KSDRemoteDataSource

class KSDMainRepository(private val mainDatasource: KSDRemoteDataSource) {
    suspend fun getUpdate(request: KSDUpdateRequest): KSDResultData<KSDUpdateBean> {
        // apply yields its receiver, so whatever the data source returns is passed back as is.
        return mainDatasource.getUpdateStatu(request).apply {
            when (this) {
                is KSDResultData.Success -> {

                }

                is KSDResultData.Error -> {

                }
            }
        }
    }
}
