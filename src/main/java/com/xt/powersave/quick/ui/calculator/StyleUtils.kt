/*
 * Resolves theme-dependent colors and drawable ids against the given Context's theme. Every method
 * follows the same steps: wrap one attribute in an array, resolve it through
 * obtainStyledAttributes, read index 0 with a fallback for themes that do not define the
 * attribute, recycle the TypedArray, and return the value. Contexts with different themes
 * therefore give different results.
 */
package com.xt.powersave.quick.ui.calculator

import android.content.Context
import com.xt.powersave.quick.R

object StyleUtils {
    /**
     * 获取选中后底部菜单栏文字颜色
     */
    fun getTextColor(context: Context): Int {
        // Index 0 in the resulting TypedArray refers to this first and only attribute.
        val attrs = intArrayOf(R.attr.select_text_cl)
        val ta = context.theme.obtainStyledAttributes(attrs)
        // The blue fallback applies when the theme lacks select_text_cl.
        var colorAccent = ta.getColor(0, context.resources.getColor(R.color.color_blue))
        // Recycling returns the TypedArray to the system, and reading from it afterwards is not
        // allowed, so the value is copied out first.
        ta.recycle()
        return colorAccent
    }
    //获取按钮背景资源
    fun getButtonBg(context: Context): Int {
        val attrs = intArrayOf(R.attr.select_tap)
        val ta = context.theme.obtainStyledAttributes(attrs)
        // getResourceId yields a drawable id rather than a color; R.mipmap.iv_tab_selected is
        // returned when the attribute is unset.
        var buttonBg = ta.getResourceId(0,R.mipmap.iv_tab_selected)
        ta.recycle()
        return buttonBg
    }

    //获取convert-icon
    fun getConvertIcon(context: Context): Int {
        val attrs = intArrayOf(R.attr.select_convert_icon)
        val ta = context.theme.obtainStyledAttributes(attrs)
        var convertIcon = ta.getResourceId(0,R.mipmap.icon_convert_theme_3_selected)
        ta.recycle()
        return convertIcon
    }
    //获取计算器icon-jsq_icon
    fun getJsqIcon(context: Context): Int {
        val attrs = intArrayOf(R.attr.select_home_icon)
        val ta = context.theme.obtainStyledAttributes(attrs)
        var homeIcon = ta.getResourceId(0,R.mipmap.icon_home_theme_3_selected)
        ta.recycle()
        return homeIcon
    }
    //获取tools的icon
    fun getToolsIcon(context: Context): Int {
        val attrs = intArrayOf(R.attr.select_tools_icon)
        val ta = context.theme.obtainStyledAttributes(attrs)
        var toolsIcon = ta.getResourceId(0,R.mipmap.icon_multifun_theme_3_selected)
        ta.recycle()
        return toolsIcon
    }
    //获取我的icon
    fun getMyIcon(context: Context): Int {
        val attrs = intArrayOf(R.attr.select_my_icon)
        val ta = context.theme.obtainStyledAttributes(attrs)
        var myIcon = ta.getResourceId(0,R.mipmap.icon_my_theme_3_selected)
        ta.recycle()
        return myIcon
    }
    //得到日记返回的图标
    fun getDiaryIcon(context: Context): Int {
        val attrs = intArrayOf(R.attr.select_account_icon)
        val ta = context.theme.obtainStyledAttributes(attrs)
        var diaryIcon = ta.getResourceId(0,R.mipmap.icon_xinz_theme_3_selected)
        ta.recycle()
        return diaryIcon
    }
    //获取select_cancel属性对应的图标
    @JvmStatic
    fun getCalIcon(context: Context): Int {
        // Because of @JvmStatic, Java callers can call StyleUtils.getCalIcon without going through
        // INSTANCE.
        val attrs = intArrayOf(R.attr.select_cancel)
        val ta = context.theme.obtainStyledAttributes(attrs)
        var calIcon = ta.getResourceId(0,R.drawable.bt_start_theme_4)
        ta.recycle()
        return calIcon
    }


}
