/*
 * Reports whether an array holds an element equal to the given object, returning false for null or
 * empty arrays.
 */
package com.game.game.sdk.utils;

public class GameArrays {
	public static boolean contain(Object[] array, Object obj) {
		if (array == null || array.length == 0) {
			return false;
		}
		for (Object object : array) {
			if (object.equals(obj)) {
				return true;
			}
		}
		return false;
	}
}
