/*
 * Holds one list row's values as filled in by UserListAdapter.getRow.
 */
package com.telbeza.followers;

public final class UserRow {
	long accountId;
	long userId;
	String screenName;
	String name;
	String imageUrl;
	long deltaDate;
	long deltaType;
	boolean isFriend;
}
