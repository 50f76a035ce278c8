/*
 * Wraps one row of the month list for a sectioned adapter. A header row carries the day's
 * DailyBillDetail, a bill row carries one UserAccountBook, and the field that is not set stays
 * null.
 */
package com.xt.powersave.quick.ui.account.bean;

/**
 * A row of the month list: either a day header or one bill of that day.
 */
public class EQLHomeSection {
    private final boolean header;
    private EQLHomeBillBean.DailyBillDetail dailyBillDetail;
    private EQLHomeBillBean.DailyBillDetail.UserAccountBook userAccountBook;

    public EQLHomeSection(boolean isHeader, EQLHomeBillBean.DailyBillDetail dailyBillDetail) {
        this.header = isHeader;
        this.dailyBillDetail = dailyBillDetail;
    }

    /**
     * Bill rows are never headers and have no day detail, so getDailyBillDetail returns null for
     * them.
     */
    public EQLHomeSection(EQLHomeBillBean.DailyBillDetail.UserAccountBook userAccountBook) {
        this.header = false;
        this.userAccountBook = userAccountBook;
    }

    public boolean isHeader() {
        return header;
    }

    public EQLHomeBillBean.DailyBillDetail getDailyBillDetail() {
        return dailyBillDetail;
    }

    public EQLHomeBillBean.DailyBillDetail.UserAccountBook getUserAccountBook() {
        return userAccountBook;
    }
}
