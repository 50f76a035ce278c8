/*
 * Shows one month of locally stored bills in a swipeable list, and lets the user change month by
 * pulling down, pulling up or using a month picker. It also deletes either a whole day group or a
 * single bill. Month data always comes from the SharedPreUtils list stored under "billInfoList".
 * Every path (first load, delete, month change, return from another screen) sets chooseMonth and
 * the isRefresh/isLoadMore flags, then calls refreshLocalData. refreshLocalData finds the stored
 * entry for chooseMonth and passes it to setListData, which rebuilds dataList, refreshes the
 * adapter and picks an entry animation from the flags. Deletes edit the loaded objects in place,
 * write the whole list back, then reload the month.
 */
package com.xt.powersave.quick.ui.account

import android.content.Intent
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.umeng.analytics.MobclickAgent
import com.xt.powersave.quick.R
import com.xt.powersave.quick.ext.ConfirmUtil
import com.xt.powersave.quick.ui.account.bean.EQLHomeBillBean
import com.xt.powersave.quick.ui.account.bean.EQLHomeSection
import com.xt.powersave.quick.ui.account.util.SharedPreUtils
import com.xt.powersave.quick.ui.base.BaseKSDFragment
import com.xt.powersave.quick.util.ClickBinder
import com.xt.powersave.quick.util.StatusBarHelper
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Fragment whose layout comes from setLayoutResId; the base class calls initView and initData, and
 * both look views up through requireView, so they need the view to exist.
 */
class AccountFragment : BaseKSDFragment() {
    /**
     * Built once in initView over dataList. setListData clears and refills that same list object
     * and then calls notifyDataSetChanged on this adapter.
     */
    var acountMonthBillAapter: AccountMonthBillAapter? = null
    /**
     * When true, setListData slides the list in from above; it is set only by the pull-down
     * handler and cleared before every other reload.
     */
    var isRefresh = false
    /**
     * When true, setListData slides the list in from below; it is set only by the pull-up handler.
     * With both flags false the month is shown with no animation.
     */
    var isLoadMore = false
    /**
     * Month on screen as "yyyy-MM"; it is matched by plain string equality against each stored
     * entry's date, so both must use the same zero-padded form.
     */
    var chooseMonth = ""
    /**
     * Flattened rows of the current month: each day header is followed by that day's bills. Click
     * handlers index it by adapter position, so its order must match the rows.
     */
    var dataList: MutableList<EQLHomeSection> = ArrayList()
    /**
     * Seeded here from the calendar, then replaced by the stored bean's values, or by "" when the
     * bean has none, in setListData.
     */
    var lastMonth: String = ""
    var nextMonth: String = ""

