/*
 * Shared string tokens for the document generator: template delimiters, condition keywords, names
 * of string, collection and math methods, type names, image settings, barcode prefixes and regex
 * anchors. As interface fields they are implicitly public static final compile-time constants.
 * Code that uses them gets the values copied in at compile time, so changing one needs the users
 * recompiled.
 */
package com.solviza.docgenerator.constant;

/**
 * Constant class for ZDocGenerator project
 */
public interface ZDocConstant {

	// System Related Constant
	String LEFT_SIDE = "<<";
	String RIGHT_SIDE = ">>";
	String SINGLE_RIGHT_SIDE = ">";
	String SINGLE_LEFT_SIDE = "<";
	String VARIABLE_VAL = "@";
	String ASSIGNMENT_OP = "=";
	String MULTIROW_START = "";
	/**
	 * Built by concatenation with no closing delimiter, so it is "<<mrow", while MULTIROW_END adds
	 * RIGHT_SIDE and is "<<mrowend>>".
	 */
	String MULTIROW = LEFT_SIDE + "mrow";
	String MULTIROW_END = LEFT_SIDE + "mrowend" + RIGHT_SIDE;
	String EQUAL_WITHSIGN = "euqalwithsign";
	String EQUAL_WITHOUT_LEFT_SIGN = "euqalwithoutleftsign";
	String EQUAL_WITHOUT_LEFT_NM_SIGN = "euqalwithoutlefnmtsign";
	String EQUAL_WITHOUT_LEFT_NM_RIGHT_SIGN = "euqalwithoutlefnmrighttsign";
	String EQUAL_WITHOUTSIGN = "euqalwithoutsign";
	String CONTAINS_WITHSIGN = "containswithsign";
	String CONTAINS_WITHOUTSIGN = "containswithoutsign";
	String CONTAINS_WITHOUT_LEFT_SIGN = "containswithoutleftsign";
	String CONTAINS_WITHOUT_LEFT_NM_SIGN = "containswithoutlefnmtsign";
	String CONTAINS_WITHOUT_LEFT_NM_RIGHT_SIGN = "containswithoutlefnmrighttsign";
	String EXIST = "exist";
	String NON_MANDATORY = "nm_";
	String NON_MANDATORY_NM = "nm";
	String HYPER_LINK = "link";
	String IMAGE = "img";
	String ANCHOR = "anchor";
	String UNDERSCORE = "_";
	String COLON = ":";
	String EQUAL_WITH_NM_SIGN = "euqalwithnmsign";
	String EQUAL_WITH_ONLY_NM_SIGN = "euqalwithonlynmsign";
	// End
	
	//Start of Conditional Constant
	String CONDITIONAL_IF = "zifs";
	String CONDITIONAL_COLUMN = "zclmc";
	String CONDITIONAL_IF_END = "zife";
	String CONDITIONAL_ELSE_IF = "zelseif";
	String CONDITIONAL_ELSE = "zelse";
	
	String GREATER_THAN = "gt";
	String LESS_THAN = "lt";
	String EQUAL = "eq";
	String NOT_EQUAL = "notEqual";
	String GREATER_THAN_EQ = "gteq";
	String LESS_THAN_EQ = "lteq";
	String EQUAL_IGNORECASE = "equalsIgnoreCase";
	String ADD = "+";
	String MINUS = "-";
	String MULTIPLY = "*";
	String DIVIDE = "/";
	
	String LEFT_CURLY_BRACES = "{";
	String RIGHT_CURLY_BRACES = "}";
	String TRUE = "true";
	String FALSE = "false";
	
	//End of Conditional Constant
	
	// Map ,Collection and String Method Start
	String CHARAT = "charAt";
	String LENGTH = "length";
	String STARTSWITH = "startsWith";
	String ENDSWITH = "endsWith";
	String LOWERCASE = "toLowerCase";
	String UPPERCASE = "toUpperCase";
	String CONTAINS = "contains";
	String APPEND = "append";
	String REVERSE  = "reverse";
	String SORT = "sort";
	String REPLACEALL = "replaceAll";
	String INDEXOF = "indexOf";
	String SUBSTRING = "substring";
	String LASTINDEXOF = "lastIndexOf";
	String REPLACE = "replace";
	String REPLACE_FIRST = "replaceFirst";
	String DELETE = "delete";
	String DELETEAT = "deleteAt";
	String INSERT = "insert";
	
	// Map ,Collection and String Method End
	
	
	
	//Constant
	String SINGL_START_QUOTE = "‘";
	String SINGL_END_QUOTE = "’";
	
	
	
	
	
	
	String JPG = "jpg";
	String PNG = "png";
	String WIDTH = "width";
	String HEIGHT = "height";
	String URL = "url";
	
	String BOOLEAN = "boolean";
	String NUMBER = "number";
	String STRING = "string";
	String MAP = "map";
	String LIST = "list";
	String GET = "get";
	String SIZE = "size";
	String TITLE_CASE = "titleCase";
	
	//Math function start
	String ABS = "abs";
	String CEIL = "ceil";
	String FLOOR = "floor";
	String MAX = "max";
	String MIN = "min";
	String POW = "pow";
	String ROUND = "round";
	String SQRT = "sqrt";
	
	String DATEFORMAT = "dateFormat";
	
	String MSEC = "msec";
	String MSECEND = "msecend";
	//Math function End
	
	
	String SEC_COUNT = "$secCount";
	String MAP_KEY = "$key";
	String COLL_VALUE = "$value";
	
	String BOOKMARK = "bm_";
	
	/**
	 * Each barcode prefix ends in UNDERSCORE, like NON_MANDATORY and BOOKMARK.
	 */
	String CODE128 = "code128_";
	String CODE128A = "code128a_";
	String CODE39 = "code39_";
	String CODE25 = "code25_";
	String CODABAR = "codabar_";
	
	String JSON = "json";
	String XML = "xml";
	
	/**
	 * Anchored patterns built from the delimiters: "^<<", ">>$", ">$" and "^<". The characters "<"
	 * and ">" carry no special meaning in Java regex, so these match the literal delimiters at the
	 * start or end of a string.
	 */
	String BEGIN_REGEX_DOUBLE = "^" + LEFT_SIDE;
	String END_REGEX_DOUBLE = RIGHT_SIDE + "$";
	String END_REGEX_SINGLE = SINGLE_RIGHT_SIDE + "$";
	String BEGIN_REGEX_SINGLE = "^" + SINGLE_LEFT_SIDE;
	String BEGIN_REGEX = "^";

}
