/*
 * Turns a recognizer JSON result into plain text by taking the best candidate of each recognized
 * word.
 */
package com.zalrator.common.tts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the recognizer's JSON result: "ws" lists the recognized words in order, each with its
 * candidates in "cw", best first, the word under "w".
 */
public class JsonParser {

	/**
	 * Returns the best candidate of every word joined in order, or "" for a result that can't be
	 * read.
	 */
	public static String parseLocalGrammarResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				// Only candidate 0 of each word is used. For ws [[a,b],[c]] the text is "ac". A
				// missing key or an empty cw throws, and the whole result becomes "".
				text.append(candidates.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return text.toString();
	}
}
