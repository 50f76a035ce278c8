/*
 * Holds a SplashRepository and adds no members beyond KSDBaseViewModel.
 */
package com.xt.powersave.quick.vm

import com.xt.powersave.quick.repository.SplashRepository
import com.xt.powersave.quick.vm.base.KSDBaseViewModel

class KSDSplashViewModel (private val splashRepository: SplashRepository) : KSDBaseViewModel() {

}
