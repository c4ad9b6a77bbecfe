/*
 * Turns text into Codabar bar and space widths and paints them into an RGB image, which
 * generateBarCode can then write to a file. getBarCodeStream first rebuilds the two parallel
 * lookup lists. It maps each uppercased input character to its seven-width pattern plus a
 * one-module gap, then wraps the result in start and stop patterns. It sums every width to size
 * the image and fills alternating black and white rectangles along the chosen axis.
 */
package com.solviza.barcodegenerator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Draws Codabar text as alternating bar and space widths in modules. Characters not listed in
 * the characters list are dropped without any error.
 */
public class Codabar {

	/**
	 * Kept as a field but rebuilt on every getBarCodeStream call, so one instance holds no state
	 * between barcodes.
	 */
	private List<String> characters = new ArrayList<String>();
	private List<String> patterns = new ArrayList<String>();

	/**
	 * characters and patterns pair by index, so both lists must keep the same order and the same
	 * length of 20. Clearing first keeps repeated calls from growing them.
	 */
	private void populateBarcodeWidthMap() {

		characters.clear();

		characters.add("1");
		characters.add("2");
		characters.add("3");

		characters.add("4");
		characters.add("5");
		characters.add("6");

		characters.add("7");
		characters.add("8");
		characters.add("9");

		characters.add("0");
		characters.add("-");
		characters.add("$");

		characters.add(":");
		characters.add("/");
		characters.add(".");

		characters.add("+");
		characters.add("A");
		characters.add("B");

		characters.add("C");
		characters.add("D");

		// Writes the list size (20) to standard output on every barcode; patterns.size() is
		// printed the same way below.
		System.out.println(characters.size());

		patterns.clear();

		patterns.add("1111221");
		patterns.add("1112112");
		patterns.add("2211111");

		patterns.add("1121121");
		patterns.add("2111121");
		patterns.add("1211112");

		patterns.add("1211211");
		patterns.add("1221111");
		patterns.add("2112111");

		patterns.add("1111122");
		patterns.add("1112211");
		patterns.add("1122111");

		patterns.add("2111212");
		patterns.add("2121112");
		patterns.add("2121211");

		patterns.add("1121212");
		patterns.add("1122121");

		patterns.add("1212112");
		patterns.add("1112122");
		patterns.add("1112221");


		System.out.println(patterns.size());
	}

	/**
	 * Null or empty data writes nothing. The image format is the text after the last '.', so
	 * "out.png" gives "png"; a name with no dot passes the whole name. An IOException is printed,
	 * not thrown.
	 */
	public void generateBarCode(String file, String data, int height, int scale,String type) {
		if (data != null && !"".equals(data)) {
			BufferedImage image = getBarCodeStream(data, height, scale,type);

			File outputfile = new File(file);
			try {
				ImageIO.write(image, file.substring(file.lastIndexOf('.') + 1), outputfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public BufferedImage getBarCodeStream(String data, int height, int scale,String type) {

		populateBarcodeWidthMap();

		String codeString = "";
		// Uppercasing lets "a" to "d" match the "A" to "D" entries.
		data = data.toUpperCase();
		// Each matching character adds its pattern plus "1", a narrow gap before the next
		// character; "1" becomes "11112211".
		for (int x = 0; x < data.length(); x++) {
			for (int y = 0; y < characters.size(); y++) {
				if (String.valueOf(data.charAt(x)).equals(characters.get(y))) {
					codeString += patterns.get(y) + "1";
				}
			}
		}
		
		// wrap the encoded data in the start and stop patterns
		codeString="11221211"+codeString+"1122121";
		System.out.println(codeString);
		// Starts at 20 modules of margin before adding widths. For data "1": start 11, "11112211"
		// 10, stop 10, total 51 modules, or 102 pixels at scale 2.
		int codeLength = 20;
		for (int i = 0; i < codeString.length(); i++) {
			codeLength += Integer.parseInt(String.valueOf(codeString.charAt(i)));
		}

		
		
		int w=0;
		int h=0;
		// Any type other than "horizontal" gives a vertical barcode, whose bars run across the
		// image.
		if(type.equals("horizontal")){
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
		// x is measured in modules, not pixels; starting at 10 leaves a white quiet zone before
		// the first bar.
		int x = 10;
		for (int i = 1; i <= codeString.length(); i++) {
			int curSize = x + Integer.parseInt(String.valueOf((codeString.charAt(i - 1))));

			// Odd positions are bars and even ones spaces, so the first width is always black.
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
		// Paints white from the end of the last element onward, covering the trailing margin.
		g2d.setColor(Color.WHITE);
		if (type.equals("horizontal")) {
			g2d.fill(new Rectangle2D.Double(x * scale, 0, x * scale, h));
		} else {
			g2d.fill(new Rectangle2D.Double(0, x * scale, w, x * scale));
		}


		return barcode;
	}
}
