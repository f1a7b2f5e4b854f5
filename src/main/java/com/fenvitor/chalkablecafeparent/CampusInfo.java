/*
 * Plain data holder pairing a campus id with its display name, both kept as strings.
 */
package com.fenvitor.chalkablecafeparent;

public class CampusInfo {
    public String CampusId;
    public String CampusName;
}
