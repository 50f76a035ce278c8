/*
 * Turns the finish key of AppendBillActivity into either an evaluation or a save. Saving reads the
 * amount and remarks from the activity's views and the other bill fields from its properties, and
 * rewrites the month list stored under billInfoList through SharedPreUtils. When isAppend is 1,
 * the bean of the bill's month, found or newly created and placed in order, goes to
 * appendMonthBillDate and the screen closes. Otherwise the stored record is changed in place, or,
 * when its date changed, taken out of its day with its new month's bean handed to
 * appendMonthBillDate, and the edit goes back to the caller with result code 100.
 */
package com.xt.powersave.quick.ui.account

import android.view.View
import android.widget.TextView
import com.umeng.analytics.MobclickAgent
import com.xt.powersave.quick.R
import com.xt.powersave.quick.ext.ConfirmUtil
import com.xt.powersave.quick.ui.account.bean.EQLHomeBillBean
import com.xt.powersave.quick.ui.account.bean.EQLLocalBillInfo
import com.xt.powersave.quick.ui.account.bean.EQLSingleBillBean
import com.xt.powersave.quick.ui.account.util.SharedPreUtils
import com.xt.powersave.quick.ui.account.view.ContainsEmojiEditText
import com.xt.powersave.quick.util.ToastUtils
import java.math.BigDecimal
import java.util.ArrayList