    override fun initView() {
        StatusBarHelper.setStatusBarPadding(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_account_top))
        val calendarInstance = Calendar.getInstance()
        // Uses the default locale; "yyyy-MM" zero-pads the month, so split("-") yields the year
        // and a two-digit month for the header.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM")
        chooseMonth = simpleDateFormat.format(calendarInstance.time)
        val split = chooseMonth.split("-")
        requireView().findViewById<TextView>(R.id.tv_year).text = split[0]
        requireView().findViewById<TextView>(R.id.tv_month).text = split[1]
        val calendarInstanceLast = Calendar.getInstance()
        // Calendar.add carries into the year, so in January this gives December of the previous
        // year; the +1 below likewise rolls December into January.
        calendarInstanceLast.add(Calendar.MONTH, -1)
        lastMonth = simpleDateFormat.format(calendarInstanceLast.time)
        val calendarInstanceNext = Calendar.getInstance()
        calendarInstanceNext.add(Calendar.MONTH, 1)
        nextMonth = simpleDateFormat.format(calendarInstanceNext.time)
        Log.d("hahah", lastMonth + "...." + nextMonth)
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).layoutManager = linearLayoutManager
        // Every row gets one right-side delete item, 67dp wide and full row height. The
        // "deleteBill" event is also sent here each time a menu is built, not only on a confirmed
        // delete.
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).setSwipeMenuCreator { _, rightMenu, _ ->
            MobclickAgent.onEvent(activity, "deleteBill")
            val deleteItem = SwipeMenuItem(activity)
                .setBackgroundColor(resources.getColor(R.color.color_FE6A69))
                .setText("删除")
                .setTextColor(resources.getColor(R.color.color_ffffff))
                .setWidth(dp2px(67f))
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            rightMenu!!.addMenuItem(deleteItem)
        }

        // Only rows that carry a user account book (a single bill) open the detail screen; day
        // header rows have none and clicks on them do nothing.
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).setOnItemClickListener { itemView, position -> // 处理Item点击事件
            val eqlHomeSection = this@AccountFragment.dataList[position]
            if (eqlHomeSection.getUserAccountBook() != null) {
                ConfirmUtil.confirm(requireActivity()) {
                    val userAccountBook = eqlHomeSection.getUserAccountBook()
                    val intent = Intent(context, BillDetailsActivity::class.java)
                    // The details are passed as separate extras, with the amount as a string.
                    // Request code 100 makes onActivityResult reload the month when the screen
                    // returns.
                    intent.putExtra("billId", userAccountBook!!.id)
                    intent.putExtra("dailyBillId", userAccountBook.dailyBillId)
                    intent.putExtra("billTypeName", userAccountBook.billTypeName)
                    intent.putExtra("billName", userAccountBook.billName)
                    intent.putExtra("billAmount", userAccountBook.billAmount.toString())
                    intent.putExtra("billDate", userAccountBook.billDate)
                    intent.putExtra("remarks", userAccountBook.remarks)
                    intent.putExtra("chooseMonth", chooseMonth)
                    startActivityForResult(intent, 100)
                }
            }
        }
        // Deletes the row whose menu was tapped: a day header removes the whole day, any other row
        // removes one bill. Both branches act on freshly loaded storage, not on dataList, and
        // dataList is rebuilt afterwards.
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)
            .setOnItemMenuClickListener { menuBridge, adapterPosition ->
                ConfirmUtil.confirm(requireActivity()) {
                    menuBridge.closeMenu()
                    MobclickAgent.onEvent(activity, "deleteBill")
                    val eqlHomeSection = this@AccountFragment.dataList[adapterPosition]
                    // Header branch: subtracts the day's income and expenditure from the month
                    // totals and drops the day together with all its bills.
                    if (eqlHomeSection.getDailyBillDetail() != null) {//删除合计数据
                        val dailyBillDetail = eqlHomeSection.getDailyBillDetail()
                        val deleteDailyBillId = dailyBillDetail!!.id
                        var isDelete = false
                        val billInfoList = SharedPreUtils.getInstance().getDataList("billInfoList")
                        if (billInfoList != null) {
                            for (eQlocalBillInfo in billInfoList) {
                                // Only the entry for chooseMonth is edited. isDelete stops any
                                // further match once one day is removed, so a duplicate month
                                // entry or a duplicate id is changed at most once.
                                if (chooseMonth == eQlocalBillInfo.date && !isDelete) {
                                    val eQLHomeBillBean = eQlocalBillInfo.getJZHomeBillBean()!!
                                    val dailyBillDetailList =
                                        eQLHomeBillBean.dailyBillDetailList
                                    val totalIncomeAmount =
                                        eQLHomeBillBean.totalIncomeAmount
                                    val totalExpenditureAmount =
                                        eQLHomeBillBean.totalExpenditureAmount
                                    for (storedDailyBillDetail in dailyBillDetailList!!) {
                                        if (storedDailyBillDetail.id == deleteDailyBillId && !isDelete) {
                                            val incomeAmount = storedDailyBillDetail.incomeAmount
                                            val expenditureAmount =
                                                storedDailyBillDetail.expenditureAmount
                                            // Amounts are stored as decimal strings;
                                            // BigDecimal(String) throws NumberFormatException on
                                            // empty or malformed text. For example, total "120.50"
                                            // minus day income "20.50" gives "100.00", because
                                            // subtract keeps the larger scale.
                                            eQLHomeBillBean.totalIncomeAmount = BigDecimal(totalIncomeAmount).subtract(
                                                BigDecimal(incomeAmount)
                                            ).toString()
                                            eQLHomeBillBean.totalExpenditureAmount = (BigDecimal(totalExpenditureAmount).subtract(
                                                BigDecimal(expenditureAmount)
                                            )).toString()
                                            // The break right after remove keeps the for-each
                                            // iterator from advancing over the changed list, which
                                            // would throw ConcurrentModificationException.
                                            dailyBillDetailList.remove(storedDailyBillDetail)
                                            isDelete = true
                                            break
                                        }
                                    }
                                }
                            }
                            // The whole list is written back even when no day matched; the reload
                            // runs with both flags cleared, so the list appears with no animation.
                            SharedPreUtils.getInstance()
                                .setDataList("billInfoList", billInfoList)
                            isRefresh = false
                            isLoadMore = false
                            refreshLocalData()
                        }
                    } else { //删除子数据
                        // Bill branch: the day id locates the parent group, the bill id locates
                        // the bill, and the amount and type name decide which totals to reduce.
                        val deleteId = eqlHomeSection.getUserAccountBook()!!.id
                        val deleteDailyBillId =
                            eqlHomeSection.getUserAccountBook()!!.dailyBillId
                        val deleteBillAmount =
                            eqlHomeSection.getUserAccountBook()!!.billAmount
                        val deleteTypeName =
                            eqlHomeSection.getUserAccountBook()!!.billTypeName
                        val billInfoList = SharedPreUtils.getInstance().getDataList(
                            "billInfoList"
                        )
                        if (billInfoList != null) {
                            var isDelete = false
                            for (eQlocalBillInfo in billInfoList) {
                                if (chooseMonth == eQlocalBillInfo.date && !isDelete) {
                                    val eQLHomeBillBean =
                                        eQlocalBillInfo.getJZHomeBillBean()!!
                                    val dailyBillDetailList =
                                        eQLHomeBillBean.dailyBillDetailList
                                    for (dailyBillDetail in dailyBillDetailList!!) {
                                        if (dailyBillDetail.id == deleteDailyBillId && !isDelete) {
                                            val eqlHomeBillBeanUserAccountBooks =
                                                dailyBillDetail.userAccountBooks
                                            for (userAccountBook in eqlHomeBillBeanUserAccountBooks!!) {
                                                if (userAccountBook.id == deleteId && !isDelete) {
                                                    // Bills typed "收入" (income) reduce the day and month
                                                    // income; any other type name reduces expenditure.
                                                    // For example, day expenditure "50" minus a bill of
                                                    // "20" becomes "30".
                                                    if (deleteTypeName == "收入") {
                                                        dailyBillDetail.incomeAmount = BigDecimal(
                                                            dailyBillDetail.incomeAmount
                                                        ).subtract(BigDecimal(deleteBillAmount)).toString()
                                                        eQLHomeBillBean.totalIncomeAmount = (BigDecimal(
                                                            eQLHomeBillBean.totalIncomeAmount
                                                        ).subtract(
                                                            BigDecimal(deleteBillAmount)
                                                        )).toString()
                                                    } else {
                                                        dailyBillDetail.expenditureAmount = BigDecimal(
                                                            dailyBillDetail.expenditureAmount
                                                        ).subtract(BigDecimal(deleteBillAmount)).toString()
                                                        eQLHomeBillBean.totalExpenditureAmount = (BigDecimal(
                                                            eQLHomeBillBean.totalExpenditureAmount
                                                        ).subtract(
                                                            BigDecimal(deleteBillAmount)
                                                        )).toString()
                                                    }
                                                    // Removing and then breaking at once avoids
                                                    // advancing the iterator over the changed bill list.
                                                    eqlHomeBillBeanUserAccountBooks.remove(
                                                        userAccountBook
                                                    )
                                                    isDelete = true
                                                    break
                                                }
                                            }
                                            // A day left with no bills is dropped as a whole. The
                                            // break leaves the day loop right after that removal,
                                            // for the same iterator reason.
                                            if (eqlHomeBillBeanUserAccountBooks.isEmpty()) {
                                                dailyBillDetailList.remove(
                                                    dailyBillDetail
                                                )
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                            SharedPreUtils.getInstance()
                                .setDataList("billInfoList", billInfoList)
                            isRefresh = false
                            isLoadMore = false
                            refreshLocalData()
                        }
                    }
                }
            }
        // The adapter is attached only after the listeners are set, then the current month is
        // loaded with both flags false.
        acountMonthBillAapter = AccountMonthBillAapter(this.dataList)
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).adapter = acountMonthBillAapter
        refreshLocalData()
        loadGGN()
    }

    /**
     * Reloads chooseMonth from storage. Each stored entry whose date equals chooseMonth is passed
     * to setListData in turn, so with duplicates the last one is what stays on screen. If nothing
     * matches, the list is hidden and the empty view shown with zero totals.
     */
    fun refreshLocalData() {
        val billInfoList = SharedPreUtils.getInstance().getDataList("billInfoList")
        var isHaveCurrMonthData = false
        if (billInfoList != null) {
            for (eQlocalBillInfo in billInfoList) {
                if (eQlocalBillInfo.date == chooseMonth) {
                    isHaveCurrMonthData = true
                    setListData(eQlocalBillInfo.getJZHomeBillBean()!!)
                }
            }
        } else {
            //暂无账单
            requireView().findViewById<TextView>(R.id.tv_income)
                .text = "0"
            requireView().findViewById<TextView>(R.id.tv_expend)
                .text = "0"
        }
        if (!isHaveCurrMonthData) {//暂无账单
            requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).removeAllViews()
            requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.ll_month_no_bill)
                .visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_income)
                .text = "0"
            requireView().findViewById<TextView>(R.id.tv_expend)
                .text = "0"
        }
        // Called on every path, including the first load and deletes, so a pending pull spinner
        // always stops.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
    }


    /**
     * 比较两个yyyy-MM格式的时间大小
     *
     * @param nowDate       被比较的时间
     * @param compareDate  用来比较的时间
     * @return nowDate早于compareDate时为true，否则为false
     */
    fun compareDate(nowDate: String, compareDate: String): Boolean {
        // Parses both strings as months, so the year counts too: a December is before the
        // following January. Equal months give false. Text that fails to parse is caught and also
        // gives false.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM")
        try {
            val nowMonth = simpleDateFormat.parse(nowDate)
            val compareMonth = simpleDateFormat.parse(compareDate)
            return nowMonth.before(compareMonth)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Wires the pull gestures, the add-bill button and the month picker. Each one ends by changing
     * chooseMonth and/or reloading through refreshLocalData.
     */
    override fun initData() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                // Pull-down moves to a later month that has data. It takes the first stored entry,
                // in list order, whose month is after chooseMonth; this is the nearest later month
                // only if the stored list is in ascending order.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    isRefresh = true
                    isLoadMore = false
                    val billInfoList = SharedPreUtils.getInstance().getDataList("billInfoList")
                    if (billInfoList != null) {
                        var tempMonth = ""
                        var isNextData = false
                        for (eQlocalBillInfo in billInfoList) {  //遍历查找当前月份之后有数据的月份
                            if (!isNextData) {
                                if (chooseMonth != eQlocalBillInfo.date) {
                                    val isBefore = compareDate(
                                        chooseMonth,
                                        eQlocalBillInfo.date
                                    ) //第一个参数是否在第二个参数之前
                                    if (isBefore) {
                                        tempMonth = eQlocalBillInfo.date
                                        isNextData = true
                                    }
                                }
                            }
                        }
                        // An empty tempMonth means no later month was found, so only the spinner
                        // is stopped and the month stays the same.
                        if (tempMonth.length > 0) {
                            chooseMonth = tempMonth
                            val split = chooseMonth.split("-")
                            requireView().findViewById<TextView>(R.id.tv_year).text = split[0]
                            requireView().findViewById<TextView>(R.id.tv_month).text = split[1]
                            refreshLocalData()
                        } else {//没有找到其他月份的数据
                            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                        }
                    } else {//暂无账单
                        requireView().findViewById<TextView>(R.id.tv_income)
                            .text = "0"
                        requireView().findViewById<TextView>(R.id.tv_expend)
                            .text = "0"
                        requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).visibility =
                            View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.ll_month_no_bill)
                            .visibility = View.VISIBLE
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                    }
                }

                // Pull-up is handled by the load-more listener installed right below, which
                // replaces this empty one; that is why it has to be set after this call.
                override fun onLoadMore(refreshLayout: RefreshLayout) {}
            })
        // With auto load-more off, the load-more handler runs only on an explicit pull-up, not
        // when the list is scrolled to its end.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
            .setEnableAutoLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
            .setOnLoadMoreListener {
                isRefresh = false
                isLoadMore = true
                val billInfoList = SharedPreUtils.getInstance().getDataList("billInfoList")
                // Starts at chooseMonth, so it is never empty here. When no earlier month has
                // data, the current month is reloaded and still plays the slide-up animation.
                var tempMonth = chooseMonth
                if (billInfoList != null) {
                    // Every stored entry earlier than chooseMonth overwrites tempMonth, so the
                    // last such entry in list order wins.
                    for (eQlocalBillInfo in billInfoList) {  //遍历往前几个月找数据
                        if (chooseMonth != eQlocalBillInfo.date) {
                            // Despite its name, isAfter is true when the entry's month is earlier
                            // than chooseMonth, since the entry is passed as the first argument.
                            val isAfter = compareDate(
                                eQlocalBillInfo.date,
                                chooseMonth
                            ) //第一个参数是否在第二个参数之前
                            if (isAfter) {
                                tempMonth = eQlocalBillInfo.date
                            }
                        }
                    }
                    if (tempMonth.length > 0) {
                        chooseMonth = tempMonth
                        val split = chooseMonth.split("-")
                        requireView().findViewById<TextView>(R.id.tv_year).text = split[0]
                        requireView().findViewById<TextView>(R.id.tv_month).text = split[1]
                        refreshLocalData()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                    }
                } else {//暂无账单
                    requireView().findViewById<TextView>(R.id.tv_income)
                        .text = "0"
                    requireView().findViewById<TextView>(R.id.tv_expend)
                        .text = "0"
                    requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).visibility =
                        View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.ll_month_no_bill).visibility =
                        View.VISIBLE
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                }
            }
        // Opens the add-bill screen with request code 100, so the month is reloaded when it
        // returns.
        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.iv_append_bill),
            object : ClickBinder.ClickListener {
                override fun onEventClick() {
                    ConfirmUtil.confirm(requireActivity()) {
                        startActivityForResult(Intent(activity, AppendBillActivity::class.java), 100)
                    }
                }
            })
        ClickBinder.bind(requireView().findViewById<LinearLayout>(R.id.ll_month_choose),
            object : ClickBinder.ClickListener {
                override fun onEventClick() {
                    MobclickAgent.onEvent(activity, "chooseMonth")
                    val split =
                        chooseMonth.split("-")
                    val startDate = Calendar.getInstance()
                    // Kotlin's indexed set calls Calendar.set(year, month, day); the picker is
                    // limited to 1900 through 2100.
                    startDate[1900, Calendar.JANUARY] = 1
                    val endDate = Calendar.getInstance()
                    endDate[2100, Calendar.JANUARY] = 1
                    val selectedDate = Calendar.getInstance()
                    // Calendar months are zero-based, so "03" becomes 3 - 1 = 2, which is March.
                    selectedDate[split[0].toInt(), split[1].toInt() - 1] = 1
                    val receiver: OnTimeSelectListener = object : OnTimeSelectListener {
                        override fun onTimeSelect(
                            date: Date?,
                            v: View?
                        ) {
                            val simpleDateFormat = SimpleDateFormat("yyyy-MM")
                            // The picked date is formatted back to "yyyy-MM" and reloaded with
                            // both flags false, so the picked month appears with no animation.
                            chooseMonth = simpleDateFormat.format(date)
                            val split =
                                chooseMonth.split("-")
                            requireView().findViewById<TextView>(R.id.tv_year).text = split[0]
                            requireView().findViewById<TextView>(R.id.tv_month).text =
                                split[1]
                            isRefresh = false
                            isLoadMore = false
                            refreshLocalData()
                        }
                    }
                    // The type array turns on only the year and month wheels; day and time wheels
                    // stay hidden.
                    val pvTime =
                        TimePickerBuilder(activity, receiver)
                            .setType(booleanArrayOf(true, true, false, false, false, false))
                            .setCancelText("取消") //取消按钮文字
                            .setSubmitText("确定") //确认按钮文字
                            .setSubCalSize(20)
                            .setTitleSize(20)
                            .setTitleText("选择月份") //标题文字
                            .isCyclic(false)
                            .setOutSideCancelable(false)
                            .setTitleBgColor(resources.getColor(R.color.color_ffffff))
                            .setTitleColor(resources.getColor(R.color.color333333))
                            .setSubmitColor(resources.getColor(R.color.color333333))
                            .setCancelColor(resources.getColor(R.color.color333333))
                            .setBgColor(resources.getColor(R.color.color_ffffff))
                            .setDate(selectedDate)
                            .setRangDate(startDate, endDate)
                            .setLabel("年", "月", "", "", "", "")
                            .isCenterLabel(false)
                            .isDialog(false)
                            .build()
                    pvTime.show()
                }
            })
    }


    /**
     * Any result for request code 100 triggers a reload, whatever resultCode is, so both edits and
     * cancels refresh the month.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            100 -> {
                loadGGN()
                isRefresh = false
                isLoadMore = false
                refreshLocalData()
            }
        }
    }

    /**
     * Flattens one month bean into dataList, updates the totals and the empty view, and then, if a
     * pull flag is set, animates the list into place.
     */
    fun setListData(eqlHomeBillBean: EQLHomeBillBean) {
        dataList.clear()
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).removeAllViews()
        // The total's string form is shown, except that "0.0" and "0.00" are shown as "0".
        val incomeAmount = eqlHomeBillBean.totalIncomeAmount.toString()
        requireView().findViewById<TextView>(R.id.tv_income)
            .text = if (incomeAmount == "0.0" || incomeAmount == "0.00") "0" else incomeAmount
        // The font shrinks with the string length: more than 10 characters gives 16, 9–10 gives
        // 19, otherwise 25. For example "1234567.89" has 10 characters and gets 19.
        if (eqlHomeBillBean.totalIncomeAmount.toString().length > 10) {
            requireView().findViewById<TextView>(R.id.tv_income)
                .setTextSize(16f)
        } else if (eqlHomeBillBean.totalIncomeAmount.toString().length > 8) {
            requireView().findViewById<TextView>(R.id.tv_income)
                .setTextSize(19f)
        } else {
            requireView().findViewById<TextView>(R.id.tv_income)
                .setTextSize(25f)
        }

        val expenditureAmount = eqlHomeBillBean.totalExpenditureAmount.toString()
        requireView().findViewById<TextView>(R.id.tv_expend)
            .text = if (expenditureAmount == "0.0" || expenditureAmount == "0.00") "0" else expenditureAmount
        if (eqlHomeBillBean.totalExpenditureAmount.toString().length > 10) {
            requireView().findViewById<TextView>(R.id.tv_expend)
                .setTextSize(16f)
        } else if (eqlHomeBillBean.totalExpenditureAmount.toString().length > 8) {
            requireView().findViewById<TextView>(R.id.tv_expend)
                .setTextSize(19f)
        } else {
            requireView().findViewById<TextView>(R.id.tv_expend)
                .setTextSize(25f)
        }
        // A missing or empty value clears the field rather than keeping the value computed in
        // initView.
        if (eqlHomeBillBean.lastMonth == null || eqlHomeBillBean.lastMonth.isEmpty()) {
            lastMonth = ""
        } else {
            lastMonth = eqlHomeBillBean.lastMonth
        }
        if (eqlHomeBillBean.nextMonth == null || eqlHomeBillBean.nextMonth.isEmpty()) {
            nextMonth = ""
        } else {
            nextMonth = eqlHomeBillBean.nextMonth
        }
        val dailyBillDetailList = eqlHomeBillBean.dailyBillDetailList
        // The !! throws if the bean has no day list; an empty list just leaves dataList empty and
        // shows the empty view.
        if (dailyBillDetailList!!.isNotEmpty()) {
            for (dailyBillDetail in dailyBillDetailList) {
                val eQLHomeSection = EQLHomeSection(
                    true,
                    dailyBillDetail
                )
                dataList.add(eQLHomeSection)
                val userAccountBooks =
                    dailyBillDetail.userAccountBooks
                if (userAccountBooks != null && userAccountBooks.isNotEmpty()) {
                    for (userAccountBook in userAccountBooks) {
                        val tempEQLHomeSection =
                            EQLHomeSection(userAccountBook)
                        dataList.add(tempEQLHomeSection)
                    }
                }
            }
        }
        // The list is shown only when at least one day header was added; otherwise the empty-month
        // view replaces it.
        if (!dataList.isEmpty()) {
            requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.ll_month_no_bill)
                .visibility = View.GONE
        } else {
            requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.ll_month_no_bill)
                .visibility = View.VISIBLE
        }
        acountMonthBillAapter!!.notifyDataSetChanged()
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        val viewHeight: Int = requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).measuredHeight
        // Only the screen height is used below, as the start offset of the slide-up animation.
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        val screenWidth = dm.widthPixels
        val screenHeight = dm.heightPixels
        // Pull-down reload: the list slides in from 1000 px above over 400 ms. Both pull gestures
        // are disabled and the drag rates set to 0 until the animation ends, so a new pull cannot
        // start mid-slide.
        if (isRefresh) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(
                false
            )
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(
                false
            )
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setHeaderMaxDragRate(0f)
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setFooterMaxDragRate(0f)
            val amAnim =
                TranslateAnimation(0f, 0f, -1000f, 0f)
            amAnim.duration = 400
            amAnim.fillAfter = true
            amAnim.isFillEnabled = true
            amAnim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(
                        true
                    )
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(
                        true
                    )
                    // Drag rates and both gestures are restored only in onAnimationEnd; if the
                    // animation never ends, pulling stays disabled.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setHeaderMaxDragRate(
                        100f
                    )
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setFooterMaxDragRate(100f)
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })

            // The animation is attached to the list and started at once, and the list is scrolled
            // to the first row so the new month shows from its top.
            requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).animation = amAnim
            amAnim.startNow()
            requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).scrollToPosition(0)
        }
        // Pull-up reload: the list starts screenHeight - 300 px below its place, so on a 2000 px
        // screen it starts 1700 px down. Only the two gestures are toggled here; the drag rates
        // are left as they are.
        if (isLoadMore) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(
                false
            )
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(
                false
            )
            val amAnim =
                TranslateAnimation(0f, 0f, (screenHeight - 300).toFloat(), 0f)
            amAnim.duration = 400
            amAnim.fillAfter = true
            amAnim.isFillEnabled = true
            amAnim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(
                        true
                    )
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(
                        true
                    )
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })

            requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).animation = amAnim
            amAnim.startNow()
            requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill).scrollToPosition(0)
        }
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_account
    }

    /**
     * Converts dp to pixels with the system display density, adding 0.5 before truncating so the
     * result rounds to nearest: 67dp at density 3 gives 201.5, which becomes 201.
     */
    fun dp2px(dpValue: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    private fun loadGGN() {

    }

}
