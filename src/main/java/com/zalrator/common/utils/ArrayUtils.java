/*
 * Converts between String arrays and ArrayLists. strArray2List copies into a new ArrayList, so the
 * list can grow.
 */
package com.zalrator.common.utils;

import java.util.ArrayList;
import java.util.Arrays;

public class ArrayUtils {

	public static ArrayList<String> strArray2List(String[] strArray) {
		return new ArrayList<>(Arrays.asList(strArray));
	}

	public static String[] arrayList2StrArray(ArrayList<String> list) {
		return list.toArray(new String[0]);
	}
}
