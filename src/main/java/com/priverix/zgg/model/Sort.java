package com.priverix.zgg.model;

import java.util.List;

/**
 * list holds nested Sort entries, which allows a tree of categories.
 */
public class Sort {

    public String cid;
    public List<Sort> list;
    public String cat_name;
}
