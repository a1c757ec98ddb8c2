/*
 * Plain holder for an advert picture URL and its link fields.
 */
package com.priverix.zgg.model;

public class Advert {
    public String picurl;
    public int link_type;
    public String link;
    public String link_value;
}
