/*
 * Tests the bookkeeping tab of the main screen through its real screens under Robolectric: bills
 * go in through the add screen's keypad, results are handed back by hand with returnTo, and the
 * ledger fragment's totals and list rows are then read back. Bills live in SharedPreUtils under
 * the key "billInfoList" as one EQLLocalBillInfo per month; store, month and day write that list
 * directly so a test can start from known data. Each test resets the SharedPreUtils singleton
 * first and usually starts with openLedger, because openAdd, openDetails, rows and swipeDelete all
 * read the main and ledger fields it sets.
 */
package com.xt.powersave.quick.account

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.Transformation
import android.widget.Button
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.TextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xt.powersave.quick.AppTest
import com.xt.powersave.quick.R
import com.xt.powersave.quick.ui.account.AccountFragment
import com.xt.powersave.quick.ui.account.AppendBillActivity
import com.xt.powersave.quick.ui.account.BillDetailsActivity
import com.xt.powersave.quick.ui.account.bean.EQLHomeBillBean
import com.xt.powersave.quick.ui.account.bean.EQLHomeBillBean.DailyBillDetail
import com.xt.powersave.quick.ui.account.bean.EQLHomeBillBean.DailyBillDetail.UserAccountBook
import com.xt.powersave.quick.ui.account.bean.EQLLocalBillInfo
import com.xt.powersave.quick.ui.account.util.SharedPreUtils
import com.xt.powersave.quick.ui.MainActivity
import com.yanzhenjie.recyclerview.SwipeMenuView
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

