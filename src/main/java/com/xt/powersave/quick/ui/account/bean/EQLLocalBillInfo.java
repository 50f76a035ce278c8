package com.xt.powersave.quick.ui.account.bean;

/**
 * One stored month of the ledger: its key "yyyy-MM" and its bills.
 */
public class EQLLocalBillInfo {
    private String date;
    private EQLHomeBillBean jzHomeBillBean;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public EQLHomeBillBean getJZHomeBillBean() {
        return jzHomeBillBean;
    }

    public void setJZHomeBillBean(EQLHomeBillBean jzHomeBillBean) {
        this.jzHomeBillBean = jzHomeBillBean;
    }
}
