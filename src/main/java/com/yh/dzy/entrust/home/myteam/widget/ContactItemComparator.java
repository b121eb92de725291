/*
 * Sorts contact items by their index string with compareTo; items without an index come first, and
 * two such items count as equal.
 */
package com.yh.dzy.entrust.home.myteam.widget;

import java.util.Comparator;

/**
 * Comparator class used to sort contact list
 * 
 * 
 */
public class ContactItemComparator implements Comparator<ContactItemInterface> {

	@Override
	public int compare(ContactItemInterface lhs, ContactItemInterface rhs) {
		// 没有索引的排在前面
		if (lhs.getItemForIndex() == null || rhs.getItemForIndex() == null) {
			return lhs.getItemForIndex() == null ? (rhs.getItemForIndex() == null ? 0 : -1) : 1;
		}
		return lhs.getItemForIndex().compareTo(rhs.getItemForIndex());
	}

}
