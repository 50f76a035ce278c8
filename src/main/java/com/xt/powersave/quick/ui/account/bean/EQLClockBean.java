package com.xt.powersave.quick.ui.account.bean;

/**
 * Element of the list kept by SharedPreUtils.setDataTimeList/getDataTimeList.
 */
public class EQLClockBean {
}
