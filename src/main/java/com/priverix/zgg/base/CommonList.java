/*
 * An ArrayList subtype with no added behavior, used to type list results.
 */
package com.priverix.zgg.base;

import java.util.ArrayList;

/**
 * 接口返回的列表数据
 */
public class CommonList<T> extends ArrayList<T> {
	private static final long serialVersionUID = 1L;
}
