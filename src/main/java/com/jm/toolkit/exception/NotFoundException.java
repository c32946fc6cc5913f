/*
 * A BaseException subtype with no fields of its own, built with or without a message.
 */
package com.jm.toolkit.exception;

public class NotFoundException extends BaseException{

	private static final long serialVersionUID = 1L;

	public NotFoundException() {
		super();
	}

	public NotFoundException(String msg) {
		super(msg);
	}
}
