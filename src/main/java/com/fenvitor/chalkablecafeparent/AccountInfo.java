/*
 * Plain mutable data holder for one account: names, balance, birth date, dietary note and à la
 * carte permission as text and int.
 */
package com.fenvitor.chalkablecafeparent;

public class AccountInfo {
    public String AccountId;
    public String AccountUnique;
    public String FirstName;
    public String LastName;
    public double Balance;
    public String BirthDate;
    public String DietaryNote;
    public String CanPurchaseAlaCarte;
    public int CanPurchaseAlaCarteInt;
}
