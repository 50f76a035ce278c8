/*
 * Binds a flat list of EQLHomeSection rows, with isHeader choosing between the day layout and the
 * bill layout. The layout resource ID doubles as the view type, so onCreateViewHolder inflates
 * viewType directly, and one plain Holder serves both kinds. Icons come from a category-name table
 * in the companion, with iconOf settling the names shared by income and expense.
 */
package com.xt.powersave.quick.ui.account

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xt.powersave.quick.R
import com.xt.powersave.quick.ui.account.bean.EQLHomeSection

/**
 * The month list: a header row per day (date, week, that day's income and expense) followed by
 * that day's bill rows (category icon, name, remark, signed amount). Shows the caller's list as is.
 */
class AccountMonthBillAapter(private val data: MutableList<EQLHomeSection>) :
    RecyclerView.Adapter<AccountMonthBillAapter.Holder>() {

    /**
     * Keeps no view references; onBindViewHolder looks views up with findViewById on every bind.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = data.size

    /**
     * Using the layout ID as the view type gives headers and bills separate recycling pools
     * without any mapping table.
     */
    override fun getItemViewType(position: Int) = if (data[position].isHeader) R.layout.item_account_day else R.layout.item_account_bill

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val view = holder.itemView
        val res = view.resources
        val section = data[position]
        val day = section.dailyBillDetail
        // The header branch needs dailyBillDetail; without it, control falls through to the bill
        // branch below.
        if (section.isHeader && day != null) {
            view.findViewById<TextView>(R.id.tv_day_date).text = day.billDate
            view.findViewById<TextView>(R.id.tv_day_week).text = day.weekFlag
            // The amounts are formatted into the account_day_income and account_day_expend
            // strings, which supply the surrounding wording.
            view.findViewById<TextView>(R.id.tv_day_income).text = res.getString(R.string.account_day_income, day.incomeAmount)
            view.findViewById<TextView>(R.id.tv_day_expend).text = res.getString(R.string.account_day_expend, day.expenditureAmount)
            return
        }
        // A row without a userAccountBook is left showing whatever it was inflated or last bound
        // with.
        val book = section.userAccountBook ?: return
        view.findViewById<ImageView>(R.id.iv_bill_icon).setImageResource(iconOf(book.billName, book.billType))
        view.findViewById<TextView>(R.id.tv_bill_name).text = book.billName
        val remarks = view.findViewById<TextView>(R.id.tv_bill_remarks)
        remarks.text = book.remarks
        // Visibility is set in both cases because a recycled row may carry the other state; GONE
        // also frees the remark's space.
        remarks.visibility = if (book.remarks.isNullOrEmpty()) View.GONE else View.VISIBLE
        // billType 1 gets a plus and any other type a minus; for example type 1 with amount 25.5
        // reads +25.5, and type 2 with 8 reads -8.
        view.findViewById<TextView>(R.id.tv_bill_amount).text = (if (book.billType == 1) "+" else "-") + book.billAmount
    }

    companion object {
        /**
         * Selected-state icons by category name; a name missing here, null included, falls back in
         * iconOf to the expense 其他 icon.
         */
        private val ICONS = mapOf(
            "餐饮" to R.mipmap.icon_cy_selected, "住房" to R.mipmap.icon_zf_selected, "交通" to R.mipmap.icon_jt_selected,
            "学习" to R.mipmap.icon_xx_selected, "娱乐" to R.mipmap.icon_yl_selected, "医疗" to R.mipmap.icon_yil_selected,
            "居家" to R.mipmap.icon_jj_selected, "孩子" to R.mipmap.icon_hz_selected, "日用" to R.mipmap.icon_ry_selected,
            "服饰" to R.mipmap.icon_fs_selected, "旅行" to R.mipmap.icon_lx_selected, "捐赠" to R.mipmap.icon_jz_selected,
            "亲友" to R.mipmap.icon_qy_selected, "快递" to R.mipmap.icon_kd_selected, "宠物" to R.mipmap.icon_cw_selected,
            "书籍" to R.mipmap.icon_shuj_selected, "水果" to R.mipmap.icon_sg_selected, "烟酒" to R.mipmap.icon_yj_selected,
            "数码" to R.mipmap.icon_sm_selected, "通讯" to R.mipmap.icon_tx_selected, "运动" to R.mipmap.icon_yd_selected,
            "美容" to R.mipmap.icon_mr_selected, "礼物" to R.mipmap.icon_lw_selected, "购物" to R.mipmap.icon_gw_selected,
            "长辈" to R.mipmap.icon_zb_selected, "蔬菜" to R.mipmap.icon_sc_selected, "零食" to R.mipmap.icon_ls_selected,
            "维修" to R.mipmap.icon_wx_selected, "汽车" to R.mipmap.icon_qc_selected, "社交" to R.mipmap.icon_sj_selected,
            "办公" to R.mipmap.icon_bg_selected, "工资" to R.mipmap.icon_gz_selected, "兼职" to R.mipmap.icon_jianz_selected,
            "理财" to R.mipmap.icon_lc_selected
        )

        /** "其他" and "礼金" exist in both groups; the bill type picks the icon. */
        private fun iconOf(name: String?, billType: Int): Int = when (name) {
            "其他" -> if (billType == 1) R.mipmap.icon_income_qt_selected else R.mipmap.icon_expend_qt_selected
            "礼金" -> if (billType == 1) R.mipmap.icon_income_lj_selected else R.mipmap.icon_expend_ljselected
            else -> ICONS[name] ?: R.mipmap.icon_expend_qt_selected
        }
    }
}
