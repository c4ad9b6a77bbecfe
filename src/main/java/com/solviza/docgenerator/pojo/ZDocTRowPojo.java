package com.solviza.docgenerator.pojo;

/**
 * Has no fields or methods.
 */
public class ZDocTRowPojo {
}
