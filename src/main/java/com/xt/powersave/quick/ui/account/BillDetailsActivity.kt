/*
 * Shows one bill taken from intent extras, and lets the user edit it in AppendBillActivity or
 * delete it from the locally stored bill list. initView copies the extras into the fields, and
 * refreshData writes those fields into the views, with setColor choosing the header color and icon
 * from the bill name. initData wires up the back, edit and delete actions. An edit returns under
 * request code 100, and onActivityResult copies the returned EQLSingleBillBean into the same
 * fields before refreshing. A delete walks the stored "billInfoList" by month, day id and bill id,
 * so the fields must keep matching the stored entry.
 */
package com.xt.powersave.quick.ui.account

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.umeng.analytics.MobclickAgent
import com.xt.powersave.quick.R
import com.xt.powersave.quick.ext.ConfirmUtil
import com.xt.powersave.quick.ui.account.bean.EQLSingleBillBean
import com.xt.powersave.quick.ui.account.util.SharedPreUtils
import com.xt.powersave.quick.ui.base.BaseKSDActivity
import com.xt.powersave.quick.util.ClickBinder
import com.xt.powersave.quick.util.PreferenceUtil
import com.xt.powersave.quick.util.ToastUtils

import java.math.BigDecimal

/**
 * The fields hold the bill currently shown; billId, dailyBillId and chooseMonth are the keys that
 * locate it in the stored list, the rest are display values and edit-screen inputs.
 */
class BillDetailsActivity : BaseKSDActivity() {
    /**
     * Id of the bill inside a day's userAccountBooks; it stays 0 when the extra is absent.
     */
    var billId:Long=0
    var billTypeName:String ="";
    var billName:String?=null;
    var billAmount:String="";
    var billDate:String?=null;
    var remarks:String?=null;
    /**
     * Id of the day entry in the month's dailyBillDetailList that holds this bill.
     */
    var dailyBillId:Long=0
    /**
     * Compared with each stored month's date on delete; if it stays empty and no month's date
     * equals it, delete removes nothing but still saves the list and finishes.
     */
    var chooseMonth:String ="";

