/*
 * Lets the user record one income or expense entry, or edit an existing one when the launching
 * intent carries isAppend = 2 and prefills the form. The user picks a category from one of two
 * radio groups, types an amount on an on-screen keypad and can pick a date. The text of tv_amount
 * is the running state of that keypad: appendNumber and dotInput extend it, and the plus and minus
 * keys call calculateNumber to reduce a pending "A+B" or "A-B" to one number before a new operator
 * goes on. appendMonthBillDate folds the finished entry into an EQLHomeBillBean month: it raises
 * the month totals, adds to or creates the day's detail, and keeps the days in date order. The
 * fields billType, billName, billDate and chooseCheckedId carry the current choice between all
 * these listeners.
 */
package com.xt.powersave.quick.ui.account

import android.graphics.Typeface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.RadioButton
import android.widget.ScrollView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.umeng.analytics.MobclickAgent
import com.xt.powersave.quick.R
import com.xt.powersave.quick.ext.ConfirmUtil
import com.xt.powersave.quick.ui.account.bean.EQLHomeBillBean
import com.xt.powersave.quick.ui.account.view.AndroidBugInputBoxAndSoftKeyboard
import com.xt.powersave.quick.ui.base.BaseKSDActivity
import com.xt.powersave.quick.util.StatusBarHelper
import com.xt.powersave.quick.util.ClickBinder
import com.xt.powersave.quick.util.PreferenceUtil
import kotlinx.android.synthetic.main.ac_add_bill.*
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * All selection state is held in the public mutable fields below. The listeners set up in initView
 * and initData write them, and appendMonthBillDate reads billType, billName and billDate and
 * writes billId and dailyBillId back.
 */
class AppendBillActivity : BaseKSDActivity() {

