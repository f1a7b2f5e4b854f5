/*
 * Plain data holder pairing a card type string with a last-four-digits string.
 */
package com.fenvitor.chalkablecafeparent;

public class CCardTypeInfo {
    public String CardType;
    public String Last4Digits;
}
