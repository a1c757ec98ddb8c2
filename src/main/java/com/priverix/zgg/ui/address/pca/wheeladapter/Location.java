/*
 * A node of the province, city and area tree; list holds its children.
 */
package com.priverix.zgg.ui.address.pca.wheeladapter;

import java.util.List;

public class Location {

    public String id;
    public String name;
    public List<Location> list;
}
