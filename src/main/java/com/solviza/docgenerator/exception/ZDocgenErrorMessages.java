/*
 * Pairs each numeric error code of the document generator with its message text, as constants that
 * implementing or importing classes read directly.
 */
package com.solviza.docgenerator.exception;

/**
 * This class is used to define static constants used in
 * document generator Exception.
 *
 */
public interface ZDocgenErrorMessages {

	/**
	 * Codes run from 1000 upward in steps of one, and each _CODE constant goes with the _MSG
	 * constant of the same prefix, so a new error takes the next free number and a matching
	 * message.
	 */
	public static final int ZDOCGEN_OBJECT_NULL_CODE=1000;
	public static final String ZDOCGEN_OBJECT_NULL_MSG="ZDocBuilder object is null.";
	
	public static final int ZDOCGEN_TEMPLATE_FILE_NULL_CODE=1001;
	public static final String ZDOCGEN_TEMPLATE_FILE_NULL_MSG="Input Template file path is null or blank.";
	
	public static final int ZDOCGEN_TEMPLATE_FILE_NOT_EXIST_CODE=1002;
	public static final String ZDOCGEN_TEMPLATE_FILE_NOT_EXIST_MSG="Input Template file does not exists.";
	
	public static final int ZDOCGEN_OUTPUT_FILE_NULL_CODE=1003;
	public static final String ZDOCGEN_OUTPUT_FILE_NULL_MSG="Output file path is null or blank.";
	
	public static final int ZDOCGEN_OUTPUT_FILE_NOT_EXIST_CODE=1004;
	public static final String ZDOCGEN_OUTPUT_FILE_NOT_EXIST_MSG="Output file path does not exists.";
	
	public static final int ZDOCGEN_SOURCE_FILE_NULL_CODE=1005;
	public static final String ZDOCGEN_SOURCE_FILE_NULL_MSG="Source file path is null or blank.";
	
	public static final int ZDOCGEN_SOURCE_FILE_NOT_EXIST_CODE=1006;
	public static final String ZDOCGEN_SOURCE_FILE_NOT_EXIST_MSG="Source file does not exists.";
	
}
