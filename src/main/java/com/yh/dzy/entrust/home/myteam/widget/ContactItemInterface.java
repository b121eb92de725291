package com.yh.dzy.entrust.home.myteam.widget;

/**
 * Interface definition for the contact list items
 * 
 * 
 */
public interface ContactItemInterface {
	/**
	 * Sort key; ContactItemComparator puts null keys first.
	 */
	public String getItemForIndex();

	public String getDisplayInfo();

	/**
	 * Sent on item clicks and in delete requests.
	 */
	public String getFRD_ID();

	public String getUserLogo();
}