    /**
     * Chosen day as a "yyyy-MM-dd" string. It starts as today and is reset to today on a type
     * switch outside edit mode. appendMonthBillDate needs it non-null and in this exact pattern,
     * because it both splits it on "-" and parses it.
     */
    var billDate : String ?= null
    /**
     * Id of the radio button currently checked in either group, or View.NO_ID before any choice.
     * The type-switch handlers use it to uncheck the old button.
     */
    var chooseCheckedId : Int = View.NO_ID
    /**
     * Only written in edit mode, and only when the "chooseMonth" extra is present; otherwise it
     * stays null.
     */
    var chooseMonth : String ?= null
    /**
     * Starts from the "billId" extra (0 when absent). appendMonthBillDate overwrites it with the
     * id of the book it just added.
     */
    var billId : Long = 0
    var billDateId : Long = 0
    /**
     * Date the edited bill had when the screen opened. It is kept apart from billDate, which the
     * date picker may change.
     */
    var billOldDate : String ?= null
    /**
     * In edit mode the first keypad press replaces the prefilled amount instead of extending it.
     * The flag is cleared on that first press and stays false afterwards.
     */
    var isFistEdit = true
    /**
     * 1 means income and 2 means expense; appendMonthBillDate maps them to "收入" and "支出". The
     * default of 2 matches the expense tab shown first.
     */
    var billType = 2
    /**
     * Only the value 2 is tested. It switches on edit mode, where the form is prefilled and type
     * switching no longer resets it.
     */
    var isAppend = 1
    var dailyBillId: Long = 0
    /**
     * Screen height in pixels. Half of it is the offset used when scrolling lower categories into
     * view.
     */
    var screenHeight: Int = 0
    /**
     * Category label of the chosen radio button, or "" after a type switch or for an unmapped id.
     * appendMonthBillDate dereferences it with !!, so it must be non-null there, although "" is
     * accepted.
     */
    var billName: String? = null
    /**
     * Sets the default expense view, today's date and, in edit mode, fills the form from the
     * intent extras and checks the matching category button.
     */
    override fun initView(savedInstanceState: Bundle?) {
        PreferenceUtil.put("isFirst", true)
        StatusBarHelper.setStatusBarPadding(this, rl_title)
        // When the details panel is visible, the bottom bar is hidden and the remarks cursor shown
        // while isShow is true, and both are reversed otherwise. While the panel is hidden the
        // callback changes nothing.
        AndroidBugInputBoxAndSoftKeyboard.assistActivity(this,true,object : AndroidBugInputBoxAndSoftKeyboard.OnChangeListener{
            override fun showChange(isShow: Boolean) {
                if (ll_append_bill_info.visibility == View.VISIBLE){
                    if (isShow){
                        ll_bottom.visibility = View.GONE
                        et_remarks.isCursorVisible = true
                    }else{
                        ll_bottom.visibility = View.VISIBLE
                        et_remarks.isCursorVisible = false
                    }
                }
            }
        })

        //获取屏幕宽高
        val metrics = DisplayMetrics()
        // Only the height is kept, in screenHeight, for the scroll offsets used by the category
        // handlers.
        windowManager.defaultDisplay.getMetrics(metrics)
        val width = metrics.widthPixels
        screenHeight = metrics.heightPixels


        // Default state is the expense tab: expense underline visible, expense label bold, expense
        // group shown and income group removed.
        view_expend.visibility = View.VISIBLE
        view_income.visibility = View.INVISIBLE
        tv_expend.typeface = Typeface.DEFAULT_BOLD
        tv_income.typeface = Typeface.DEFAULT
        mrg_expend.visibility = View.VISIBLE
        mrg_income.visibility = View.GONE

        // The details panel (date, remarks, keypad) stays hidden until a category is chosen, or
        // until edit mode fills one in below.
        ll_append_bill_info.visibility = View.GONE

        //设置默认当前时间
        val calendar = Calendar.getInstance()
        // The same "yyyy-MM-dd" pattern is used for billDate everywhere in this class, so
        // compareDate and strToDate can parse what is stored here.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        tv_time.text = simpleDateFormat.format(calendar.time)
        billDate = simpleDateFormat.format(calendar.time)

        // Missing extras fall back to 1 and 0, which leaves the screen in add mode with no ids.
        isAppend = intent.getIntExtra("isAppend",1)
        billId = intent.getLongExtra("billId",0)
        billDateId= intent.getLongExtra("billDateId",0)
        if (isAppend == 2){
            intent.getStringExtra("chooseMonth")?.let {
                chooseMonth = it
            }
            billName = intent.getStringExtra("billName")
            val billAmount = intent.getStringExtra("billAmount")
            // The amount is shown exactly as passed. Because isFistEdit is still true, the first
            // digit or dot typed replaces it.
            tv_amount.text = billAmount
            billOldDate = intent.getStringExtra("billDate")
            // billDate starts as the stored date instead of today, so an unchanged save keeps the
            // entry on its original day.
            billDate = billOldDate
            tv_time.text = billDate
            val remarks = intent.getStringExtra("remarks")
            et_remarks.setText(remarks)
            val billTypeName = intent.getStringExtra("billTypeName")
            dailyBillId = intent.getLongExtra("dailyBillId",0)
            // Only the exact label "支出" selects expense (billType 2). Any other value, null
            // included, falls into the income branch.
            if (billTypeName == "支出"){
                billType = 2
                // In edit mode the tab for the other type is removed, so the type of an existing
                // bill cannot be switched; the underline views are hidden as well.
                ll_income.visibility = View.GONE
                view_expend.visibility = View.GONE
                view_income.visibility = View.INVISIBLE
                tv_expend.typeface = Typeface.DEFAULT_BOLD
                tv_income.typeface = Typeface.DEFAULT
                mrg_expend.visibility = View.VISIBLE
                mrg_income.visibility = View.GONE

                // Maps the stored category label back to its radio button; an unknown or null
                // label falls back to rb_cy. Buttons low in the grid also scroll the page.
                // scrollToShow jumps to the bottom after layout. The "旅行", "烟酒", "数码" and "社交"
                // cases instead scroll down by half the screen after 300 ms, for example by 960 px
                // on a screen 1920 px tall.
                val chooseRbId = when (billName) {
                    "餐饮" -> R.id.rb_cy
                    "住房" -> R.id.rb_zf
                    "交通" -> R.id.rb_jt
                    "学习" -> {
                        scrollToShow()
                        R.id.rb_xx
                    }
                    "娱乐" -> R.id.rb_yl
                    "医疗" -> {
                        scrollToShow()
                        R.id.rb_yil
                    }
                    "居家" -> R.id.rb_jj
                    "孩子" -> R.id.rb_hz
                    "日用" -> R.id.rb_ry
                    "服饰" -> R.id.rb_fs
                    "旅行" -> {
                        scroll.postDelayed({ scroll.scrollBy(0, screenHeight / 2) }, 300)
                        R.id.rb_lx
                    }
                    "捐赠" -> {
                        scrollToShow()
                        R.id.rb_jz
                    }
                    "亲友" -> {
                        scrollToShow()
                        R.id.rb_qy
                    }
                    "快递" -> {
                        scrollToShow()
                        R.id.rb_kd
                    }
                    "宠物" -> {
                        scrollToShow()
                        R.id.rb_cw
                    }
                    "书籍" -> {
                        scrollToShow()
                        R.id.rb_shuj
                    }
                    "水果" -> R.id.rb_sg
                    "烟酒" -> {
                        scroll.postDelayed({ scroll.scrollBy(0, screenHeight / 2) }, 300)
                        R.id.rb_yj
                    }
                    "数码" -> {
                        scroll.postDelayed({ scroll.scrollBy(0, screenHeight / 2) }, 300)
                        R.id.rb_sm
                    }
                    "通讯" -> R.id.rb_tx
                    "运动" -> R.id.rb_yd
                    "美容" -> R.id.rb_mr
                    "礼物" -> {
                        scrollToShow()
                        R.id.rb_lw
                    }
                    "购物" -> R.id.rb_gw
                    "长辈" -> R.id.rb_zb
                    "蔬菜" -> R.id.rb_sc
                    "零食" -> R.id.rb_ls
                    "维修" -> {
                        scrollToShow()
                        R.id.rb_wx
                    }
                    "汽车" -> {
                        scrollToShow()
                        R.id.rb_qc
                    }
                    "其他" -> {
                        scrollToShow()
                        R.id.rb_expend_qt
                    }
                    "社交" -> {
                        scroll.postDelayed({ scroll.scrollBy(0, screenHeight / 2) }, 300)
                        R.id.rb_sj
                    }
                    "办公" -> {
                        scrollToShow()
                        R.id.rb_bg
                    }
                    "礼金" -> {
                        scrollToShow()
                        R.id.rb_expend_lj
                    }
                    else -> R.id.rb_cy
                }
                // findViewById is typed non-null here, so every id in the table above must exist
                // in the layout.
                val rbButton: RadioButton = findViewById(chooseRbId)
                rbButton.isChecked = true
                // Recording the id lets a later type switch find and uncheck this button.
                chooseCheckedId = chooseRbId

                // The group's mCheckedId is set to the same id, so the button, the group and
                // chooseCheckedId all point at one choice.
                mrg_expend.mCheckedId = chooseRbId

            }else{
                billType = 1
                ll_expend.visibility = View.GONE
                view_expend.visibility = View.INVISIBLE
                view_income.visibility = View.GONE
                tv_expend.typeface = Typeface.DEFAULT
                tv_income.typeface = Typeface.DEFAULT_BOLD
                mrg_expend.visibility = View.GONE
                mrg_income.visibility = View.VISIBLE

                // Income labels map the same way; an unknown label falls back to rb_xc. No
                // scrolling is needed here.
                val chooseRbId = when (billName) {
                    "工资" -> R.id.rb_xc
                    "礼金" -> R.id.rb_income_lj
                    "兼职" -> R.id.rb_jianz
                    "理财" -> R.id.rb_lc
                    "其他" -> R.id.rb_income_qt
                    else -> R.id.rb_xc
                }
                val rbButton: RadioButton = findViewById(chooseRbId)
                rbButton.isChecked = true
                chooseCheckedId = chooseRbId

                mrg_income.mCheckedId = chooseRbId

            }
            // The panel is shown straight away in edit mode, because a category is already chosen.
            ll_append_bill_info.visibility = View.VISIBLE
        }
    }

    /**
     * 动态滚动位置
     */
    fun scrollToShow(){
        // post defers the scroll until the pending layout pass has run, so fullScroll sees the
        // full content height. FOCUS_DOWN moves to the bottom edge.
        scroll.post {
            scroll.fullScroll(ScrollView.FOCUS_DOWN)
        }
    }

