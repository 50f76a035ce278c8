// Stand-in for a member of SwipeRecyclerView's SwipeMenuItem (com.yanzhenjie.recyclerview) that the served 1.3.2 lacks.
package com.xt.powersave.quick.ui.account

import androidx.annotation.ColorInt
import com.yanzhenjie.recyclerview.SwipeMenuItem

/** Sets the menu item's background colour. */
fun SwipeMenuItem.전약절전(@ColorInt color: Int): SwipeMenuItem = setBackgroundColor(color)
