package com.brimeria.marathon2014.utility;

/**
 * A server or parse failure. getDetails (also getMessage) gives the message meant for the user;
 * the code and the further description that callers pass are not read by anyone. Unchecked, so it
 * passes through code that does not declare it.
 */
public class CustomException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String details;

	public CustomException(String details) {
		this("", details, "");
	}

	public CustomException(int code, String details, String description) {
		this(String.valueOf(code), details, description);
	}

	public CustomException(String code, String details, String description) {
		super(details);
		this.details = details;
	}

	public String getDetails() {
		return details;
	}
}