    /**
     * 小键盘输入点
     */
    fun dotInput(){
        // A dot goes only onto the operand after the last operator, and only when that operand has
        // none yet. An empty operand gets "0." instead. For example "0" becomes "0.", "12+"
        // becomes "12+0.", "12+3" becomes "12+3.", and "1.5" or "12+3.4" stay unchanged.
        val tvAmountText = tv_amount.text.toString()
        if (tvAmountText == "0"){
            tv_amount.text = "0."
        }else{
            // Once the text holds a dot, only an operator whose last operand lacks one can take
            // another dot. A lone decimal number falls through with no change.
            if (tvAmountText.contains(".")){
                if (tvAmountText.contains("+")){
                    // The last element of the split is the operand being typed. It is empty when
                    // the text ends with the operator, e.g. "12+" splits into "12" and "".
                    val dotSplit = tvAmountText.split("+")
                    if (!dotSplit[dotSplit.size - 1].contains(".")){
                        if (dotSplit[dotSplit.size - 1] == ""){
                            tv_amount.text = "${tv_amount.text}0."
                        }else{
                            tv_amount.text = "${tv_amount.text}."
                        }
                    }
                }else if (tvAmountText.contains("-")){
                    // A leading minus also matches here. "-5" splits into "" and "5", so the last
                    // operand is "5" and the result is "-5.".
                    val dotSplit = tvAmountText.split("-")
                    if (!dotSplit[dotSplit.size - 1].contains(".")){
                        if (dotSplit[dotSplit.size - 1] == ""){
                            tv_amount.text = "${tv_amount.text}0."
                        }else{
                            tv_amount.text = "${tv_amount.text}."
                        }
                    }
                }
            }else{
                if (tvAmountText.contains("+")){
                    val dotSplit = tvAmountText.split("+")
                    if (!dotSplit[dotSplit.size - 1].contains(".")){
                        if (dotSplit[dotSplit.size - 1] == ""){
                            tv_amount.text = "${tv_amount.text}0."
                        }else{
                            tv_amount.text = "${tv_amount.text}."
                        }
                    }
                }else if (tvAmountText.contains("-")){
                    val dotSplit = tvAmountText.split("-")
                    if (!dotSplit[dotSplit.size - 1].contains(".")){
                        if (dotSplit[dotSplit.size - 1] == ""){
                            tv_amount.text = "${tv_amount.text}0."
                        }else{
                            tv_amount.text = "${tv_amount.text}."
                        }
                    }
                }else{
                    // A plain integer with no operator simply gets the dot, e.g. "5" becomes "5.".
                    tv_amount.text = "${tv_amount.text}."
                }
            }
        }
    }

    /**
     * Parses strDate with formatStr, or with a millisecond pattern when formatStr is null. A
     * ParseException is swallowed and gives null, so callers must check the result.
     */
    private fun strToDate(strDate : String, formatStr : String ?= null): Date? {
        val strFormat = formatStr ?: "yyyy-MM-dd HH:mm:ss.SSS"
        val formatter = SimpleDateFormat(strFormat)
        var date: Date? = null
        try {
            date = formatter.parse(strDate)
        } catch (e: ParseException) {
            //日期解析异常
        }
        return date
    }

