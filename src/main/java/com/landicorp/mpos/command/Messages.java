package com.landicorp.mpos.command;

/**
 * Message texts by key. The library carries no translations, so every key gives null and
 * ErrorMessages falls back to its own texts.
 */
public class Messages {

	public static String translate(String key) {
		return null;
	}
}