//完成按钮
//如果此时是等号状态就直接计算结果，不是等号状态就添加账单
internal class FinishClickAction(private val activity: AppendBillActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // A "=" label means an expression is still pending, so this press only evaluates it and
        // switches the label back; nothing is saved until the next press.
        if (activity.findViewById<TextView>(R.id.tv_finish).text == "=") {
            activity.calculateNumber()
            activity.findViewById<TextView>(R.id.tv_finish).text = "完成"
        } else {
                // runOnUiThread runs the block at once when called on the UI thread, as a click
                // handler is, so the save finishes before onClick returns.
                ConfirmUtil.confirm(activity) {
//监听逻辑
                    MobclickAgent.onEvent(activity, "appendBill")
                    // Zero is rejected only in these exact text forms, and any minus sign rejects
                    // the amount.
                    if (activity.findViewById<TextView>(R.id.tv_amount).text == "0"
                        || activity.findViewById<TextView>(R.id.tv_amount).text == "0.0"
                        || activity.findViewById<TextView>(R.id.tv_amount).text == "0.00"
                        || activity.findViewById<TextView>(R.id.tv_amount).text == "0."
                        || activity.findViewById<TextView>(R.id.tv_amount).text.contains("-")
                    ) {
                        // The screen stays open and storage is not read, so the user can correct
                        // the amount.
                        ToastUtils.show("输入金额必须大于0~")
                    } else {
                        // getDataList gives the stored month list, or null when there is none;
                        // changes below touch only this list until setDataList writes it back.
                        var dataList = SharedPreUtils.getInstance().getDataList("billInfoList")
                        // The first seven characters of billDate form the month key compared with
                        // EQLLocalBillInfo.date, so billDate must be at least that long.
                        val selectMonth = activity.billDate!!.substring(0, 7)
                        // In the add path isLocation records whether the new month was inserted
                        // before an existing one; in the edit path it marks a bill whose date
                        // changed and must move.
                        var isLocation = false
                        //添加账单
                        if (activity.isAppend == 1) {
                            // The first bill ever saved starts an empty list here.
                            if (dataList == null) {
                                dataList = ArrayList()
                            }
                            // Stays null unless a stored month matches, which is how the code
                            // below decides to create one.
                            var jzHomeBillBean: EQLHomeBillBean? = null
                            // Every month entry whose date equals the key is passed to
                            // appendMonthBillDate; if several match, the last one's bean is kept.
                            // The !! assumes a stored month always carries its bean.
                            for (localBillInfo in dataList) {
                                // Kotlin == compares content, and a stored null date never equals
                                // the key.
                                if (localBillInfo.date == selectMonth) {
                                    jzHomeBillBean = localBillInfo.jzHomeBillBean
                                    activity.appendMonthBillDate(jzHomeBillBean!!)
                                }
                            }
                            // No month matched, which includes an empty list.
                            if (jzHomeBillBean == null) {
                                val localBillInfo = EQLLocalBillInfo()
                                // The key comes from selectMonth, so later lookups by equality
                                // find this entry.
                                localBillInfo.date = selectMonth
                                jzHomeBillBean = EQLHomeBillBean()
                                activity.appendMonthBillDate(jzHomeBillBean)
                                localBillInfo.jzHomeBillBean = jzHomeBillBean
                                // The new month goes in front of the first entry for which
                                // compareMonth returns true, or at the end if none does. This
                                // keeps the list in the order compareMonth defines.
                                if (dataList.size > 0) {
                                    for (index in dataList.indices) {
                                        val date = dataList[index].date
                                        // Example: with stored months A, B, C where
                                        // compareMonth(selectMonth, A) is false and
                                        // compareMonth(selectMonth, B) is true, the new month
                                        // lands at index 1, between A and B.
                                        if (activity.compareMonth(selectMonth, date)) {
                                            isLocation = true
                                            // indices is fixed when the loop starts; the break
                                            // right after the add stops it before any shifted
                                            // entry is visited.
                                            dataList.add(index, localBillInfo)
                                            break
                                        }
                                    }
                                    if (!isLocation) {
                                        dataList.add(localBillInfo)
                                    }
                                } else {
                                    dataList.add(localBillInfo)
                                }
                            }
                            // The whole list is written back under the same key before the screen
                            // closes.
                            SharedPreUtils.getInstance().setDataList("billInfoList", dataList)
                            // No setResult is called, so a caller waiting for a result gets
                            // RESULT_CANCELED with no data for an added bill.
                            activity.finish()
                        } else {
                            // isFinish makes sure only the first record matching dailyBillId and
                            // billId is changed. Every later match is skipped.
                            var isFinish = false
                            // Receives the new month's bean in the move step and is null until
                            // then.
                            var jzHomeBillBean: EQLHomeBillBean? = null
                            if (dataList != null) {
                                // The list read above is replaced by a second getDataList call
                                // before it is walked.
                                dataList = SharedPreUtils.getInstance().getDataList("billInfoList")
                                if (dataList != null) {
                                    for (localBillInfo in dataList) {
                                        //将原数据删除
                                        if (activity.chooseMonth!!.contains(localBillInfo.date)
                                            && !isFinish
                                        ) {
                                            // The !! here and just below require each matched
                                            // month to have a bean and a day list, and each
                                            // matched day an entries list; a null throws a
                                            // NullPointerException out of the click handler.
                                            val homeBillBean = localBillInfo.jzHomeBillBean!!
                                            val dateBillList = homeBillBean.dailyBillDetailList!!
                                            for (tempDateBill in dateBillList) {
                                                // The record is located in three steps: the month
                                                // must be in chooseMonth, the day by dailyBillId,
                                                // then the entry by billId.
                                                if (tempDateBill.id == activity.dailyBillId && !isFinish) {
                                                    val userAccountBookList = tempDateBill.userAccountBooks!!
                                                    for (userAccountBook in userAccountBookList) {
                                                        if (userAccountBook.id == activity.billId && !isFinish) {
                                                            //修改操作
                                                            //日期没有发生改变
                                                            if (activity.billOldDate!!.contains(activity.billDate!!)) {
                                                                //当前明细添加的金额
                                                                val tempAmount =
                                                                    BigDecimal(activity.findViewById<TextView>(R.id.tv_amount).text.toString()).toString()
                                                                //收入金额
                                                                if (userAccountBook.billTypeName == "收入") {
                                                                    //本日收入减去原有的再加上当前
                                                                    tempDateBill.incomeAmount = BigDecimal(tempDateBill.incomeAmount)
                                                                            .subtract(BigDecimal(userAccountBook.billAmount))
                                                                            .add(BigDecimal(tempAmount))
                                                                            .toString()
                                                                    // Example: a day income of 100 with this bill at 30
                                                                    // edited to 45 becomes 100 - 30 + 45 = 115, and the
                                                                    // month total moves by the same 15.
                                                                    homeBillBean.totalIncomeAmount = BigDecimal(homeBillBean.totalIncomeAmount)
                                                                            .subtract(BigDecimal(userAccountBook.billAmount))
                                                                            .add(BigDecimal(tempAmount))
                                                                            .toString()
                                                                } else {
                                                                    // Any type name other than 收入 counts as expense.
                                                                    tempDateBill.expenditureAmount = BigDecimal(tempDateBill.expenditureAmount)
                                                                            .subtract(BigDecimal(userAccountBook.billAmount))
                                                                            .add(BigDecimal(tempAmount))
                                                                            .toString()
                                                                    homeBillBean.totalExpenditureAmount = BigDecimal(homeBillBean.totalExpenditureAmount)
                                                                            .subtract(BigDecimal(userAccountBook.billAmount))
                                                                            .add(BigDecimal(tempAmount))
                                                                            .toString()
                                                                }
                                                                // The amount is stored through BigDecimal, so text
                                                                // such as "012" is saved as "12".
                                                                userAccountBook.billAmount = BigDecimal(activity.findViewById<TextView>(R.id.tv_amount).text.toString()).toString()
                                                                // billDate was already dereferenced with !! to build
                                                                // selectMonth, so the cast cannot meet a null here.
                                                                userAccountBook.billDate = activity.billDate as String
                                                                // If billName is null, toString() stores the text
                                                                // null.
                                                                userAccountBook.billName = activity.billName.toString()
                                                                userAccountBook.billType = activity.billType
                                                                // An empty remarks field stores an empty string.
                                                                userAccountBook.remarks = activity.findViewById<ContainsEmojiEditText>(R.id.et_remarks).text.toString()
                                                            } else {
                                                                //日期发生改变
                                                                //收入金额
                                                                isLocation = true
                                                                // Only the old amount is taken out here; the new
                                                                // month's bean is handled in the move step after the
                                                                // loops.
                                                                if (userAccountBook.billTypeName == "收入") {
                                                                    tempDateBill.incomeAmount = BigDecimal(tempDateBill.incomeAmount)
                                                                            .subtract(BigDecimal(userAccountBook.billAmount))
                                                                            .toString()
                                                                    homeBillBean.totalIncomeAmount = BigDecimal(homeBillBean.totalIncomeAmount)
                                                                            .subtract(BigDecimal(userAccountBook.billAmount))
                                                                            .toString()
                                                                } else {
                                                                    tempDateBill.expenditureAmount = BigDecimal(tempDateBill.expenditureAmount)
                                                                            .subtract(BigDecimal(userAccountBook.billAmount))
                                                                            .toString()
                                                                    // Example: a month expense total of 500 losing a 30
                                                                    // bill becomes 470.
                                                                    homeBillBean.totalExpenditureAmount = BigDecimal(homeBillBean.totalExpenditureAmount)
                                                                            .subtract(BigDecimal(userAccountBook.billAmount))
                                                                            .toString()
                                                                }
                                                                userAccountBookList.remove(userAccountBook)
                                                                // A day left with no entries is removed from its
                                                                // month.
                                                                if (userAccountBookList.size == 0) {
                                                                    // A month that loses its last day this way is
                                                                    // dropped by the pruning loop near the end.
                                                                    dateBillList.remove(tempDateBill)
                                                                }
                                                            }
                                                            // break leaves only the entries loop; the enclosing
                                                            // loops keep running, but their !isFinish checks let
                                                            // nothing else match.
                                                            isFinish = true
                                                            break
                                                        }
                                                    }
                                                    // The loop ends right after the removals, so the
                                                    // iterator never steps over the changed lists.
                                                    if (isLocation && jzHomeBillBean == null) {
                                                        // jzHomeBillBean is still null here, as only the
                                                        // move step assigns it, so this exit depends on
                                                        // isLocation alone; after a same-date edit the day
                                                        // loop runs on, with isFinish blocking further
                                                        // matches.
                                                        isFinish = true
                                                        break
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    //数据移动
                                    if (isLocation) {
                                        // The month of the new date is looked up the same way as
                                        // when adding. Its bean is handed to appendMonthBillDate.
                                        for (localBillInfo in dataList) {
                                            // When the new date falls in the bill's old month,
                                            // this finds that month again, so no new month is
                                            // created even if its last day was just removed.
                                            if (localBillInfo.date == selectMonth) {
                                                jzHomeBillBean = localBillInfo.jzHomeBillBean
                                                activity.appendMonthBillDate(jzHomeBillBean!!)
                                            }
                                        }
                                        //如果这次修改的时间当月是没有数据那创建一个新的
                                        if (jzHomeBillBean == null) {
                                            val localBillInfo = EQLLocalBillInfo()
                                            localBillInfo.date = selectMonth
                                            jzHomeBillBean = EQLHomeBillBean()
                                            activity.appendMonthBillDate(jzHomeBillBean)
                                            localBillInfo.jzHomeBillBean = jzHomeBillBean
                                            // The old month, even if just emptied, is still in the
                                            // list at this point, so it takes part in the ordering
                                            // comparison.
                                            if (dataList.size > 0) {
                                                var isInserted = false
                                                for (index in dataList.indices) {
                                                    val date = dataList[index].date
                                                    if (activity.compareMonth(selectMonth, date)) {
                                                        isInserted = true
                                                        dataList.add(index, localBillInfo)
                                                        break
                                                    }
                                                }
                                                if (!isInserted) {
                                                    dataList.add(localBillInfo)
                                                }
                                            } else {
                                                dataList.add(localBillInfo)
                                            }
                                        }
                                    }
                                    //可以被删除没有明细的账单
                                    for (localBillInfo in dataList) {
                                        // Months with a null day list are skipped, not removed;
                                        // the !! requires every month to have a bean.
                                        if (localBillInfo.jzHomeBillBean!!.dailyBillDetailList == null) continue
                                        if (localBillInfo.jzHomeBillBean!!.dailyBillDetailList!!.size <= 0) {
                                            // At most one month goes per save, the first whose day
                                            // list is empty; the break ends the for-in right after
                                            // the removal, before the iterator steps over the
                                            // changed list.
                                            dataList.remove(localBillInfo)
                                            break
                                        }
                                    }
                                    // This runs whether or not a record matched, so with no match
                                    // the list is written back with only the pruning applied.
                                    SharedPreUtils.getInstance().setDataList("billInfoList", dataList)
                                    //将修改的列表展示给外部结果的界面
                                    val singleBillBean = EQLSingleBillBean()
                                    // The returned bean holds the amount as a BigDecimal, while
                                    // the stored record keeps strings; text that BigDecimal cannot
                                    // parse throws NumberFormatException.
                                    singleBillBean.billAmount = BigDecimal(activity.findViewById<TextView>(R.id.tv_amount).text.toString())
                                    singleBillBean.billDate = activity.billDate
                                    singleBillBean.billName = activity.billName
                                    singleBillBean.billType = activity.billType
                                    singleBillBean.remarks = activity.findViewById<ContainsEmojiEditText>(R.id.et_remarks).text.toString()
                                    // Both ids are the ones the record was located by in the
                                    // removal loop.
                                    singleBillBean.id = activity.billId
                                    singleBillBean.dailyBillId = activity.dailyBillId
                                    ToastUtils.show("修改成功")
                                    // The bean goes onto the activity's own launch intent, which
                                    // is then handed back as the result data.
                                    activity.intent.putExtra("singleBillBean", singleBillBean)
                                    //将修改的结果传递给之前的页面更新数据
                                    activity.setResult(100, activity.intent)
                                    activity.finish()
                                }
                            } else {
                                // With no stored list, the callback returns without saving,
                                // showing a message or closing the screen.
                                return@confirm
                            }
                        }
                    }
                }
        }
    }
}