    /**
     * 增加数据
     */
    fun appendMonthBillDate(bean : EQLHomeBillBean){
        //处理收支数据
        if (billType == 1){
            // Amounts are kept as decimal strings and summed with BigDecimal, e.g. "100.50" plus
            // "20" gives "120.50". tv_amount must hold a plain number by now: text with a pending
            // operator makes BigDecimal throw NumberFormatException.
            bean.totalIncomeAmount = BigDecimal(bean.totalIncomeAmount).add(BigDecimal(tv_amount.text.toString())).toString()
        }else{
            bean.totalExpenditureAmount = BigDecimal(bean.totalExpenditureAmount).add(BigDecimal(tv_amount.text.toString())).toString()
        }
        //处理天数据
        val dateSplit = billDate!!.split("-")
        val dateStr = "${dateSplit[1]}月${dateSplit[2]}日"
        val date : Date? = strToDate(billDate!!,"yyyy-MM-dd")
        val c : Calendar = Calendar.getInstance()
        c.time = date
        // Both billDate!! and date!! require billDate to be set and parseable with "yyyy-MM-dd".
        val toWeek = toWeek(date!!)
        //处理天

        var monthBills = bean.dailyBillDetailList
        // A null list is replaced by a new one. The new list only reaches the bean through the
        // assignments at the end of each branch.
        if (bean.dailyBillDetailList == null){
            monthBills = ArrayList<EQLHomeBillBean.DailyBillDetail>()
        }

        var isDayFound = false
        // Every day entry whose label matches receives the amount and a new book entry. isDayFound
        // records that a day was found, which skips the creation branch.
        for (dailyBillDetail in monthBills!!){
            // Matching by label is the only test, so the date must be one already present in this
            // month's bean to land on an existing day.
            if (dateStr == dailyBillDetail.billDate){
                //追加
                if (billType == 1){
                    dailyBillDetail.incomeAmount = BigDecimal(dailyBillDetail.incomeAmount).add(BigDecimal(tv_amount.text.toString())).toString()
                }else{
                    dailyBillDetail.expenditureAmount = BigDecimal(dailyBillDetail.expenditureAmount).add(BigDecimal(tv_amount.text.toString())).toString()
                }


                val userAccountBook = EQLHomeBillBean.DailyBillDetail.UserAccountBook()
                // The fresh list is attached only when the day has none. An existing list is kept
                // and appended to.
                val userAccountBooks = ArrayList<EQLHomeBillBean.DailyBillDetail.UserAccountBook>()
                if (dailyBillDetail.userAccountBooks == null){
                    dailyBillDetail.userAccountBooks = userAccountBooks
                }
                userAccountBook.remarks = et_remarks.text.toString()
                userAccountBook.billType = billType
                // A null billName throws here; an empty one is stored as "".
                userAccountBook.billName = billName!!
                // A book's id is one more than the largest id in the day, so after a deletion it
                // repeats none still in use: books with ids 2 and 3 give the new one id 4.
                userAccountBook.id = (dailyBillDetail.userAccountBooks!!.maxOfOrNull { it.id } ?: 0L) + 1
                // The book points back at the day it was added to.
                userAccountBook.dailyBillId = dailyBillDetail.id
                if (billType == 1){
                    userAccountBook.billTypeName = "收入"
                }else{
                    userAccountBook.billTypeName = "支出"
                }
                userAccountBook.billDate = billDate!!
                userAccountBook.billAmount = tv_amount.text.toString()
                dailyBillDetail.userAccountBooks!!.add(userAccountBook)
                // An edited bill that moved is found under its new ids from now on.
                billId = userAccountBook.id
                dailyBillId = userAccountBook.dailyBillId


                // Assigning back covers the case where monthBills was freshly created above.
                bean.dailyBillDetailList = monthBills
                isDayFound = true
            }
        }
        if (!isDayFound){
            //新增
            val dailyBill = EQLHomeBillBean.DailyBillDetail()
            if (billType == 1){
                dailyBill.incomeAmount = BigDecimal(dailyBill.incomeAmount).add(BigDecimal(tv_amount.text.toString())).toString()
            }else{
                dailyBill.expenditureAmount = BigDecimal(dailyBill.expenditureAmount).add(BigDecimal(tv_amount.text.toString())).toString()
            }
            dailyBill.billDate = dateStr
            // toWeek gives the weekday name that is stored with the day.
            dailyBill.weekFlag = toWeek
            // Day ids follow the same scheme: one more than the largest day id in the month.
            dailyBill.id = (monthBills.maxOfOrNull { it.id } ?: 0L) + 1


            // As in the loop above, the list is attached only when the new detail has none.
            val userAccountBooks = ArrayList<EQLHomeBillBean.DailyBillDetail.UserAccountBook>()
            if (dailyBill.userAccountBooks == null){
                dailyBill.userAccountBooks = userAccountBooks
            }
            val userAccountBook = EQLHomeBillBean.DailyBillDetail.UserAccountBook()
            userAccountBook.remarks = et_remarks.text.toString()
            userAccountBook.billType = billType
            userAccountBook.billName = billName!!
            if (billType == 1){
                userAccountBook.billTypeName = "收入"
            }else{
                userAccountBook.billTypeName = "支出"
            }
            userAccountBook.billDate = billDate!!
            // Counts the books already in the new day. For a detail whose list starts empty this
            // gives 1.
            userAccountBook.id = dailyBill.userAccountBooks!!.size.toLong() + 1
            userAccountBook.dailyBillId = dailyBill.id
            userAccountBook.billAmount = tv_amount.text.toString()
            dailyBill.userAccountBooks!!.add(userAccountBook)
            // The screen's ids now point at the entry just created.
            billId = userAccountBook.id
            dailyBillId = userAccountBook.dailyBillId

            // Days are kept newest first. The walk counts the days whose date is later than the
            // new one and inserts before the first that is not. For example, with two later days
            // in front, the new day goes to index 2. Each existing day's first book is read with
            // [0], so every day must hold at least one book.
            if (monthBills.size > 0){
                var isAdd = false
                var isAddTo = 0
                // Inserting while iterating is followed by an immediate break, so the iterator is
                // never advanced after the list changes.
                for (i in monthBills){
                    // This local shadows the field; the field is reached as this.billDate on the
                    // next line.
                    val billDate = i.userAccountBooks!![0].billDate
                    // 按日期顺序找到插入位置
                    if (compareDate(this.billDate!!, billDate)){
                        isAddTo++
                        continue
                    }
                    monthBills.add(isAddTo,dailyBill)
                    isAdd = true
                    break
                }


                // If no position was found, every existing day is later, and isAddTo equals the
                // list size, so the day is appended at the end.
                if (!isAdd){
                    monthBills.add(isAddTo,dailyBill)
                }
            }else{
                monthBills.add(dailyBill)
            }

            bean.dailyBillDetailList = monthBills
        }
    }

    /**
     * 比较日期
     */
    fun compareDate(nowDate : String,compareDate : String) : Boolean{
        // Returns true only when nowDate is strictly earlier; the same day gives false. A
        // malformed string makes parse throw ParseException, which Kotlin does not force callers
        // to catch.
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        return sdf.parse(nowDate).before(sdf.parse(compareDate))
    }

