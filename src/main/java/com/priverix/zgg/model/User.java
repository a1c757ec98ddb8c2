package com.priverix.zgg.model;

public class User {
	public String Uid, UserName, Alias, HeadUrl;

	/**
	 * Stores the four values exactly as given, with no checks.
	 */
	public User(String Uid, String UserName, String Alias, String HeadUrl) {
		super();
		this.Uid = Uid;
		this.UserName = UserName;
		this.Alias = Alias;
		this.HeadUrl = HeadUrl;
	}
}
