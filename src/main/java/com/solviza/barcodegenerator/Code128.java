/*
 * Encodes text as Code 128 width groups and paints them into an RGB image, with generateBarCode
 * writing that image to a file. populateBarcodeWidthMap fills an insertion-ordered map from symbol
 * names to digit strings of widths, and each key's position in that order serves as its symbol
 * value. getBarCodeStream looks up each input character, builds a position-weighted checksum from
 * those values and appends the matching check symbol. It wraps everything in fixed start and stop
 * widths, sums the widths to size the image, then paints alternating bars and spaces.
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

public class Code128 {

	/**
	 * Insertion order matters: getBarCodeStream reads each key's index in keySet() as its checksum
	 * value, so moving or adding an entry changes every check symbol after it.
	 */
	private LinkedHashMap<String, Integer> barcodesWidthMap = new LinkedHashMap<String, Integer>();

	private void populateBarcodeWidthMap() {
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
		// Keys longer than one character are never matched by input, which is looked up one
		// character at a time; they can be reached only as a check symbol by index.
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
		// The only entry with seven widths, which ends on a bar.
		barcodesWidthMap.put("Stop", 2331112);

	}

	/**
	 * Null or empty data writes nothing. The format comes from the text after the last '.' in the
	 * file name, and an IOException is only printed.
	 */
	public void generateBarCode(String file, String data, int height, int scale, String type) {
		if (data != null && !"".equals(data)) {

			BufferedImage image = getBarCodeStream(data, height, scale, type);

			File outputfile = new File(file);
			try {
				ImageIO.write(image, file.substring(file.lastIndexOf('.') + 1), outputfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public BufferedImage getBarCodeStream(String data, int height, int scale, String type) {
		// Twenty extra modules cover the margins: ten before the first bar set by x below, and ten
		// after.
		int codeLength = 20;
		populateBarcodeWidthMap();
		// The checksum starts at 104 and then adds each character's map index times its 1-based
		// position.
		int chksum = 104;
		StringBuffer codeString = new StringBuffer();
		String finalStr = "";
		// Snapshot of the keys in insertion order, so indexOf returns a symbol's value, or -1 for
		// a character with no entry.
		List<String> mapSet = new ArrayList<>(barcodesWidthMap.keySet());
		for (int i = 0; i < data.length(); i++) {
			String activeKey = String.valueOf(data.charAt(i));
			// A character with no entry yields the text "null", which makes Integer.parseInt throw
			// a NumberFormatException further down.
			String strWidth = String.valueOf(barcodesWidthMap.get(activeKey));
			codeString.append(strWidth);
			// For "AB": 104 + 33*1 + 34*2 = 205, since "A" and "B" sit at indexes 33 and 34.
			chksum += (mapSet.indexOf(activeKey) * (i + 1));
		}
		// chksum / 103 is already integer division, so this is chksum modulo 103 for a
		// non-negative sum; 205 gives 205 - 103 = 102.
		int checkValue = chksum - (Math.round(chksum / 103) * 103);
		// The check value is an index into the ordered keys, and that key's widths are appended
		// after the data.
		codeString.append(barcodesWidthMap.get(mapSet.get(checkValue)));

		// Start B pattern, data and checksum, then the stop pattern
		finalStr = "211214" + codeString.toString() + "2331112";

		// For "A": start 11 + data 11 + check symbol at index 34 (11) + stop 13 = 46, giving 66
		// modules with the margins.
		for (int i = 0; i < finalStr.length(); i++) {
			codeLength += Integer.parseInt(String.valueOf(finalStr.charAt(i)));
		}

		int w = 0;
		int h = 0;
		// Any type other than "horizontal" swaps the axes, so the bars run across a vertical
		// image.
		if (type.equals("horizontal")) {
			w = codeLength * scale;
			h = height;
		} else {
			w = height;
			h = codeLength * scale;
		}

		BufferedImage barcode = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);

		Graphics2D g2d = barcode.createGraphics();
		g2d.setBackground(Color.WHITE);
		g2d.fillRect(0, 0, w, h);

		g2d.setColor(Color.WHITE);
		int x = 10;
		// Positions start at 1, so odd steps draw bars and even steps draw spaces, and the first
		// width is black.
		for (int i = 1; i <= finalStr.length(); i++) {
			int curSize = x + Integer.parseInt(String.valueOf((finalStr.charAt(i - 1))));

			if (i % 2 == 0) {
				g2d.setColor(Color.WHITE);
			} else {
				g2d.setColor(Color.BLACK);
			}

			if (type.equals("horizontal")) {
				g2d.fill(new Rectangle2D.Double(x * scale, 0, curSize * scale, h));
			} else {
				g2d.fill(new Rectangle2D.Double(0, x * scale, w, curSize * scale));
			}
			x = curSize;
		}
		// Paints white over everything past the last element, leaving the right margin.
		g2d.setColor(Color.WHITE);
		if (type.equals("horizontal")) {
			g2d.fill(new Rectangle2D.Double(x * scale, 0, x * scale, h));
		} else {
			g2d.fill(new Rectangle2D.Double(0, x * scale, w, x * scale));
		}

		return barcode;
	}

}
