/*
 * Shared Gson that serializes and parses only fields marked @Expose.
 */
package com.yh.dzy.entrust.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtil {

	/**
	 * Gson工具类
	 */
	public static Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

}