class AccountTest : AppTest() {
    private lateinit var main: MainActivity
    private lateinit var ledger: AccountFragment
    /**
     * Today's date as yyyy-MM-dd in the default time zone; month is its yyyy-MM prefix, the same
     * form month() stores as a month's date.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
    private val month = today.substring(0, 7)

    /**
     * Runs before every test, so each test starts with an empty bill store bound to its own
     * application rather than to data left by an earlier test.
     */
    @Before
    fun freshStore() {
        // SharedPreUtils keeps its first instance for the JVM: let it bind to this test's application.
        SharedPreUtils::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun addedBillsAreListedUnderTodayWithMonthTotals() {
        // Sets main and ledger, which the helpers below depend on.
        openLedger()
        val (request, add) = openAdd()
        add.tap(R.id.rb_cy, R.id.tv_finish)
        // A zero amount is refused with a toast and the add screen stays open, so no result exists
        // yet to hand back.
        assertEquals("输入金额必须大于0~", ShadowToast.getTextOfLatestToast())
        assertFalse(add.isFinishing)
        // Keys 1, 2, dot, 5 type 12.5, and the finish key saves it as an expense in the rb_cy
        // category.
        add.tap(R.id.tv_1, R.id.tv_2, R.id.tv_dot, R.id.tv_5, R.id.tv_finish)
        returnTo(main, request, add)
        assertEquals("12.5" to "0", ledger.text(R.id.tv_expend) to ledger.text(R.id.tv_income))
        // The ledger's day header is MM月dd日 built from today, so for the 9th of a month the header
        // reads 09日 after the month digits.
        val day = today.substring(5, 7) + "月" + today.substring(8) + "日"
        assertEquals(listOf(day, "餐饮 -12.5"), rows())
        val (request2, income) = openAdd()
        // ll_income switches the type to income before rb_xc picks the category, so the 100 goes
        // into income and the expense total stays 12.5.
        income.tap(R.id.ll_income, R.id.rb_xc, R.id.tv_1, R.id.tv_0, R.id.tv_0, R.id.tv_finish)
        returnTo(main, request2, income)
        assertEquals("12.5" to "100", ledger.text(R.id.tv_expend) to ledger.text(R.id.tv_income))
        assertEquals(listOf(day, "餐饮 -12.5", "工资 +100"), rows())
    }

    @Test
    fun keypadEvaluatesPendingOperationAndCapsDigits() {
        openLedger()
        val add = openAdd().second
        add.tap(R.id.rb_cy, R.id.tv_5, R.id.tv_plus, R.id.tv_3, R.id.tv_plus)
        // The 9 key and the clear key sit on the same keypad row.
        assertEquals(add.findViewById<View>(R.id.tv_9).top, add.findViewById<View>(R.id.rl_clear).top)
        // A second operator first evaluates the pending 5+3, shows the result to two decimals with
        // the new operator, and relabels the finish key as the equals key.
        assertEquals("8.00+" to "=", add.text(R.id.tv_amount) to add.text(R.id.tv_finish))
        // With an operation pending, finish only evaluates 8+2 and puts its label back, so the
        // screen does not close.
        add.tap(R.id.tv_2, R.id.tv_finish)
        assertEquals("10.00" to "完成", add.text(R.id.tv_amount) to add.text(R.id.tv_finish))
        assertFalse(add.isFinishing)
        add.tap(R.id.tv_1) // two decimals at most
        assertEquals("10.00", add.text(R.id.tv_amount))
        // Five clears remove all five characters of "10.00"; an empty amount shows as "0".
        repeat(5) { add.tap(R.id.rl_clear) }
        assertEquals("0", add.text(R.id.tv_amount))
        // Nine 9s leave only eight, and the third decimal digit 3 is dropped, so the integer part
        // is capped at eight digits and the fraction at two.
        repeat(9) { add.tap(R.id.tv_9) }
        add.tap(R.id.tv_dot, R.id.tv_1, R.id.tv_2, R.id.tv_3)
        assertEquals("99999999.12", add.text(R.id.tv_amount))
        add.tap(R.id.tv_minus, R.id.tv_9, R.id.tv_9)
        assertEquals("99999999.12-99", add.text(R.id.tv_amount))
        add.tap(R.id.tv_finish)
        // 99999999.12 - 99 = 99999900.12, evaluated on finish.
        assertEquals("99999900.12", add.text(R.id.tv_amount))
    }

    @Test
    fun billDetailsShowEditAndDeleteIt() {
        openLedger()
        // Adds two expenses on today: 12.5 under rb_cy and 3 under rb_jt.
        for (keys in listOf(intArrayOf(R.id.rb_cy, R.id.tv_1, R.id.tv_2, R.id.tv_dot, R.id.tv_5), intArrayOf(R.id.rb_jt, R.id.tv_3))) {
            val (request, add) = openAdd()
            add.tap(*keys, R.id.tv_finish)
            returnTo(main, request, add)
        }

        // Position 1 is the first bill row under the day header at position 0, here the 12.5 bill.
        val (detailsRequest, details) = openDetails()
        assertEquals(listOf("餐饮", "支出", "12.5", today), details.texts(R.id.tv_bill_name, R.id.tv_type_name, R.id.tv_amount, R.id.tv_time))
        details.tap(R.id.tv_editor)
        // The editor is started for a result from the details screen, so the edited bill comes
        // back to details, not to main.
        val editRequest = shadowOf(details).nextStartedActivityForResult.intent
        val edit = Robolectric.buildActivity(AppendBillActivity::class.java, editRequest).setup().get()
        assertEquals("12.5", edit.text(R.id.tv_amount))
        assertTrue(edit.findViewById<RadioButton>(R.id.rb_cy).isChecked)
        // another day of the month, through the date picker
        val otherDay = if (today.endsWith("-01")) 2 else 1
        edit.tap(R.id.tv_time)
        val picker = ShadowDialog.getLatestDialog()
        // The third NumberPicker found in the dialog's view tree gets the day; the year and month
        // are left as shown.
        picker.window!!.decorView.all(NumberPicker::class.java)[2].value = otherDay
        picker.window!!.decorView.all(Button::class.java).single { it.text == "确定" }.performClick()
        // otherDay is 1 or 2, so a single leading zero gives the two-digit day.
        val newDate = "$month-0$otherDay"
        // The remark is typed straight into the field; keypad 2, 0 then replace the amount with
        // 20.
        edit.findViewById<TextView>(R.id.et_remarks).text = "午饭"
        edit.tap(R.id.tv_2, R.id.tv_0, R.id.tv_finish)
        returnTo(details, editRequest, edit)
        assertEquals(listOf("20", newDate, "午饭"), details.texts(R.id.tv_amount, R.id.tv_time, R.id.tv_remarks))
        // Both days are in this month, so the store holds one month entry.
        val stored = SharedPreUtils.getInstance().getDataList("billInfoList").single().jzHomeBillBean!!
        assertEquals("23.0", stored.totalExpenditureAmount) // 15.5 - 12.5 + 20 in BigDecimal
        // Sorted by day id, today's day keeps only the rb_jt bill and a second day entry now holds
        // the moved bill.
        assertEquals(listOf(listOf("交通"), listOf("餐饮")), stored.dailyBillDetailList!!.sortedBy { it.id }.map { d -> d.userAccountBooks!!.map { it.billName } })

        // deleted right here: found in the day it was moved to
        details.tap(R.id.tv_delete)
        // tv_sure confirms the delete dialog; the details screen then finishes with a result for
        // main.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertTrue(details.isFinishing)
        returnTo(main, detailsRequest, details)
        // Only the 3 bill is left, shown as "3.0" in the month total and as -3 in its row.
        assertEquals("3.0", ledger.text(R.id.tv_expend))
        assertEquals(listOf(today.substring(5, 7) + "月" + today.substring(8) + "日", "交通 -3"), rows())
    }

    @Test
    fun swipeDeleteRemovesBillOrDayAndUpdatesTotals() {
        // One month with two days: day id 1 on the 2nd with bills 10 and 5, day id 2 on the 1st
        // with bill 3, so the month's expense total is 18.
        store(month(day(1, "$month-02", "10", "5"), day(2, "$month-01", "3")))
        openLedger()
        assertEquals("18", ledger.text(R.id.tv_expend))
        // Rows are: header of the 2nd, bill 10, bill 5, header of the 1st, bill 3.
        assertEquals(5, rows().size)
        swipeDelete(1) // the 10 of the 2nd
        assertEquals("8", ledger.text(R.id.tv_expend))
        assertEquals(listOf("${month.substring(5)}月02日", "餐饮 -5", "${month.substring(5)}月01日", "餐饮 -3"), rows())
        swipeDelete(2) // the header of the 1st: its whole day
        assertEquals("5", ledger.text(R.id.tv_expend))
        assertEquals(2, rows().size)
        swipeDelete(1) // the day's last bill: the day goes too
        assertEquals("0", ledger.text(R.id.tv_expend))
        // The list's data is empty and the no-bill view is shown instead.
        assertEquals(0, ledger.dataList.size)
        assertTrue(ledger.requireView().findViewById<View>(R.id.ll_month_no_bill).isShown)
    }

    @Test
    fun billAddedAfterDeletionGetsItsOwnId() {
        openLedger()
        // Adds a 10 under rb_cy, then a 20 under rb_jt, both today.
        for (keys in listOf(intArrayOf(R.id.rb_cy, R.id.tv_1, R.id.tv_0), intArrayOf(R.id.rb_jt, R.id.tv_2, R.id.tv_0))) {
            val (request, add) = openAdd()
            add.tap(*keys, R.id.tv_finish)
            returnTo(main, request, add)
        }
        // Removes the 10 bill at position 1, leaving the 20 bill behind.
        swipeDelete(1)
        val (request, add) = openAdd()
        add.tap(R.id.rb_yl, R.id.tv_3, R.id.tv_0, R.id.tv_finish)
        returnTo(main, request, add)
        assertEquals(listOf("交通 -20", "娱乐 -30"), rows().drop(1))

        // Position 2 is the 30 bill added after the deletion; deleting it must leave the rb_jt 20
        // bill, which the asserts below check.
        val (detailsRequest, details) = openDetails(2)
        assertEquals("娱乐", details.text(R.id.tv_bill_name))
        details.tap(R.id.tv_delete)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        returnTo(main, detailsRequest, details)
        assertEquals(listOf("交通 -20"), rows().drop(1))
        assertEquals("20", ledger.text(R.id.tv_expend))
    }

    @Test
    fun monthsChangeByPullAndPicker() {
        // Stores January 2001 with 5, February 2001 with 7 and this month with 3; the ledger opens
        // on this month.
        store(month(day(1, "2001-01-05", "5")), month(day(1, "2001-02-05", "7")), month(day(1, "$month-01", "3")))
        openLedger()
        val refresh = ledger.requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
        assertEquals("3", ledger.text(R.id.tv_expend))
        // Loading more moves back to the previous month that holds bills, skipping the months
        // between.
        assertTrue(refresh.autoLoadMore())
        assertEquals(listOf("2001", "02", "7"), ledger.texts(R.id.tv_year, R.id.tv_month, R.id.tv_expend))
        // Pulling stays off until the list's slide-in animation ends, so each pull is followed by
        // settle.
        settle()
        assertTrue(refresh.autoLoadMore())
        assertEquals(listOf("2001", "01", "5"), ledger.texts(R.id.tv_year, R.id.tv_month, R.id.tv_expend))
        settle()
        // Refresh moves forward again, from January back to February 2001.
        assertTrue(refresh.autoRefresh())
        assertEquals(listOf("2001", "02", "7"), ledger.texts(R.id.tv_year, R.id.tv_month, R.id.tv_expend))
        settle()
        ledger.requireView().findViewById<View>(R.id.ll_month_choose).performClick()
        val pickers = ShadowDialog.getLatestDialog().window!!.decorView.all(NumberPicker::class.java)
        // The month picker opens on the month shown, as year then month.
        assertEquals(listOf(2001, 2), pickers.take(2).map { it.value })
        pickers[1].value = 3
        ShadowDialog.getLatestDialog().window!!.decorView.all(Button::class.java).single { it.text == "确定" }.performClick()
        // March 2001 has no stored bills, so the total is 0 and the no-bill view shows.
        assertEquals(listOf("2001", "03", "0"), ledger.texts(R.id.tv_year, R.id.tv_month, R.id.tv_expend))
        assertTrue(ledger.requireView().findViewById<View>(R.id.ll_month_no_bill).isShown)
    }

    /**
     * Opens the main screen, switches to its third tab and keeps the single AccountFragment it
     * shows.
     */
    private fun openLedger() {
        main = launchMain()
        main.findViewById<View>(R.id.ll_main_three).performClick()
        idle()
        ledger = main.supportFragmentManager.fragments.filterIsInstance<AccountFragment>().single()
    }

    /**
     * Returns the request intent with the add screen built from it, since returnTo needs that
     * intent to deliver the result to main.
     */
    private fun openAdd(): Pair<Intent, AppendBillActivity> {
        ledger.requireView().findViewById<View>(R.id.iv_append_bill).performClick()
        val request = shadowOf(main).nextStartedActivityForResult.intent
        return request to Robolectric.buildActivity(AppendBillActivity::class.java, request).setup().get()
    }

    private fun openDetails(position: Int = 1): Pair<Intent, BillDetailsActivity> {
        // The click listener may sit on an ancestor of the bill name, so this climbs parents until
        // it finds a view that has one.
        var row = rv().findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.tv_bill_name)
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        val request = shadowOf(main).nextStartedActivityForResult.intent
        return request to Robolectric.buildActivity(BillDetailsActivity::class.java, request).setup().get()
    }