    override fun initView(savedInstanceState: Bundle?) {
        PreferenceUtil.put("isFirst",true)
        MobclickAgent.onEvent(this, "billDetails")
        billId = intent.getLongExtra("billId",0)
        // The !! makes billTypeName and billAmount required extras; opening the screen without
        // either throws here.
        billTypeName = intent.getStringExtra("billTypeName")!!
        billName = intent.getStringExtra("billName")
        billAmount = intent.getStringExtra("billAmount")!!
        billDate = intent.getStringExtra("billDate")
        remarks = intent.getStringExtra("remarks")
        dailyBillId = intent.getLongExtra("dailyBillId",0)
        // chooseMonth keeps its empty default when the extra is missing.
        intent.getStringExtra("chooseMonth")?.let { chooseMonth = it }
        refreshData()
    }
    /**
     * Called from initView and again after an edit returns, so it re-reads every field each time;
     * null name, date or remarks leave their TextView empty.
     */
    fun refreshData(){
        val tvTypeName = findViewById<TextView>(R.id.tv_type_name)
        tvTypeName.text = billTypeName
        val tvBillName = findViewById<TextView>(R.id.tv_bill_name)
        tvBillName.text = billName
        val tvAmount = findViewById<TextView>(R.id.tv_amount)
        tvAmount.text = billAmount
        val tvTime = findViewById<TextView>(R.id.tv_time)
        tvTime.text = billDate
        val tvRemarks = findViewById<TextView>(R.id.tv_remarks)
        tvRemarks.text = remarks
        // billName!! throws when the bill has no name, so a name is required in practice even
        // though the field is nullable.
        setColor(billName!!,billTypeName)
    }
    /**
     * Wires the back, edit and delete controls; each action reads the fields at click time, so
     * they act on whatever the latest edit wrote into them.
     */
    override fun initData() {
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener {
            finish()
        }
        val bindTvEditor = findViewById<TextView>(R.id.tv_editor)
        ClickBinder.bind(bindTvEditor, object : ClickBinder.ClickListener {
            override fun onEventClick() {
                ConfirmUtil.confirm(this@BillDetailsActivity) {
                    MobclickAgent.onEvent(this@BillDetailsActivity, "editBill")
                    val intent = Intent(this@BillDetailsActivity, AppendBillActivity::class.java)
                    // The current fields are passed so the editor starts from the shown bill, and
                    // the keys let it find the stored entry.
                    intent.putExtra("isAppend", 2)
                    intent.putExtra("billId",billId)
                    intent.putExtra("dailyBillId",dailyBillId)
                    intent.putExtra("billTypeName", billTypeName)
                    intent.putExtra("billName", billName)
                    intent.putExtra("billAmount", billAmount)
                    intent.putExtra("billDate", billDate)
                    intent.putExtra("remarks", remarks)
                    intent.putExtra("chooseMonth", chooseMonth)
                    // Request code 100 must match the check in onActivityResult, or the edited
                    // values never reach this screen.
                    startActivityForResult(intent, 100)
                }
            }

        })
        val bindTvDelete = findViewById<TextView>(R.id.tv_delete)
        ClickBinder.bind(bindTvDelete, object : ClickBinder.ClickListener {
            override fun onEventClick() {
                ConfirmUtil.confirm(this@BillDetailsActivity) {
                    val dialog = DeleteBillDialog(this@BillDetailsActivity)
                    dialog.setOnDeleteClickListence(object : DeleteBillDialog.OnDeleteClickListence {
                        override fun delete() {
                            MobclickAgent.onEvent(this@BillDetailsActivity, "deleteBill")
                            // The stored data nests three levels: months with a date and a
                            // jzHomeBillBean, days in its dailyBillDetailList, and bills in each
                            // day's userAccountBooks.
                            val billInfoList = SharedPreUtils.getInstance().getDataList("billInfoList")
                            if (billInfoList != null) {
                                // isDelete is tested at every level so that once the bill is
                                // removed, all later months, days and bills are skipped.
                                var isDelete = false
                                for (localBillInfo in billInfoList){
                                    if(chooseMonth == localBillInfo.date && !isDelete){
                                        val jzHomeBillBean = localBillInfo.jzHomeBillBean
                                        // Both !! throw if a month whose date matches has no bean
                                        // or no day list.
                                        val dailyBillDetailList = jzHomeBillBean!!.dailyBillDetailList!!
                                        for (dailyBillDetail in dailyBillDetailList){
                                            if(dailyBillDetail.id == dailyBillId && !isDelete ){
                                                val userAccountBooks = dailyBillDetail.userAccountBooks!!
                                                for (userAccountBook in userAccountBooks){
                                                    if(userAccountBook.id == billId && !isDelete){
                                                        // take the deleted amount off the day's and the month's totals
                                                        if(billTypeName == "收入"){
                                                            // BigDecimal works on the stored strings without
                                                            // binary rounding, for example a day income of
                                                            // "100.50" minus a bill of "20.25" gives "80.25"; a
                                                            // non-numeric amount string throws
                                                            // NumberFormatException.
                                                            dailyBillDetail.incomeAmount = BigDecimal(dailyBillDetail.incomeAmount).subtract(BigDecimal(billAmount)).toString()
                                                            jzHomeBillBean!!.totalIncomeAmount = BigDecimal(jzHomeBillBean!!.totalIncomeAmount).subtract(BigDecimal(billAmount)).toString()
                                                        }else{
                                                            dailyBillDetail.expenditureAmount = BigDecimal(dailyBillDetail.expenditureAmount).subtract(BigDecimal(billAmount)).toString()
                                                            jzHomeBillBean!!.totalExpenditureAmount = BigDecimal(jzHomeBillBean!!.totalExpenditureAmount).subtract(BigDecimal(billAmount)).toString()
                                                        }
                                                        // Breaking right after the removal keeps the loop
                                                        // from going on over a list it has just changed.
                                                        userAccountBooks.remove(userAccountBook)
                                                        isDelete = true
                                                        break
                                                    }
                                                }
                                                // a day without bills left is dropped
                                                if(userAccountBooks.size == 0) {
                                                    // This check runs only for the day whose id matched,
                                                    // even when no bill in it matched; the break again
                                                    // stops iterating the changed day list.
                                                    dailyBillDetailList.remove(dailyBillDetail)
                                                    break
                                                }
                                            }
                                        }
                                    }

                                }
                                // The whole list is written back even when nothing matched, and
                                // the success toast and finish follow either way.
                                SharedPreUtils.getInstance().setDataList("billInfoList",billInfoList)
                                ToastUtils.show("删除成功")
                                finish()
                            }
                        }
                    })
                    dialog.show()
                }
            }

        })
    }