    /**
     * 比较月份
     */
    fun compareMonth(nowDate : String,compareDate : String) : Boolean{
        // parse reads only the leading "yyyy-MM" and ignores the rest, so full "yyyy-MM-dd"
        // strings compare by month alone.
        val sdf = SimpleDateFormat("yyyy-MM")
        return sdf.parse(nowDate).before(sdf.parse(compareDate))
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes this
     * list, which starts on Sunday. For example, MONDAY = 2 gives index 1, "星期一".
     */
    fun toWeek(date: Date): String {
        val week = arrayListOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
        val c = Calendar.getInstance()
        c.time = date
        var index = c.get(Calendar.DAY_OF_WEEK) - 1
        if (index < 0) {
            index = 0
        }
        return week[index]
    }

    /**
     * Opens a year/month/day picker limited to the range set by startDate and endDate. It always
     * starts on today, not on the current billDate.
     */
    private fun showChooseTime(){
        val startDate = Calendar.getInstance()
        startDate.set(1900, Calendar.JANUARY, 1)
        val endDate = Calendar.getInstance()
        endDate.set(2100, Calendar.JANUARY, 1)
        //时间选择器
        val pvCustomTime = TimePickerBuilder(this) {
                date, _ ->
            //选中事件回调
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            tv_time.text = simpleDateFormat.format(date)
            billDate = simpleDateFormat.format(date)

            MobclickAgent.onEvent(this, "appendBillDate")
        }
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setCancelText("取消")
            .setSubmitText("确定")
            .setSubCalSize(20)
            .setTitleSize(20)
            .setTitleText("选择日期")
            .isCyclic(false)
            .setOutSideCancelable(false)
            .setTitleBgColor(resources.getColor(R.color.color_ffffff))
            .setTitleColor(resources.getColor(R.color.color333333))
            .setSubmitColor(resources.getColor(R.color.color333333))
            .setCancelColor(resources.getColor(R.color.color333333))
            .setBgColor(resources.getColor(R.color.color_ffffff))
            .setDate(Calendar.getInstance())
            .setRangDate(startDate, endDate)
            .setLabel("年","月","日","","","")
            .isCenterLabel(false)
            .isDialog(false)
            .build()
        pvCustomTime.show()
    }


    /**
     * Installs every click and check listener. They all share the fields above and the text of
     * tv_amount.
     */
    override fun initData() {
        iv_back.setOnClickListener {
            finish()
        }

        /**
         * 支出
         */
        ll_expend.setOnClickListener {
            ConfirmUtil.confirm(this){}
            MobclickAgent.onEvent(this,"expend")
            // Outside edit mode, tapping a type tab clears the form: the type is set, the old
            // category button is unchecked, name, remarks and amount are reset, and the date goes
            // back to today. In edit mode only the tab visuals below change.
            if (isAppend != 2){
                billType = 2

                if (chooseCheckedId != View.NO_ID){
                    val rbButton: RadioButton = findViewById(chooseCheckedId)
                    rbButton.isChecked = false
                    // Both groups are cleared, because the previous choice may have been in either
                    // one.
                    mrg_income.mCheckedId = View.NO_ID
                    mrg_expend.mCheckedId = View.NO_ID
                }

                ll_append_bill_info.visibility = View.GONE
                billName = ""
                et_remarks.setText("")
                tv_amount.text = "0"
                //设置默认当前时间
                val calendar = Calendar.getInstance()
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                tv_time.text = simpleDateFormat.format(calendar.time)
                billDate = simpleDateFormat.format(calendar.time)
            }

            // The visual switch runs in both modes.
            view_expend.visibility = View.VISIBLE
            view_income.visibility = View.INVISIBLE
            tv_expend.typeface = Typeface.DEFAULT_BOLD
            tv_income.typeface = Typeface.DEFAULT
            mrg_expend.visibility = View.VISIBLE
            mrg_income.visibility = View.GONE
        }
        /**
         * 收入
         */
        ll_income.setOnClickListener {
            ConfirmUtil.confirm(this){}
            MobclickAgent.onEvent(this,"income")
            // Mirrors the expense tab with billType 1; the details panel is hidden again until a
            // new category is chosen.
            if (isAppend != 2) {
                billType = 1
                if (chooseCheckedId != View.NO_ID) {
                    val rbButton: RadioButton = findViewById(chooseCheckedId)
                    rbButton.isChecked = false
                    mrg_income.mCheckedId = View.NO_ID
                    mrg_expend.mCheckedId = View.NO_ID
                }

                billName = ""
                et_remarks.setText("")
                tv_amount.text = "0"
                //设置默认当前时间
                val calendar = Calendar.getInstance()
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
                tv_time.text = simpleDateFormat.format(calendar.time)
                billDate = simpleDateFormat.format(calendar.time)
                ll_append_bill_info.visibility = View.GONE
            }

            view_expend.visibility = View.INVISIBLE
            view_income.visibility = View.VISIBLE
            tv_expend.typeface = Typeface.DEFAULT
            tv_income.typeface = Typeface.DEFAULT_BOLD
            mrg_expend.visibility = View.GONE
            mrg_income.visibility = View.VISIBLE
        }
        // Fires on every change in the expense group. It records the id, forces billType to 2 and
        // maps the id to its label; ids outside the table give "". Lower buttons scroll the page:
        // scrollToShow goes to the bottom, while scrollTo puts the view at an absolute offset of
        // half the screen height. The details panel then opens whatever the id was.
        mrg_expend.setOnCheckedChangeListener { _, checkedId ->
            MobclickAgent.onEvent(this,"expendType")
            chooseCheckedId = checkedId
            billType = 2
            when(checkedId){
                R.id.rb_cy->{
                    billName = "餐饮"
                }
                R.id.rb_zf->{
                    billName = "住房"
                }
                R.id.rb_jt->{
                    billName = "交通"
                }
                R.id.rb_xx->{
                    scroll.scrollTo(0,screenHeight / 2)
                    billName = "学习"
                }
                R.id.rb_yl->{
                    billName = "娱乐"
                }
                R.id.rb_yil->{
                    scroll.scrollTo(0,screenHeight / 2)
                    billName = "医疗"
                }
                R.id.rb_jj->{
                    billName = "居家"
                }
                R.id.rb_hz->{
                    billName = "孩子"
                }
                R.id.rb_ry->{
                    billName = "日用"
                }
                R.id.rb_fs->{
                    billName = "服饰"
                }
                R.id.rb_lx->{
                    scroll.scrollTo(0,screenHeight / 2)
                    billName = "旅行"
                }
                R.id.rb_jz->{
                    scrollToShow()
                    billName = "捐赠"
                }
                R.id.rb_qy->{
                    scrollToShow()
                    billName = "亲友"
                }
                R.id.rb_kd->{
                    scrollToShow()
                    billName = "快递"
                }
                R.id.rb_cw->{
                    scrollToShow()
                    billName = "宠物"
                }
                R.id.rb_shuj->{
                    scroll.scrollTo(0,screenHeight / 2)
                    billName = "书籍"
                }
                R.id.rb_sg->{
                    billName = "水果"
                }
                R.id.rb_yj->{
                    scroll.scrollTo(0,screenHeight / 2)
                    billName = "烟酒"
                }
                R.id.rb_sm->{
                    scroll.scrollTo(0,screenHeight / 2)
                    billName = "数码"
                }
                R.id.rb_tx->{
                    billName = "通讯"
                }
                R.id.rb_yd->{
                    billName = "运动"
                }
                R.id.rb_mr->{
                    billName = "美容"
                }
                R.id.rb_lw->{
                    scrollToShow()
                    billName = "礼物"
                }
                R.id.rb_gw->{
                    billName = "购物"
                }
                R.id.rb_zb->{
                    billName = "长辈"
                }
                R.id.rb_sc->{
                    billName = "蔬菜"
                }
                R.id.rb_ls->{
                    billName = "零食"
                }
                R.id.rb_wx->{
                    scrollToShow()
                    billName = "维修"
                }
                R.id.rb_qc->{
                    scroll.scrollTo(0,screenHeight / 2)
                    billName = "汽车"
                }
                R.id.rb_sj->{
                    scroll.scrollTo(0,screenHeight / 2)
                    billName = "社交"
                }
                R.id.rb_expend_qt->{
                    scrollToShow()
                    billName = "其他"
                }
                R.id.rb_bg->{
                    scrollToShow()
                    billName = "办公"
                }
                R.id.rb_expend_lj->{
                    scrollToShow()
                    billName = "礼金"
                }
                else->{
                    billName = ""
                }
            }
            ll_append_bill_info.visibility = View.VISIBLE
        }
        // Same pattern for the income group with billType 1. None of its buttons scroll the page.
        mrg_income.setOnCheckedChangeListener { _, checkedId ->
            MobclickAgent.onEvent(this,"incomeType")
            chooseCheckedId = checkedId
            billType = 1
            when(checkedId){
                R.id.rb_xc->{
                    billName = "工资"
                }
                R.id.rb_income_lj->{
                    billName = "礼金"
                }
                R.id.rb_jianz->{
                    billName = "兼职"
                }
                R.id.rb_lc->{
                    billName = "理财"
                }
                R.id.rb_income_qt->{
                    billName = "其他"
                }
                else->{
                    billName = ""
                }
            }

            ll_append_bill_info.visibility = View.VISIBLE
        }
        // A tap on the date label opens the picker, routed through ClickBinder.
        ClickBinder.bind(tv_time,object : ClickBinder.ClickListener{
            override fun onEventClick() {
                showChooseTime()
            }
        })

        // Each digit key goes through appendNumber. In edit mode the first press first empties the
        // prefilled amount, so after an amount "35.5" pressing 7 shows "7". The other digit keys
        // repeat this block.
        tv_0.setOnClickListener(){
            if (isAppend == 2){
                if (isFistEdit){
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("0")
                }else{
                    appendNumber("0")
                }
            }else{
                appendNumber("0")
            }
        }
        tv_1   .setOnClickListener(){
            if (isAppend == 2){
                if (isFistEdit){
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("1")
                }else{
                    appendNumber("1")
                }
            }else{
                appendNumber("1")
            }
        }
        tv_2   .setOnClickListener(){
            if (isAppend == 2){
                if (isFistEdit){
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("2")
                }else{
                    appendNumber("2")
                }
            }else{
                appendNumber("2")
            }
        }
        tv_3   .setOnClickListener(){
            if (isAppend == 2){
                if (isFistEdit){
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("3")
                }else{
                    appendNumber("3")
                }
            }else{
                appendNumber("3")
            }
        }
        tv_4   .setOnClickListener(){
            if (isAppend == 2){
                if (isFistEdit){
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("4")
                }else{
                    appendNumber("4")
                }
            }else{
                appendNumber("4")
            }
        }
        tv_5   .setOnClickListener(){
            if (isAppend == 2){
                if (isFistEdit){
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("5")
                }else{
                    appendNumber("5")
                }
            }else{
                appendNumber("5")
            }
        }
        tv_6   .setOnClickListener(){
            if (isAppend == 2){
                if (isFistEdit){
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("6")
                }else{
                    appendNumber("6")
                }
            }else{
                appendNumber("6")
            }
        }
        tv_7   .setOnClickListener(){
            if (isAppend == 2){
                if (isFistEdit){
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("7")
                }else{
                    appendNumber("7")
                }
            }else{
                appendNumber("7")
            }
        }
        tv_8   .setOnClickListener(){
            if (isAppend == 2){
                if (isFistEdit){
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("8")
                }else{
                    appendNumber("8")
                }
            }else{
                appendNumber("8")
            }
        }
        tv_9   .setOnClickListener(){
            if (isAppend == 2){
                if (isFistEdit){
                    isFistEdit = false
                    tv_amount.text = ""
                    appendNumber("9")
                }else{
                    appendNumber("9")
                }
            }else{
                appendNumber("9")
            }
        }
        // In edit mode the first dot press resets the amount to "0", so dotInput turns it into
        // "0.".
        tv_dot .setOnClickListener(){
            if (isAppend == 2){
                if (isFistEdit){
                    isFistEdit = false
                    tv_amount.text = "0"
                    dotInput()
                }else{
                    dotInput()
                }
            }else{
                dotInput()
            }
        }
        /**
         * +
         */
        tv_plus .setOnClickListener(){
            // Takes the last character of the amount, which the substring call requires to be
            // non-empty.
            val tvAmountText = tv_amount.text.toString()
            val chatAt = tvAmountText.substring(tvAmountText.length - 1, tvAmountText.length)
            // A trailing "-" is swapped for "+", so the user can change the operator without
            // deleting it.
            if (chatAt == "-"){
                //修改为添加法
                val withoutOperator = tvAmountText.substring(0,tvAmountText.length - 1)
                tv_amount.text = "${withoutOperator}+"
            }else if (chatAt == "+"){
            }else{
                // A leading minus belongs to the first operand, so it is skipped when looking for
                // a pending operator. "-3" then simply becomes "-3+".
                var firstChar = ""
                if (tvAmountText.isNotEmpty()){
                    firstChar = tvAmountText.substring(0,1)
                }
                if (firstChar == "-"){
                    val substringNumber = tvAmountText.substring(1,tvAmountText.length)
                    if (substringNumber.contains("-") || substringNumber.contains("+")){
                        // An operator already present means a complete "A op B" is pending. It is
                        // reduced first, so the text never holds two operators, e.g. "12-5"
                        // becomes "7.00+".
                        calculateNumber()
                    }
                }else{
                    if (tvAmountText.contains("-") || tvAmountText.contains("+")){
                        calculateNumber()
                    }
                }
                tv_amount.text = "${tv_amount.text}+"
            }
            // While an operator is in play, the finish key reads "=".
            tv_finish .text = "="
        }
        /**
         * -
         */
        tv_minus .setOnClickListener(){
            // Mirror of the plus key: a trailing "+" becomes "-", a trailing "-" is left alone,
            // and a pending expression is reduced first, e.g. "4+1" becomes "5.00-".
            val tvAmountText = tv_amount.text.toString()
            val chatAt = tvAmountText.substring(tvAmountText.length - 1, tvAmountText.length)
            if (chatAt == "-"){
            }else if (chatAt == "+"){
                val withoutOperator = tvAmountText.substring(0,tvAmountText.length - 1)
                tv_amount.text = "${withoutOperator}-"
            }else{
                var firstChar = ""
                if (tvAmountText.isNotEmpty()){
                    firstChar = tvAmountText.substring(0,1)
                }
                if (firstChar == "-"){
                    val substringNumber = tvAmountText.substring(1,tvAmountText.length)
                    if (substringNumber.contains("-") || substringNumber.contains("+")){
                        calculateNumber()
                    }
                }else{
                    if (tvAmountText.contains("-") || tvAmountText.contains("+")){
                        calculateNumber()
                    }
                }
                tv_amount.text = "${tv_amount.text}-"
            }
            tv_finish .text = "="
        }
        /**
         * finish
         */
        tv_finish .setOnClickListener(FinishClickAction(this))
        rl_clear     .setOnClickListener(){
            // Backspace on the amount. "0" stays as it is, and removing the only remaining
            // character leaves "0", so "7" becomes "0" and "12.5" becomes "12.".
            val tvAmountText = tv_amount.text.toString()

            if (tvAmountText.length == 1 && tvAmountText == "0"){
                tv_amount.text = "0"
            }else{
                val deleteNumber = tvAmountText.substring(0,tvAmountText.length - 1)
                if (deleteNumber.isEmpty()){
                    tv_amount.text = "0"
                }else{
                    tv_amount.text = deleteNumber
                }
            }


            // Looks at the text as it is after this deletion.
            if (!tv_amount.text.contains("+") && !tv_amount.text.contains("-")){
                tv_finish.text = "完成"
            }

            // More than 19 characters switch to the smaller font so the amount fits; the keypad
            // uses the same threshold.
            if (tv_amount.text.length > 19){
                tv_amount.textSize = 15f
            }else{
                tv_amount.textSize = 18f
            }
        }
    }


    /**
     * 小键盘输入数字
     */
    fun appendNumber(number : String){
        // "0" counts as empty, so the first digit replaces it instead of making "07".
        var tvAmountText = tv_amount.text.toString()
        if (tvAmountText == "0"){
            tvAmountText = ""
        }


        // For the operand being typed: at most two decimals, at most eight characters before the
        // dot, and a leading zero followed by no dot is replaced by a nonzero digit while a second
        // zero is refused. For example, "5+0" plus 3 gives "5+3", "5+0" plus 0 stays, and "1.25"
        // plus 6 stays.
        var firstChar = ""
        if (tvAmountText.isNotEmpty()){
            firstChar = tvAmountText.substring(0,1)
        }
        // A leading minus is stripped while checking the rest and added back when writing, so it
        // is not read as an operator.
        if (firstChar == "-"){
            //判断 +
            val substringNumber = tvAmountText.substring(1,tvAmountText.length)
            if (substringNumber.contains("+")){
                // addNumber[1] is the operand after the operator. With at most one operator left
                // by the plus and minus keys, this is the one being typed.
                val addNumber = substringNumber.split("+")
                if (addNumber[1].contains(".")){
                    if (addNumber[1].split(".")[1].length < 2){
                        tv_amount.text = "-${substringNumber}" + number
                    }
                }else{
                    if (addNumber[1].isNotEmpty()){
                        if (addNumber[1].substring(0,1) == "0"){
                            if (number != "0" && addNumber[1].length < 8){
                                // Drops the lone trailing "0" before adding the new digit, so
                                // "-5+0" plus 4 gives "-5+4".
                                val substringNumber1 = substringNumber.substring(0,substringNumber.length - 1)
                                tv_amount.text = "-${substringNumber1}" + number
                            }
                        }else{
                            if (addNumber[1].length < 8){
                                tv_amount.text = "-${substringNumber}" + number
                            }
                        }
                    }else{
                        // The operand is empty right after the operator; the length test always
                        // passes there, so the digit is added.
                        if (addNumber[1].length < 8){
                            tv_amount.text = "-${substringNumber}" + number
                        }
                    }
                }

            } else if (substringNumber.contains("-")){
                val addNumber = substringNumber.split("-")
                if (addNumber[1].contains(".")){
                    if (addNumber[1].split(".")[1].length < 2){
                        tv_amount.text = "-${substringNumber}" + number
                    }
                }else{
                    if (addNumber[1].isNotEmpty()){
                        if (addNumber[1].substring(0,1) == "0"){
                            if (number != "0" && addNumber[1].length < 8){
                                val substringNumber1 = substringNumber.substring(0,substringNumber.length - 1)
                                tv_amount.text = "-${substringNumber1}" + number
                            }
                        }else{
                            if (addNumber[1].length < 8){
                                tv_amount.text = "-${substringNumber}" + number
                            }
                        }
                    }else{
                        if (addNumber[1].length < 8){
                            tv_amount.text = "-${substringNumber}" + number
                        }
                    }
                }
            }else{
                // A negative number without another operator: the same limits of two decimals or
                // eight integer characters apply to the stripped text.
                if (substringNumber.contains(".")){
                    if (substringNumber.split(".")[1].length < 2){
                        tv_amount.text = "-${substringNumber}" + number
                    }
                }else{
                    if (substringNumber.length < 8){
                        tv_amount.text = "-${substringNumber}" + number
                    }
                }
            }
        }else{
            // The dot may sit in the first operand only, e.g. "1.5+2". That is why the operand
            // after the operator is checked for its own dot.
            if (tvAmountText.contains(".")){
                if (tvAmountText.contains("+")){
                    val addNumber = tvAmountText.split("+")
                    if (addNumber[1].contains(".")){
                        if (addNumber[1].split(".")[1].length < 2){
                            tv_amount.text = tvAmountText + number
                        }
                    }else{
                        if (addNumber[1].isNotEmpty()){
                            if (addNumber[1].substring(0,1) == "0"){
                                if (number != "0" && addNumber[1].length < 8){
                                    val substringNumber1 = tvAmountText.substring(0,tvAmountText.length - 1)
                                    tv_amount.text = substringNumber1 + number
                                }
                            }else{
                                if (addNumber[1].length < 8){
                                    tv_amount.text = tvAmountText + number
                                }
                            }
                        }else{
                            if (addNumber[1].length < 8){
                                tv_amount.text = tvAmountText + number
                            }
                        }
                    }
                }else if(tvAmountText.contains("-")){
                    val addNumber = tvAmountText.split("-")
                    if (addNumber[1].contains(".")){
                        if (addNumber[1].split(".")[1].length < 2){
                            tv_amount.text = tvAmountText + number
                        }
                    }else{
                        if (addNumber[1].isNotEmpty()){
                            if (addNumber[1].substring(0,1) == "0"){
                                if (number != "0" && addNumber[1].length < 8){
                                    val substringNumber1 = tvAmountText.substring(0,tvAmountText.length - 1)
                                    tv_amount.text = substringNumber1 + number
                                }
                            }else{
                                if (addNumber[1].length < 8){
                                    tv_amount.text = tvAmountText + number
                                }
                            }
                        }else{
                            if (addNumber[1].length < 8){
                                tv_amount.text = tvAmountText + number
                            }
                        }
                    }
                }else{
                    // A single decimal number accepts digits only while fewer than two follow the
                    // dot.
                    if (tvAmountText.split(".")[1].length < 2){
                        tv_amount.text = tvAmountText + number
                    }
                }
            }else{
                if (tvAmountText.contains("+")){
                    val addNumber = tvAmountText.split("+")
                    if (addNumber[1].isNotEmpty()){
                        if (addNumber[1].substring(0,1) == "0"){
                            if (number != "0" && addNumber[1].length < 8){
                                val substringNumber1 = tvAmountText.substring(0,tvAmountText.length - 1)
                                tv_amount.text = substringNumber1 + number
                            }
                        }else{
                            if (addNumber[1].length < 8){
                                tv_amount.text = tvAmountText + number
                            }
                        }
                    }else{
                        if (addNumber[1].length < 8){
                            tv_amount.text = tvAmountText + number
                        }
                    }
                }else if(tvAmountText.contains("-")){
                    val addNumber = tvAmountText.split("-")
                    if (addNumber[1].isNotEmpty()){
                        if (addNumber[1].substring(0,1) == "0"){
                            if (number != "0" && addNumber[1].length < 8){
                                val substringNumber1 = tvAmountText.substring(0,tvAmountText.length - 1)
                                tv_amount.text = substringNumber1 + number
                            }
                        }else{
                            if (addNumber[1].length < 8){
                                tv_amount.text = tvAmountText + number
                            }
                        }
                    }else{
                        if (addNumber[1].length < 8){
                            tv_amount.text = tvAmountText + number
                        }
                    }
                }else{
                    // A single integer accepts up to eight characters: "1234567" plus 8 gives
                    // "12345678", and the next digit is ignored.
                    if (tvAmountText.length < 8){
                        tv_amount.text = tvAmountText + number
                    }
                }
            }
        }


        // The text is sized again after every key, because its length may have changed.
        if (tv_amount.text.length > 19){
            tv_amount.textSize = 15f
        }else{
            tv_amount.textSize = 18f
        }

    }

    /**
     * Evaluates one "A+B" or "A-B" with an optional leading minus on A, rounds it to two places
     * with HALF_UP and writes it back as the new amount. Empty operands count as zero. For example
     * "-3+5" gives "2.00", "12-4.5" gives "7.50" and "-3-2" gives "-5.00".
     */
    fun calculateNumber(){
        var calculateNumber = tv_amount.text.toString()
        val firstChar =  if (calculateNumber.isNotEmpty()){
            calculateNumber.substring(0,1)
        }else{
            ""
        }
        val add = when (firstChar) {
            "-" -> {
                // The leading minus is removed before looking for the operator and applied back to
                // the first operand as "-A".
                calculateNumber = calculateNumber.substring(1,calculateNumber.length)
                if (calculateNumber.contains("+")){
                    val split = calculateNumber.split("+")
                    BigDecimal("-0.0").add(
                        BigDecimal(
                            if (split[0] == "") "-0.0" else "-${split[0]}"
                        )
                    ).add(
                        BigDecimal(
                            if (split[1] == "") "0.0" else split[1]
                        )
                    ).toDouble()
                    // 计算    A + B
                }else{
                    // With no "+" the add branch yields 0.0, and the subtract branch below decides
                    // the result.
                    0.0
                }
            }
            else -> {
                if (calculateNumber.contains("+")){
                    val split = calculateNumber.split("+")
                    BigDecimal("0.0").add(
                        BigDecimal(
                            if (split[0] == "") "0.0" else split[0]
                        )
                    ).add(
                        BigDecimal(
                            if (split[1] == "") "0.0" else split[1]
                        )
                    ).toDouble()

                }else{
                    0.0
                }
            }
        }
        // A "-" operator takes priority over the add result. When there is none, the add result is
        // used unchanged, and text with no operator at all gives "0.00".
        val subtract = when (firstChar) {
            "-" -> {
                if (calculateNumber.contains("-")){
                    val split = calculateNumber.split("-")
                    BigDecimal("-0.0").add(
                        BigDecimal(
                            if (split[0] == "") "-0.0" else "-${split[0]}"
                        )
                    ).subtract(
                        BigDecimal(
                            if (split[1] == "") "0.0" else split[1]
                        )
                    ).toDouble()
                }else{
                    add
                }
            }
            else -> {
                if (calculateNumber.contains("-")){
                    val split = calculateNumber.split("-")
                    BigDecimal("0.0").add(
                        BigDecimal(
                            if (split[0] == "") "0.0" else split[0]
                        )
                    ).subtract(
                        BigDecimal(
                            if (split[1] == "") "0.0" else split[1]
                        )
                    ).toDouble()
                }else{
                    add
                }
            }
        }

        // BigDecimal(Double) takes the double's exact binary value, so the rounding to two places
        // happens on that value. The two-place scale, e.g. "7.00", also means appendNumber refuses
        // further digits until an operator is added or a character deleted.
        val result = BigDecimal(subtract).setScale(2, RoundingMode.HALF_UP)
        tv_amount.text = result.toString()
    }


    override fun setLayoutId(): Int {
        // The views used throughout this class are reached by name through the synthetic
        // properties generated for this layout.
        return R.layout.ac_add_bill
    }
}
