/*
 * Declares an empty class with no fields or methods.
 */
package com.solviza.barcodegenerator;

public class ZDocBarCodeGenerator {

}
