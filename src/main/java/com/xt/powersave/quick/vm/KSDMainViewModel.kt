/*
 * Fetches update information through the repository on the IO dispatcher and publishes it via
 * LiveData, substituting a bean with status 0 when a successful response carries no data.
 */
package com.xt.powersave.quick.vm

import androidx.lifecycle.MutableLiveData
import com.xt.powersave.quick.model.KSDResultData
import com.xt.powersave.quick.model.KSDUpdateBean
import com.xt.powersave.quick.model.KSDUpdateRequest
import com.xt.powersave.quick.repository.KSDMainRepository
import com.xt.powersave.quick.vm.base.KSDBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class KSDMainViewModel (private val SJMainRepository: KSDMainRepository) : KSDBaseViewModel() {

    val updateData = MutableLiveData<KSDUpdateBean>()

    fun getMainUpdate(body: KSDUpdateRequest) = launch {
        val data = withContext(Dispatchers.IO) {
            SJMainRepository.getUpdate(body)
        }
        // Results other than Success are dropped, so observers get nothing when the call fails.
        if (data is KSDResultData.Success) {
            // A null payload still emits a bean, so observers receive a value after every
            // successful call.
            if (data.data == null) {
                val bean = KSDUpdateBean()
                bean.status = 0
                updateData.value = bean
            } else {
                updateData.value = data.data
            }
        }
    }
}
