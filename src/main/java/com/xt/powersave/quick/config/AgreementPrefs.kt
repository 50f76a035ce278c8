/*
 * Stores whether the agreement was accepted as a boolean in the app_config store, and reads false
 * until it is first set.
 */
package com.xt.powersave.quick.config

import com.xt.powersave.quick.util.KeyValueStore

object AgreementPrefs {
    var agreementStatus: Boolean
        get() = KeyValueStore.store("app_config").getBoolean("agreement_status", false)
        set(value) {
            KeyValueStore.store("app_config").putBoolean("agreement_status", value)
        }
}
