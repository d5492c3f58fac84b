/*
 * Wraps one shared Gson with default settings; the Type overload of fromJson handles generic
 * targets such as List<Foo> that a Class cannot express.
 */
package com.ai.carcorder.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class GsonUtils {

	private static Gson gson = new GsonBuilder().create();

	public static String toJson(Object src) {
		return gson.toJson(src);
	}

	public static <T> T fromJson(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}
	
	public static <T> T fromJson(String json, Type typeOfT) {
		return gson.fromJson(json, typeOfT);
	}
}
