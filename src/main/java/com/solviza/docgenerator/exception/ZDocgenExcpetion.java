package com.solviza.docgenerator.exception;

/**
 * Thrown when the document cannot be generated. The codes and their messages are listed in
 * ZDocgenErrorMessages.
 */
public class ZDocgenExcpetion extends Exception {

	private static final long serialVersionUID = 1L;

	public ZDocgenExcpetion(int code, String message) {
		super(message);
	}

}
