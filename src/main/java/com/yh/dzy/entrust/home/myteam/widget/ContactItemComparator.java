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
		if (lhs.getItemForIndex() == null || rhs.getItemForIndex() == null) {
			return -1;
		}
		return lhs.getItemForIndex().compareTo(rhs.getItemForIndex());
	}

}
