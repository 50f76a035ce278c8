package com.xt.powersave.quick.ui.diary.calcore.bean;

/**
 * Settings shared by every month page. Dates are [year, month, day]; null dates are unset.
 */
public class AttrsBean {
    /** 0: single choice. */
    public int chooseType = 0;
    /** The day selected when a page is built. */
    public int[] singleDate;
    /** Days before this one can't be chosen. */
    public int[] disableStartDate;
    /** Days after this one can't be chosen. */
    public int[] disableEndDate;
    public int colorSolar;
    /** Text colour of a day that can't be chosen. */
    public int colorLunar;
    /** Text colour of the selected day. */
    public int colorChoose;
    /** Whether a tap on a day of another month records that day before switching months. */
    public boolean isSwitchChoose = true;
}
