package com.landicorp.mpos.command;

/**
 * A command that could not be built; the code tells why (1: the text could not be encoded).
 */
public class CommandException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int code;

	public CommandException(int code) {
		super("command error " + code);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
