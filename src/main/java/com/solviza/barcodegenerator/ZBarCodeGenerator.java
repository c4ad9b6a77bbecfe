/*
 * Turns a text string into a barcode image. Each character is looked up in a table of width-digit
 * patterns, and a weighted checksum picks one more pattern. Fixed start and stop patterns are
 * wrapped around them, and the resulting digit string is drawn as alternating black and white
 * strips and written to a JPEG file. The static table is rebuilt at the start of every
 * generateBarCode call, and its insertion order doubles as each symbol's numeric value for the
 * checksum. Intermediate values are printed to standard output along the way.
 */
package com.solviza.barcodegenerator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.imageio.ImageIO;

public class ZBarCodeGenerator {

	/**
	 * Key order matters here. generateBarCode takes a key's position in this LinkedHashMap as its
	 * value, so " " is 0, "0" is 16 and "A" is 33.
	 */
	private static LinkedHashMap<String, Integer> barcodesWidthMap = new LinkedHashMap<>();

	/**
	 * Clears and refills the table in one fixed order, so repeated calls put the same keys at the
	 * same positions. The multi-character keys can never equal a single input character, so they
	 * are reached, if at all, only through the checksum index.
	 */
	private static void populateBarcodeWidthMap() {

		barcodesWidthMap.clear();
		barcodesWidthMap.put(" ", 212222);
		barcodesWidthMap.put("!", 222122);
		barcodesWidthMap.put("\"", 222221);
		barcodesWidthMap.put("#", 121223);
		barcodesWidthMap.put("$", 121322);
		barcodesWidthMap.put("%", 131222);
		barcodesWidthMap.put("&", 122213);
		barcodesWidthMap.put("'", 122312);
		barcodesWidthMap.put("(", 132212);
		barcodesWidthMap.put(")", 221213);
		barcodesWidthMap.put("*", 221312);
		barcodesWidthMap.put("+", 231212);
		barcodesWidthMap.put(",", 112232);
		barcodesWidthMap.put("-", 122132);
		barcodesWidthMap.put(".", 122231);
		barcodesWidthMap.put("/", 113222);
		barcodesWidthMap.put("0", 123122);
		barcodesWidthMap.put("1", 123221);
		barcodesWidthMap.put("2", 223211);
		barcodesWidthMap.put("3", 221132);
		barcodesWidthMap.put("4", 221231);
		barcodesWidthMap.put("5", 213212);
		barcodesWidthMap.put("6", 223112);
		barcodesWidthMap.put("7", 312131);
		barcodesWidthMap.put("8", 311222);
		barcodesWidthMap.put("9", 321122);
		barcodesWidthMap.put(":", 321221);
		barcodesWidthMap.put(";", 312212);
		barcodesWidthMap.put("<", 322112);
		barcodesWidthMap.put("=", 322211);
		barcodesWidthMap.put(">", 212123);
		barcodesWidthMap.put("?", 212321);
		barcodesWidthMap.put("@", 232121);
		barcodesWidthMap.put("A", 111323);
		barcodesWidthMap.put("B", 131123);
		barcodesWidthMap.put("C", 131321);
		barcodesWidthMap.put("D", 112313);
		barcodesWidthMap.put("E", 132113);
		barcodesWidthMap.put("F", 132311);
		barcodesWidthMap.put("G", 211313);
		barcodesWidthMap.put("H", 231113);
		barcodesWidthMap.put("I", 231311);
		barcodesWidthMap.put("J", 112133);
		barcodesWidthMap.put("K", 112331);
		barcodesWidthMap.put("L", 132131);
		barcodesWidthMap.put("M", 113123);
		barcodesWidthMap.put("N", 113321);
		barcodesWidthMap.put("O", 133121);
		barcodesWidthMap.put("P", 313121);
		barcodesWidthMap.put("Q", 211331);
		barcodesWidthMap.put("R", 231131);
		barcodesWidthMap.put("S", 213113);
		barcodesWidthMap.put("T", 213311);
		barcodesWidthMap.put("U", 213131);
		barcodesWidthMap.put("V", 311123);
		barcodesWidthMap.put("W", 311321);
		barcodesWidthMap.put("X", 331121);
		barcodesWidthMap.put("Y", 312113);
		barcodesWidthMap.put("Z", 312311);
		barcodesWidthMap.put("[", 332111);
		barcodesWidthMap.put("\\", 314111);
		barcodesWidthMap.put("]", 221411);
		barcodesWidthMap.put("^", 431111);
		barcodesWidthMap.put("_", 111224);
		barcodesWidthMap.put("`", 111422);
		barcodesWidthMap.put("a", 121124);
		barcodesWidthMap.put("b", 121421);
		barcodesWidthMap.put("c", 141122);
		barcodesWidthMap.put("d", 141221);
		barcodesWidthMap.put("e", 112214);
		barcodesWidthMap.put("f", 112412);
		barcodesWidthMap.put("g", 122114);
		barcodesWidthMap.put("h", 122411);
		barcodesWidthMap.put("i", 142112);
		barcodesWidthMap.put("j", 142211);
		barcodesWidthMap.put("k", 241211);
		barcodesWidthMap.put("l", 221114);
		barcodesWidthMap.put("m", 413111);
		barcodesWidthMap.put("n", 241112);
		barcodesWidthMap.put("o", 134111);
		barcodesWidthMap.put("p", 111242);
		barcodesWidthMap.put("q", 121142);
		barcodesWidthMap.put("r", 121241);
		barcodesWidthMap.put("s", 114212);
		barcodesWidthMap.put("t", 124112);
		barcodesWidthMap.put("u", 124211);
		barcodesWidthMap.put("v", 411212);
		barcodesWidthMap.put("w", 421112);
		barcodesWidthMap.put("x", 421211);
		barcodesWidthMap.put("y", 212141);
		barcodesWidthMap.put("z", 214121);
		barcodesWidthMap.put("{", 412121);
		barcodesWidthMap.put("|", 111143);
		barcodesWidthMap.put("}", 111341);
		barcodesWidthMap.put("~", 131141);
		barcodesWidthMap.put("DEL", 114113);
		barcodesWidthMap.put("FNC 3", 114311);
		barcodesWidthMap.put("FNC 2", 411113);
		barcodesWidthMap.put("SHIFT", 411311);
		barcodesWidthMap.put("CODE C", 113141);
		barcodesWidthMap.put("FNC 4", 114131);
		barcodesWidthMap.put("CODE A", 311141);
		barcodesWidthMap.put("Start A", 411131);
		barcodesWidthMap.put("Start B", 211214);
		barcodesWidthMap.put("Start C", 211232);
		barcodesWidthMap.put("Stop", 2331112);

	}

