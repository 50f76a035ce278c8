package com.xt.powersave.quick.ui.calculator

/** A selectable calculator style: the stored style id and its preview drawable. */
class StyleJPBean(val id: Int, val resouceId: Int)