    override fun setLayoutId(): Int {
        return R.layout.ac_bill_details
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code is accepted; only a missing result Intent skips the update.
        if(requestCode == 100 && data != null){
            // The cast throws if the result lacks "singleBillBean" or holds another type.
            val singleBillBean = data.getSerializableExtra("singleBillBean") as EQLSingleBillBean
            val billType = singleBillBean.billType
            // Only billType 1 counts as income; null or any other value is shown as expense.
            if(null != billType && billType == 1){
                billTypeName = "收入"
            }else{
                billTypeName = "支出"
            }
            // The ids and the month follow the bill, so a later edit or delete finds it where an
            // edit to another date moved it.
            billId = singleBillBean.id
            dailyBillId = singleBillBean.dailyBillId
            // The first seven characters of the date become the month key, for example
            // "yyyy-MM-dd" gives "yyyy-MM"; a date shorter than seven characters throws, and the
            // key must match the stored month's date for a later delete to find the bill.
            chooseMonth = singleBillBean.billDate.substring(0, 7)
            billName = singleBillBean.billName
            // billAmount is kept as a string because delete parses it back with BigDecimal.
            billAmount = singleBillBean.billAmount.toString()
            billDate = singleBillBean.billDate
            remarks = singleBillBean.remarks
            refreshData()
        }
    }
    /**
     * Maps the bill name to a header color and an icon; only "其他" and "礼金" also look at the type,
     * so the same name can look different for income and expense. For example "其他" with type "收入"
     * gives color_F85D53 and the income icon, while with "支出" it gives color_5A89E9 and the
     * expense icon.
     */
    fun setColor(billName:String,billTypeName:String){
        // names without a case keep this icon and color
        var colorId:Int = R.color.color_2DBBE4
        var drawable:Int = R.mipmap.icon_expend_qt_selected
        when(billName){
            "餐饮"-> {
                colorId = R.color.color_FFA81E
                drawable = R.mipmap.icon_cy_selected
            }
            "蔬菜"->{
                colorId = R.color.color_F85D53
                drawable = R.mipmap.icon_sc_selected
            }
            "美容"->{
                colorId = R.color.color_FFA81E
                drawable = R.mipmap.icon_mr_selected
            }
            "数码"->{
                colorId = R.color.color_5A89E9
                drawable = R.mipmap.icon_sm_selected
            }
            "烟酒"->{
                colorId = R.color.color_FFA81E
                drawable = R.mipmap.icon_yj_selected
            }
            "日用"->{
                colorId = R.color.color_5A89E9
                drawable = R.mipmap.icon_ry_selected
            }
            "汽车"->{
                colorId = R.color.color_BD69DC
                drawable = R.mipmap.icon_qc_selected
            }
            "社交"->{
                colorId = R.color.color_F75C90
                drawable = R.mipmap.icon_sj_selected
            }
            "孩子"->{
                colorId = R.color.color_2DBBE4
                drawable = R.mipmap.icon_hz_selected
            }
            "工资"->{
                colorId = R.color.color_FFA81E
                drawable = R.mipmap.icon_gz_selected
            }
            "理财"->{
                colorId = R.color.color_F75C90
                drawable = R.mipmap.icon_lc_selected
            }
            "宠物"->{
                colorId = R.color.color_00D2D8
                drawable = R.mipmap.icon_cw_selected
            }
            "居家"->{
                colorId = R.color.color_BD69DC
                drawable = R.mipmap.icon_jj_selected
            }
            "学习"->{
                colorId = R.color.color_FD9036
                drawable = R.mipmap.icon_xx_selected
            }
            "书籍"->{
                colorId = R.color.color_F85D53
                drawable = R.mipmap.icon_shuj_selected
            }
            "交通"->{
                colorId = R.color.color_00D2D8
                drawable = R.mipmap.icon_jt_selected
            }
            "办公"->{
                colorId = R.color.color_F75C90
                drawable = R.mipmap.icon_bg_selected
            }
            "其他"->{
                if("支出"==billTypeName){
                    colorId = R.color.color_5A89E9
                    drawable = R.mipmap.icon_expend_qt_selected
                }else{
                    colorId = R.color.color_F85D53
                    drawable = R.mipmap.icon_income_qt_selected
                }
            }
            "快递"->{
                colorId = R.color.color_FFA81E
                drawable = R.mipmap.icon_kd_selected
            }
            "礼金"->{
                if("支出"==billTypeName){
                    colorId = R.color.color_FFA81E
                    drawable = R.mipmap.icon_expend_ljselected
                }else{
                    colorId = R.color.color_00D2D8
                    drawable = R.mipmap.icon_income_lj_selected
                }
            }
            "通讯"->{
                colorId = R.color.color_F75C90
                drawable = R.mipmap.icon_tx_selected
            }
            "住房"->{
                colorId = R.color.color_FD9036
                drawable = R.mipmap.icon_zf_selected
            }
            "维修"->{
                colorId = R.color.color_2DBBE4
                drawable = R.mipmap.icon_wx_selected
            }
            "亲友"->{
                colorId = R.color.color_BD69DC
                drawable = R.mipmap.icon_qy_selected
            }
            "医疗"->{
                colorId = R.color.color_2DBBE4
                drawable = R.mipmap.icon_yil_selected
            }
            "零食"->{
                colorId = R.color.color_BD69DC
                drawable = R.mipmap.icon_ls_selected
            }
            "兼职"->{
                colorId = R.color.color_5A89E9
                drawable = R.mipmap.icon_jianz_selected
            }
            "长辈"->{
                colorId = R.color.color_F85D53
                drawable = R.mipmap.icon_zb_selected
            }
            "礼物"->{
                colorId = R.color.color_5A89E9
                drawable = R.mipmap.icon_lw_selected
            }
            "服饰"->{
                colorId = R.color.color_00D2D8
                drawable = R.mipmap.icon_fs_selected
            }
            "运动"->{
                colorId = R.color.color_2DBBE4
                drawable = R.mipmap.icon_yd_selected
            }
            "旅行"->{
                colorId = R.color.color_00D2D8
                drawable = R.mipmap.icon_lx_selected
            }
            "水果"->{
                colorId = R.color.color_FD9036
                drawable = R.mipmap.icon_sg_selected
            }
            "娱乐"->{
                colorId = R.color.color_5A89E9
                drawable = R.mipmap.icon_yl_selected
            }
            "购物"->{
                colorId = R.color.color_F75C90
                drawable = R.mipmap.icon_gw_selected
            }
            "捐赠"->{
                colorId = R.color.color_F85D53
                drawable = R.mipmap.icon_jz_selected
            }
        }
        // Glide loads the chosen icon resource into the type image; the header background is then
        // set from the chosen color.
        Glide.with(this).load(drawable).into(findViewById<ImageView>(R.id.iv_type))
        val rlTitle = findViewById<RelativeLayout>(R.id.rl_title)
        rlTitle.setBackgroundResource(colorId)
    }

}
