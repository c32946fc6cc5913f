package com.jm.toolkit.exception;

public class BaseException extends Exception {

	private static final long serialVersionUID = 1L;

	public BaseException() {
		super();
	}

	public BaseException(String msg) {
		super(msg);
	}
}
