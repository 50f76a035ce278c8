package com.xt.powersave.quick.ui.account.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An edited bill handed back from the add screen to the details screen.
 */
public class EQLSingleBillBean implements Serializable {
    public long id;
    public long dailyBillId;
    public Integer billType;
    public String billName;
    public BigDecimal billAmount;
    public String billDate;
    public String remarks;
}
