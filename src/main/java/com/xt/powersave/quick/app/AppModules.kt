/*
 * Builds the app's Koin dependency graph from a view-model module and a data module, which
 * getModules hands to Koin at startup; each view model and repository gets its one constructor
 * argument from this graph by type.
 */
package com.xt.powersave.quick.app

import com.xt.powersave.quick.repository.KSDFeedbackRepository
import com.xt.powersave.quick.repository.KSDMainRepository
import com.xt.powersave.quick.repository.SplashRepository
import com.xt.powersave.quick.repository.datasource.KSDRemoteDataSource
import com.xt.powersave.quick.vm.KSDFeedbackViewModel
import com.xt.powersave.quick.vm.KSDMainViewModel
import com.xt.powersave.quick.vm.KSDSplashViewModel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

fun getModules(): List<Module> {
    return appModules
}

private val viewModelModule = module {

    // get() is resolved when the view model is requested, so a missing binding fails then, not at
    // startup.
    viewModel { KSDFeedbackViewModel(get()) }

    viewModel { KSDSplashViewModel(get()) }

    viewModel { KSDMainViewModel(get()) }
}

private val dataModule = module {
    // single keeps one lazily created instance per Koin container.
    single { KSDRemoteDataSource() }

    single {
        KSDFeedbackRepository(
            get(),
        )
    }

    single {
        SplashRepository(
            get(),
        )
    }

    single {
        KSDMainRepository(
            get(),
        )
    }
}

// Built once, after both modules are initialized
private val appModules = listOf(viewModelModule, dataModule)