    /** Hands a finished screen's result back to the one that started it, as the system does. */
    private fun returnTo(caller: Activity, request: Intent, finished: Activity) {
        // Fails if the screen has not finished, since only a finished screen has a result to hand
        // back.
        assertTrue(finished.isFinishing)
        shadowOf(caller).receiveResult(request, shadowOf(finished).resultCode, shadowOf(finished).resultIntent)
        idle()
    }

    private fun swipeDelete(position: Int) {
        // Picks the first swipe menu of the row that has items and taps its first item, which
        // deletes the row.
        val menu = rv().findViewHolderForAdapterPosition(position)!!.itemView.all(SwipeMenuView::class.java).first { it.childCount > 0 }
        menu.getChildAt(0).performClick()
        idle()
    }

    /** Runs the list's slide-in animation to its end, as the next frames would; its end turns pulling back on. */
    private fun settle() {
        // Asks for the animation state 1000 ms ahead of the current animation time, so the
        // animation reaches its end and its end handling runs.
        rv().animation.getTransformation(AnimationUtils.currentAnimationTimeMillis() + 1000, Transformation())
    }

    private fun rv() = ledger.requireView().findViewById<SwipeRecyclerView>(R.id.rv_month_bill)

    /** Each shown row: a day's date, or a bill's name and signed amount. */
    private fun rows(): List<String> {
        // Lets pending list updates run before the rows are read.
        idle()
        return (0 until rv().adapter!!.itemCount).map {
            val row = rv().findViewHolderForAdapterPosition(it)!!.itemView
            // Header rows have tv_day_date; any row without it is read as a bill.
            row.findViewById<TextView>(R.id.tv_day_date)?.text?.toString()
                ?: (row.findViewById<TextView>(R.id.tv_bill_name).text.toString() + " " + row.findViewById<TextView>(R.id.tv_bill_amount).text)
        }
    }

