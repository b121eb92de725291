package com.yh.dzy.entrust.home.myteam.widget;

/**
 * Generic exception class to handle errors with the ContactList control
 * 
 * 
 */
@SuppressWarnings("serial")
public class ContactItemException extends Exception {
	/**
	 * Both constructors only forward to Exception and keep no extra state.
	 */
	public ContactItemException() {
	}

	public ContactItemException(String message) {
		super(message);
	}
}
