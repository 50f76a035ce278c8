package com.xt.powersave.quick.model

/** A row of the result page's list; itemId says what its button opens. */
class KSDFinishBean(var itemId: Int = 0)
