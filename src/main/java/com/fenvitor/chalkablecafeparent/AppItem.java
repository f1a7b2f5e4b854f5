/*
 * Data holder for one installable app: its display name and the link an ACTION_VIEW intent opens.
 */
package com.fenvitor.chalkablecafeparent;

public class AppItem {
    public String AppName;
    public String AppLink;
}
