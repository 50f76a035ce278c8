package com.xt.powersave.quick.ui.account.bean;

import java.util.List;

/**
 * One month of bills: the month totals (decimal strings) and its days, each with its bills.
 */
public class EQLHomeBillBean {
    public String totalIncomeAmount = "0";
    public String totalExpenditureAmount = "0";
    public String lastMonth;
    public String nextMonth;
    public List<DailyBillDetail> dailyBillDetailList;

    public static class DailyBillDetail {
        public long id;
        public String incomeAmount = "0";
        public String expenditureAmount = "0";
        /** "MM月dd日" */
        public String billDate;
        public String weekFlag;
        public List<UserAccountBook> userAccountBooks;

        public static class UserAccountBook {
            public long id;
            public long dailyBillId;
            /** "收入" or "支出" */
            public String billTypeName;
            /** the category */
            public String billName;
            public String billAmount;
            /** "yyyy-MM-dd" */
            public String billDate;
            public String remarks;
            /** 1 income, 2 expense */
            public int billType;
        }
    }
}