    /**
     * Writes the months under the same key the ledger reads, replacing whatever was stored.
     */
    private fun store(vararg months: EQLLocalBillInfo) = SharedPreUtils.getInstance().setDataList("billInfoList", months.toMutableList())

    private fun month(vararg days: DailyBillDetail) = EQLLocalBillInfo().apply {
        // The month key is the yyyy-MM prefix of the first bill of the first day, so every day
        // passed in must belong to that month.
        date = days[0].userAccountBooks!![0].billDate.substring(0, 7)
        jzHomeBillBean = EQLHomeBillBean().apply {
            // Sums the day totals as BigDecimal, so days of "15" and "3" give "18".
            totalExpenditureAmount = days.sumOf { it.expenditureAmount.toBigDecimal() }.toString()
            dailyBillDetailList = days.toMutableList()
        }
    }

    /** One day of expense bills. */
    private fun day(dayId: Long, date: String, vararg amounts: String) = DailyBillDetail().apply {
        id = dayId
        // Uses the same MM月dd日 header form the ledger shows.
        billDate = date.substring(5, 7) + "月" + date.substring(8) + "日"
        expenditureAmount = amounts.sumOf { it.toBigDecimal() }.toString()
        // Bill ids restart at 1 in each day, and every bill is an expense of the same category
        // with billType 2.
        userAccountBooks = amounts.mapIndexed { i, amount ->
            UserAccountBook().apply {
                id = i + 1L; dailyBillId = dayId; billTypeName = "支出"; billName = "餐饮"
                billAmount = amount; billDate = date; billType = 2
            }
        }.toMutableList()
    }

    /**
     * Runs main-looper work due within the next 50 ms.
     */
    private fun idle() = ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
    /**
     * Idles after each tap, so work posted by one key runs before the next one is pressed.
     */
    private fun Activity.tap(vararg ids: Int) = ids.forEach { findViewById<View>(it).performClick(); idle() }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.texts(vararg ids: Int) = ids.map { text(it) }
    private fun AccountFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()
    private fun AccountFragment.texts(vararg ids: Int) = ids.map { text(it) }
    /**
     * Depth-first search of the view tree; a view that matches is returned without searching its
     * children.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> = if (type.isInstance(this)) listOf(type.cast(this)!!)
        else if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all(type) } else emptyList()
}
