package com.xt.powersave.quick.ui.account.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.GridLayout
import android.widget.RadioButton

/**
 * Radio group that lays its buttons out in a grid. mCheckedId holds the checked button's id, or -1
 * when none is checked.
 */
class MultiLineRadioGroup : GridLayout {
    private var mOnCheckedChangeListener: OnCheckedChangeListener? = null
    /**
     * Set while the group itself unchecks a button, so the child callback that follows is ignored
     * and does not re-enter the tracker.
     */
    private var mProtectFromCheckedChange: Boolean = false
    var mCheckedId = View.NO_ID
    private val mChildOnCheckedChangeListener: CompoundButton.OnCheckedChangeListener =
        CheckedStateTracker()
    /**
     * Property initializers run before the constructor body, so this is non-null when it is
     * registered as the hierarchy listener.
     */
    private val mPassThroughListener: PassThroughHierarchyChangeListener =
        this.PassThroughHierarchyChangeListener()

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(
        context, attrs, 0
    )

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {


        // set up a listener to track child checked changes and pass on our hierarchy change listener

        super.setOnHierarchyChangeListener(
            this.mPassThroughListener
        )
    }


    /**
     * A button that is added already checked takes over the selection. The tracker is attached
     * only later, in onChildViewAdded, so the button's own state fires no callback here.
     */
    override fun addView(view: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (view is RadioButton) {
            val button = view
            if (button.isChecked()) {
                // Guarded so that unchecking the previous button does not re-enter the tracker.
                mProtectFromCheckedChange = true
                if (mCheckedId != View.NO_ID) {
                    this.setCheckedStateForView(mCheckedId, false)
                }
                mProtectFromCheckedChange = false
                this.setCheckedId(button.getId())
            }
        }

        super.addView(view, index, params)
    }

    fun check(id: Int) {
        // don't even bother
        if (id == View.NO_ID || id != mCheckedId) {
            if (mCheckedId != View.NO_ID) {
                this.setCheckedStateForView(mCheckedId, false)
            }
            if (id != View.NO_ID) {
                this.setCheckedStateForView(id, true)
            }
            this.setCheckedId(id)
        }
    }

    /**
     * The listener is told the new id on every call, including -1 when the selection is cleared.
     */
    private fun setCheckedId(checkedId: Int) {
        val previousCheckedId = mCheckedId
        mCheckedId = checkedId
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener!!.onCheckedChanged(this, mCheckedId)
        }
    }

    fun setCheckedStateForView(viewId: Int, checked: Boolean) {
        // Searches this view's whole subtree. A missing id or a view that is not a RadioButton is
        // ignored.
        val checkedView = this.findViewById<View?>(viewId)
        if (checkedView != null && checkedView is RadioButton) {
            checkedView.setChecked(checked)
        }
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener) {
        mOnCheckedChangeListener = listener
    }

    fun interface OnCheckedChangeListener {
        /**
         * <p>Called when the checked radio button has changed. When the
         * selection is cleared, checkedId is [.NO_ID].</p>
         *
         * @param group     the group in which the checked radio button has changed
         * @param checkedId the unique identifier of the newly checked radio button
         */
        fun onCheckedChanged(group: MultiLineRadioGroup?, checkedId: Int)
    }

    private inner class CheckedStateTracker : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // An unguarded child change moves the selection to that button: the old one is
            // unchecked under the guard, then the new id is recorded.
            if (!mProtectFromCheckedChange) {
                mProtectFromCheckedChange = true
                if (mCheckedId != View.NO_ID) {
                    setCheckedStateForView(mCheckedId, false)
                }

                mProtectFromCheckedChange = false
                setCheckedId(buttonView.getId())
            }
        }
    }

    /**
     * <p>A pass-through listener acts upon the events and dispatches them
     * to another listener.</p>
     */
    private inner class PassThroughHierarchyChangeListener : OnHierarchyChangeListener {
        private var mOnHierarchyChangeListener: OnHierarchyChangeListener? = null

        /**
         * [android.view.ViewGroup.OnHierarchyChangeListener.onChildViewAdded]
         * of the layout's listener. The child view will also be set an [OnCheckedChangeListener]
         * by this class to know when the view was checked.
         */
        override fun onChildViewAdded(parent: View, child: View) {
            // Only direct children are wired. Buttons nested deeper are not tracked by this group.
            if (parent === this@MultiLineRadioGroup && child is RadioButton) {
                var id: Int = child.getId()
                // generates an id if it's missing
                if (id == View.NO_ID) {
                    id = View.generateViewId()
                    child.setId(id)
                }
                child.setOnCheckedChangeListener(mChildOnCheckedChangeListener)
            }
            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener!!.onChildViewAdded(parent, child)
            }
        }

        /**
         * [android.view.ViewGroup.OnHierarchyChangeListener.onChildViewRemoved]
         * of the layout's listener. A pass-through listener is needed to know when
         * the view was removed.
         */
        override fun onChildViewRemoved(parent: View, child: View) {
            if (parent === this@MultiLineRadioGroup && child is RadioButton) {
                // Detaches the tracker so a removed button can no longer change the selection.
                child.setOnCheckedChangeListener(null)
            }
            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener!!.onChildViewRemoved(parent, child)
            }
        }
    }
}
