/*
 * Extension shorthands that route View clicks through ConfirmUtil.onClick's ClickBinder.
 */
package com.xt.powersave.quick.ext

import android.view.View

fun View.confirm(block: () -> Unit) = ConfirmUtil.onClick(this, block)

fun View.setOnSingleListener(block: (View) -> Unit) = ConfirmUtil.onClick(this) { block(this) }
