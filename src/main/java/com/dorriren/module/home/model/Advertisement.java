/*
 * Two public string fields, t and u, which NavOfCommonTools fills for its more-tools entry.
 */
package com.dorriren.module.home.model;

public class Advertisement {
    public String t;
    public String u;
}
