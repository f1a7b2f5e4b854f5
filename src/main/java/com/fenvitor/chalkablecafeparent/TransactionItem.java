/*
 * One row of an account's history, with the ids, date and description kept as text and the amount
 * kept as a double.
 */
package com.fenvitor.chalkablecafeparent;

public class TransactionItem {
    public String AccountId;
    public String AccountCreditDebitHistoryId;
    public String TransactionDate;
    public String Description;
    public double Amount;
}
