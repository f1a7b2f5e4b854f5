/*
 * Plain data holder for one account's recurring setting: enabled flag, amounts, fee, threshold,
 * card number and dates.
 */
package com.fenvitor.chalkablecafeparent;

public class AccountRecurringSetting {
    public Integer AccountId;
    public Integer Enabled;
    public double ActAmount;
    public double ConFee;
    public double TotAmount;
    public double ThresholdAmount;
    public Integer CardNo;
    public String LastRun;
    public String UpdatedDate;
}