	/**
	 * The pattern length is codeLength units times sizeFactor pixels, and size is the other
	 * dimension in pixels. Orientation "horizontal" lays the strips left to right, and any other
	 * non-null value lays them top to bottom. A character missing from the table appends the text
	 * "null" to the pattern, and the digit loop then throws NumberFormatException. An empty text
	 * yields only the start, check and stop patterns.
	 */
	public static void generateBarCode(String text,int size,int sizeFactor ,String orientation) {

		// Starts at 20 so the image has 20 spare units beyond the pattern digits; drawing begins
		// at unit 10.
		int codeLength = 20;
		populateBarcodeWidthMap();
		System.out.println(barcodesWidthMap);
		int chksum = 104; // For StartB

		StringBuffer codeString = new StringBuffer();
		String finalStr = "";
		List<String> mapSet = new ArrayList<>(barcodesWidthMap.keySet());
		// Each character's pattern is appended, and its table position is weighted by its 1-based
		// place in the text.
		for (int i = 0; i < text.length(); i++) {
			String activeKey = String.valueOf(text.charAt(i));
			String strWidth = String.valueOf(barcodesWidthMap.get(activeKey));
			codeString.append(strWidth);
			chksum = chksum + (mapSet.indexOf(activeKey) * (i + 1));
		}

		System.out.println(codeString);
		System.out.println(chksum);

		// chksum / 103 is integer division, so Math.round changes nothing and this equals chksum %
		// 103, a value from 0 to 102. Example: text "A" gives 104 + 33*1 = 137, then 137 - 1*103 =
		// 34, and position 34 is "B", whose pattern 131123 is appended.
		int checkValue = chksum - (Math.round((chksum / 103))) * 103;

		System.out.println(checkValue);

		String key = mapSet.get(checkValue);
		System.out.println(key);
		System.out.println(barcodesWidthMap.get(key));
		codeString.append(barcodesWidthMap.get(key));

		System.out.println(codeString.toString());
		// The prefix and suffix are the same digits stored under "Start B" and "Stop", written
		// here as literals.
		finalStr = new StringBuilder("211214").append(codeString.toString()).append("2331112").toString();
		System.out.println(finalStr);

		// Sums every digit. For text "A", the digits of 211214, 111323, 131123 and 2331112 add to
		// 11+11+11+13 = 46, so codeLength becomes 66 and a horizontal image with sizeFactor 2 is
		// 132 pixels wide.
		for (int i = 0; i < finalStr.length(); i++) {
			String digit = String.valueOf(finalStr.charAt(i));
			codeLength = codeLength + Integer.parseInt(digit);
		}

		System.out.println(codeLength);
		int imgWidth = 0;
		int imgHeight = 0;
		if (orientation.equals("horizontal")) {
			imgWidth = codeLength * sizeFactor;
			imgHeight = size;
		}
		else {
			imgWidth = size;
			imgHeight = codeLength * sizeFactor;
		}
		System.out.println(imgWidth);
		System.out.println(imgHeight);
		BufferedImage barcode = new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_RGB);

