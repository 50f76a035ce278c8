/*
 * Holds a remote data source but defines no operations of its own.
 */
package com.xt.powersave.quick.repository

import com.xt.powersave.quick.repository.datasource.KSDRemoteDataSource

class SplashRepository(private val splashSJRemoteDataSource: KSDRemoteDataSource)
