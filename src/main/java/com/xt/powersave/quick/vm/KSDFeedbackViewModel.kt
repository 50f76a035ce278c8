/*
 * Sends a feedback bean to the repository on the IO dispatcher and publishes the string from a
 * successful result through LiveData, inside a job the caller can cancel.
 */
package com.xt.powersave.quick.vm

import androidx.lifecycle.MutableLiveData
import com.xt.powersave.quick.model.KSDFeedbackBean
import com.xt.powersave.quick.model.KSDResultData
import com.xt.powersave.quick.repository.KSDFeedbackRepository
import com.xt.powersave.quick.vm.base.KSDBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class KSDFeedbackViewModel(
    private val SJFeedbackRepository: KSDFeedbackRepository
) : KSDBaseViewModel() {

    val feedbackLiveData = MutableLiveData<String>()

    fun getFeedback(beanYJ: KSDFeedbackBean): Job {
        // Runs through the base view model's coroutine launcher
        return launch {
            // The repository call runs on the IO dispatcher, and the coroutine resumes in its
            // launching context afterwards.
            val result = withContext(Dispatchers.IO) {
                SJFeedbackRepository.feedback(beanYJ)
            }
            // Any result other than Success leaves feedbackLiveData unchanged, so observers get no
            // signal on failure.
            if (result is KSDResultData.Success) {
                feedbackLiveData.value = result.data
            }
        }
    }
}
