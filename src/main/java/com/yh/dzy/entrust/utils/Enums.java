package com.yh.dzy.entrust.utils;

/**
 * 类说明	 常量
 */
public class Enums {
	/**
	 * 首页底部Tab标签名称
	 * 
	 */
	public enum TabName {
		/**
		 * The order here is the order of the home tabs if callers use ordinal().
		 */
		HOME, MESSAGE, ORDER, ME
	}
}
