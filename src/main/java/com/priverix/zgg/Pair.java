package com.priverix.zgg;

/**
 * 键值对，Session 用它把 "pref.*" 键和值发给 SessionManager。
 */
public class Pair<F, S> {
	public final F first;
	public final S second;

	public Pair(F first, S second) {
		this.first = first;
		this.second = second;
	}
}
