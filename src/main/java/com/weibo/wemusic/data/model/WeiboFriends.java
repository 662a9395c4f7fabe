/*
 * Keeps a flat list of friends and also sorts them into 27 groups by the first letter of their
 * name's pinyin. Adding a list computes each friend's pinyin, files the friend into a group, then
 * appends the list to the flat list. Adding a single user sets its pinyin and appends it without
 * grouping. setFriends clears both structures, then regroups, and adopts the caller's list as the
 * flat list.
 */
package com.weibo.wemusic.data.model;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class WeiboFriends implements Serializable {
	private static final long serialVersionUID = 1234L;
	/**
	 * A single static format shared by all instances. The static block sets it to lowercase with
	 * tone numbers, so a reading looks like zhang1.
	 */
	private static HanyuPinyinOutputFormat pinyinFormat = new HanyuPinyinOutputFormat();

	private int mNextCursor, mTotal;

	// 按拼音首字母分组：a-z各一组，其余归入最后一组
	private ArrayList<User>[] mFriendsGrouped = new ArrayList[27];
	// 用于记录所有好友，包括各种分组
	private ArrayList<User> mFriendsForExchange = new ArrayList<User>();

	static {
		pinyinFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		pinyinFormat.setToneType(HanyuPinyinToneType.WITH_TONE_NUMBER);
	}

	private void classifyAllByPinyin(ArrayList<User> aFriends) {
		for (User friend : aFriends) {
			classifyByPinyin(friend);
		}
	}

	/**
	 * Users with no pinyin are skipped, so they appear only in the flat list.
	 */
	private void classifyByPinyin(User friend) {
		if (friend == null || friend.getNamePinyin() == null
				|| friend.getNamePinyin().length() <= 0)
			return;
		// The index is the first pinyin character minus 'a', so 'z' gives 25. A digit, an
		// uppercase letter or any other character goes to group 26.
		int index = friend.getNamePinyin().charAt(0) - 'a';
		if (index < 0 || index > 25)
			index = 26; // 特殊
		if (mFriendsGrouped[index] == null) {
			mFriendsGrouped[index] = new ArrayList<User>();
		}
		mFriendsGrouped[index].add(friend);
	}

	/**
	 * Looks only at the first character of the name. A Han character gives its first listed
	 * reading from pinyin4j. Any other character gives that character in lowercase. An empty name
	 * throws from charAt(0), and a format exception leaves an empty result.
	 */
	private String getQuanPin(String name) {
		if (name == null) {
			return null;
		}
		StringBuilder acc = new StringBuilder();
		char nameChar = name.charAt(0);
		try {
			String[] quanpins = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(nameChar, pinyinFormat);
			// 多音字取第一个读音
			if (quanpins != null) {
				acc.append(quanpins[0]);
			} else {
				acc.append(Character.toLowerCase(nameChar));
			}
		} catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return acc.toString();
	}

	private void setFriendsPinyin(ArrayList<User> friends) {
		for (User f : friends) {
			f.setNamePinyin(getQuanPin(f.getName()));
		}
	}

	/**
	 * Does not call classifyByPinyin, so this user is missing from getFriendsForDisplay.
	 */
	public void addFriends(User aUser) {
		aUser.setNamePinyin(getQuanPin(aUser.getName()));
		mFriendsForExchange.add(aUser);
	}

	public void addFriends(ArrayList<User> aFriends) {
		setFriendsPinyin(aFriends);
		classifyAllByPinyin(aFriends);
		mFriendsForExchange.addAll(aFriends);
	}

	public void clearData() {
		mFriendsForExchange.clear();
		for (int i = 0; i < mFriendsGrouped.length; i++) {
			mFriendsGrouped[i] = null;
		}
	}

	public ArrayList<User> getFriends() {
		return mFriendsForExchange;
	}

	public ArrayList<User>[] getFriendsForDisplay() {
		return mFriendsGrouped;
	}

	public int getNextCursor() {
		return mNextCursor;
	}

	public int getTotal() {
		return mTotal;
	}

	/**
	 * Keeps a reference to the caller's list, so later changes to that list show through
	 * getFriends, and addFriends appends into it.
	 */
	public void setFriends(ArrayList<User> aFriends) {
		clearData();
		setFriendsPinyin(aFriends);
		classifyAllByPinyin(aFriends);
		mFriendsForExchange = aFriends;
	}

	public void setNextCursor(int aNextCursor) {
		mNextCursor = aNextCursor;
	}

	public void setTotal(int aTotal) {
		mTotal = aTotal;
	}

	/**
	 * Sorts each group with User.compareTo, which compares raw names, not pinyin.
	 */
	public void sortByPinyin() {
		for (ArrayList<User> group : mFriendsGrouped) {
			if (group != null && group.size() > 1) {
				Collections.sort(group);
			}
		}
	}

}