		Graphics2D g2d = barcode.createGraphics();
		g2d.setBackground(Color.WHITE);
		g2d.fillRect(0, 0, imgWidth, imgHeight);

		g2d.setColor(Color.WHITE);
		int location = 10;
		// Walks the digits by 1-based position: odd positions paint black and even ones white.
		// location advances by each digit in units and is scaled by sizeFactor only when drawing.
		for (int position = 1; position <= finalStr.length(); position++) {
			int curSize = location + Integer.parseInt(String.valueOf(finalStr.charAt(position - 1)));

			if (position % 2 == 0) {
				g2d.setColor(Color.WHITE);
			} else {
				g2d.setColor(Color.BLACK);
			}
			System.out.println(location * sizeFactor + " 0 " + curSize * sizeFactor + "  " + imgHeight + " 0");
			if (orientation.equals("horizontal")) {
				g2d.fill(new Rectangle2D.Double(location * sizeFactor , 0.0 , curSize * sizeFactor , imgHeight));
			} else {
				g2d.fill(new Rectangle2D.Double(0.0 , location * sizeFactor , imgWidth , curSize * sizeFactor));
			}
			location = curSize;

		}
		g2d.setColor(Color.WHITE);
		if (orientation.equals("horizontal")) {
			g2d.fill(new Rectangle2D.Double(location * sizeFactor , 0.0 , location * sizeFactor , imgHeight));
		} else {
			g2d.fill(new Rectangle2D.Double(0.0 , location * sizeFactor , imgWidth , location * sizeFactor));
		}
		
		String file = "C:\\Users\\sample.user\\Desktop\\Barcode.jpg";
		File outputfile = new File(file);
		try {
			// The format name comes from the text after the last dot of the path, here "jpg". An
			// IOException is only printed, so the method returns normally even when nothing was
			// written.
			ImageIO.write(barcode, file.substring(file.lastIndexOf('.') + 1), outputfile);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Renders a sample string 30 pixels tall, with 2 pixels per unit, laid out left to right.
	 */
	public static void main(String args[]) {
		ZBarCodeGenerator.generateBarCode("SampleCorp",30,2,"horizontal");
		
	}

}
