/*
 * Draws a Code 128 code-set B barcode from text whose settings and last image live in instance
 * fields. A caller sets the data, and optionally the height and line width. They then call
 * generateBarcode to render into the barcode field, and after that saveBarcode to write it.
 * loadBarcodeWidths keys the width table by the character whose code is 32 plus the symbol value,
 * so plain data characters index it directly. The checksum uses the same offset, so its result is
 * also a table key. main runs that sequence once with a fixed sample string and output path.
 */
package com.solviza.barcodegenerator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.imageio.ImageIO;

class Code128_old {
	/**
	 * Pixels per module; every width digit is multiplied by this.
	 */
	private int lineWidth = 2;
	/**
	 * Image height in pixels; every bar spans the full height.
	 */
	private int height = 50;

	private String data;

	/**
	 * Filled once in the constructor; keys are characters 32 to 138.
	 */
	private Hashtable<Character, Integer> barcodeWidthTable;

	/**
	 * Written by generateBarcode and read by saveBarcode, so it stays null until a barcode has
	 * been generated.
	 */
	private BufferedImage barcode;

	/**
	 * Weights each character's value (code minus 32) by its 1-based position, starting from 104.
	 * For "AB": 104 + 33*1 + 34*2 = 205, and 205 % 103 = 102, returned as char 134 so it can be
	 * looked up in the table.
	 */
	char checksum() {
		int result = 104; // Init for table b
		for (int i = 0; i < data.length(); i++)
			result += (data.charAt(i) - 32) * (i + 1);
		return (char) (result % 103 + 32);
	}

	/**
	 * Runs the set-data, generate, save sequence; a failed write is printed rather than rethrown.
	 */
	public static void main(String[] args) {
		Code128_old code128 = new Code128_old();
		code128.setData("ABCDEF");
		code128.generateBarcode();
		try {
			code128.saveBarcode("C:\\Users\\sample.user\\Desktop\\Barcode.jpg");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The table is loaded here, so every instance can generate without further setup.
	 */
	Code128_old() {
		barcodeWidthTable = new Hashtable<Character, Integer>();
		loadBarcodeWidths();
	}

	/**
	 * Returns the decimal digit of i at location, counting from the left at 0; getNum(211214, 2)
	 * is 1. A location past the last digit throws StringIndexOutOfBoundsException.
	 */
	public int getNum(int i, int location) {
		String str = Integer.toString(i);

		return Integer.parseInt(Character.toString(str.charAt(location)));
	}

	void generateBarcode() {
		System.out.println(data);
		// Char 136 is key 32+104 (211214) and char 138 is key 32+106, the stop; the checksum
		// character sits between the data and the stop. A data character with no table entry makes
		// the unboxing below throw a NullPointerException.
		String completData = (char) 136 + data + checksum() + (char) 138;
		System.out.println("\u0088  ");

		System.out.println("completData  " + completData);
		// Allows 11 modules per symbol plus 22 more; for "ABCDEF" the nine symbols give 2 * (22 +
		// 99) = 242 pixels, and the stop's thirteen modules fit inside that spare room.
		int width = lineWidth * (11 * 2 + 11 * completData.length());
		barcode = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = barcode.createGraphics();
		g2d.setPaint(Color.white);
		g2d.setBackground(Color.white);
		g2d.setColor(Color.white);
		g2d.fillRect(0, 0, width, height);
		// The first element is a bar.
		g2d.setColor(Color.black);

		// A ten-module quiet zone before the first bar.
		int xPos = 10 * lineWidth;
		for (int i = 0; i < completData.length(); i++) {
			// Each six-width symbol has an even number of elements, so the colour toggling below
			// leaves every symbol starting on a bar.
			int barcodeWidth = barcodeWidthTable.get(completData.charAt(i));
			for (int j = 0; j < numberOfDigits(barcodeWidth); j++) {

				g2d.fill(new Rectangle2D.Double(xPos, 0, getNum(barcodeWidth, j) * lineWidth, height));
				// Advances by the width just drawn, so consecutive elements abut with no gaps.
				xPos += getNum(barcodeWidth, j) * lineWidth;
				if (g2d.getColor() == Color.black)
					g2d.setColor(Color.white);
				else
					g2d.setColor(Color.black);
			}

		}

	}

	/**
	 * Unlike the other generators, this passes IOException to the caller. The format name is the
	 * text after the last '.' in the path.
	 */
	void saveBarcode(String file) throws IOException {
		File outputfile = new File(file);

		ImageIO.write(barcode, file.substring(file.lastIndexOf('.') + 1), outputfile);
	}

	/**
	 * Height and line width take effect only on the next generateBarcode call.
	 */
	void setHeight(int height) {
		this.height = height;
	}

	int getHeight() {
		return height;
	}

	void setLineWidth(int width) {
		lineWidth = width;
	}

	int getLineWidth() {
		return lineWidth;
	}

	void setData(String message) {
		data = message;
	}

	String getData() {
		return data;
	}

	/**
	 * Keys 32 to 137 hold symbol values 0 to 105, and key 138 holds the stop.
	 */
	private void loadBarcodeWidths() {

		barcodeWidthTable.clear();

		// ASCII 32+0
		barcodeWidthTable.put((char) (32 + 0), 212222);
		// ASCII 32+1
		barcodeWidthTable.put((char) (32 + 1), 222122);
		// ASCII 32+2
		barcodeWidthTable.put((char) (32 + 2), 222221);
		// ASCII 32+3
		barcodeWidthTable.put((char) (32 + 3), 121223);
		// ASCII 32+4
		barcodeWidthTable.put((char) (32 + 4), 121322);
		// ASCII 32+5
		barcodeWidthTable.put((char) (32 + 5), 131222);
		// ASCII 32+6
		barcodeWidthTable.put((char) (32 + 6), 122213);
		// ASCII 32+7
		barcodeWidthTable.put((char) (32 + 7), 122312);
		// ASCII 32+8
		barcodeWidthTable.put((char) (32 + 8), 132212);
		// ASCII 32+9
		barcodeWidthTable.put((char) (32 + 9), 221213);
		// ASCII 32+10
		barcodeWidthTable.put((char) (32 + 10), 221312);
		// ASCII 32+11
		barcodeWidthTable.put((char) (32 + 11), 231212);
		// ASCII 32+12
		barcodeWidthTable.put((char) (32 + 12), 112232);
		// ASCII 32+13
		barcodeWidthTable.put((char) (32 + 13), 122132);
		// ASCII 32+14
		barcodeWidthTable.put((char) (32 + 14), 122231);
		// ASCII 32+15
		barcodeWidthTable.put((char) (32 + 15), 113222);
		// ASCII 32+16
		barcodeWidthTable.put((char) (32 + 16), 123122);
		// ASCII 32+17
		barcodeWidthTable.put((char) (32 + 17), 123221);
		// ASCII 32+18
		barcodeWidthTable.put((char) (32 + 18), 223211);
		// ASCII 32+19
		barcodeWidthTable.put((char) (32 + 19), 221132);
		// ASCII 32+20
		barcodeWidthTable.put((char) (32 + 20), 221231);
		// ASCII 32+21
		barcodeWidthTable.put((char) (32 + 21), 213212);
		// ASCII 32+22
		barcodeWidthTable.put((char) (32 + 22), 223112);
		// ASCII 32+23
		barcodeWidthTable.put((char) (32 + 23), 312131);
		// ASCII 32+24
		barcodeWidthTable.put((char) (32 + 24), 311222);
		// ASCII 32+25
		barcodeWidthTable.put((char) (32 + 25), 321122);
		// ASCII 32+26
		barcodeWidthTable.put((char) (32 + 26), 321221);
		// ASCII 32+27
		barcodeWidthTable.put((char) (32 + 27), 312212);
		// ASCII 32+28
		barcodeWidthTable.put((char) (32 + 28), 322112);
		// ASCII 32+29
		barcodeWidthTable.put((char) (32 + 29), 322211);
		// ASCII 32+30
		barcodeWidthTable.put((char) (32 + 30), 212123);
		// ASCII 32+31
		barcodeWidthTable.put((char) (32 + 31), 212321);
		// ASCII 32+32
		barcodeWidthTable.put((char) (32 + 32), 232121);
		// ASCII 32+33
		barcodeWidthTable.put((char) (32 + 33), 111323);
		// ASCII 32+34
		barcodeWidthTable.put((char) (32 + 34), 131123);
		// ASCII 32+35
		barcodeWidthTable.put((char) (32 + 35), 131321);
		// ASCII 32+36
		barcodeWidthTable.put((char) (32 + 36), 112313);
		// ASCII 32+37
		barcodeWidthTable.put((char) (32 + 37), 132113);
		// ASCII 32+38
		barcodeWidthTable.put((char) (32 + 38), 132311);
		// ASCII 32+39
		barcodeWidthTable.put((char) (32 + 39), 211313);
		// ASCII 32+40
		barcodeWidthTable.put((char) (32 + 40), 231113);
		// ASCII 32+41
		barcodeWidthTable.put((char) (32 + 41), 231311);
		// ASCII 32+42
		barcodeWidthTable.put((char) (32 + 42), 112133);
		// ASCII 32+43
		barcodeWidthTable.put((char) (32 + 43), 112331);
		// ASCII 32+44
		barcodeWidthTable.put((char) (32 + 44), 132131);
		// ASCII 32+45
		barcodeWidthTable.put((char) (32 + 45), 113123);
		// ASCII 32+46
		barcodeWidthTable.put((char) (32 + 46), 113321);
		// ASCII 32+47
		barcodeWidthTable.put((char) (32 + 47), 133121);
		// ASCII 32+48
		barcodeWidthTable.put((char) (32 + 48), 313121);
		// ASCII 32+49
		barcodeWidthTable.put((char) (32 + 49), 211331);
		// ASCII 32+50
		barcodeWidthTable.put((char) (32 + 50), 231131);
		// ASCII 32+51
		barcodeWidthTable.put((char) (32 + 51), 213113);
		// ASCII 32+52
		barcodeWidthTable.put((char) (32 + 52), 213311);
		// ASCII 32+53
		barcodeWidthTable.put((char) (32 + 53), 213131);
		// ASCII 32+54
		barcodeWidthTable.put((char) (32 + 54), 311123);
		// ASCII 32+55
		barcodeWidthTable.put((char) (32 + 55), 311321);
		// ASCII 32+56
		barcodeWidthTable.put((char) (32 + 56), 331121);
		// ASCII 32+57
		barcodeWidthTable.put((char) (32 + 57), 312113);
		// ASCII 32+58
		barcodeWidthTable.put((char) (32 + 58), 312311);
		// ASCII 32+59
		barcodeWidthTable.put((char) (32 + 59), 332111);
		// ASCII 32+60
		barcodeWidthTable.put((char) (32 + 60), 314111);
		// ASCII 32+61
		barcodeWidthTable.put((char) (32 + 61), 221411);
		// ASCII 32+62
		barcodeWidthTable.put((char) (32 + 62), 431111);
		// ASCII 32+63
		barcodeWidthTable.put((char) (32 + 63), 111224);
		// ASCII 32+64
		barcodeWidthTable.put((char) (32 + 64), 111422);
		// ASCII 32+65
		barcodeWidthTable.put((char) (32 + 65), 121124);
		// ASCII 32+66
		barcodeWidthTable.put((char) (32 + 66), 121421);
		// ASCII 32+67
		barcodeWidthTable.put((char) (32 + 67), 141122);
		// ASCII 32+68
		barcodeWidthTable.put((char) (32 + 68), 141221);
		// ASCII 32+69
		barcodeWidthTable.put((char) (32 + 69), 112214);
		// ASCII 32+70
		barcodeWidthTable.put((char) (32 + 70), 112412);
		// ASCII 32+71
		barcodeWidthTable.put((char) (32 + 71), 122114);
		// ASCII 32+72
		barcodeWidthTable.put((char) (32 + 72), 122411);
		// ASCII 32+73
		barcodeWidthTable.put((char) (32 + 73), 142112);
		// ASCII 32+74
		barcodeWidthTable.put((char) (32 + 74), 142211);
		// ASCII 32+75
		barcodeWidthTable.put((char) (32 + 75), 241211);
		// ASCII 32+76
		barcodeWidthTable.put((char) (32 + 76), 221114);
		// ASCII 32+77
		barcodeWidthTable.put((char) (32 + 77), 413111);
		// ASCII 32+78
		barcodeWidthTable.put((char) (32 + 78), 241112);
		// ASCII 32+79
		barcodeWidthTable.put((char) (32 + 79), 134111);
		// ASCII 32+80
		barcodeWidthTable.put((char) (32 + 80), 111242);
		// ASCII 32+81
		barcodeWidthTable.put((char) (32 + 81), 121142);
		// ASCII 32+82
		barcodeWidthTable.put((char) (32 + 82), 121241);
		// ASCII 32+83
		barcodeWidthTable.put((char) (32 + 83), 114212);
		// ASCII 32+84
		barcodeWidthTable.put((char) (32 + 84), 124112);
		// ASCII 32+85
		barcodeWidthTable.put((char) (32 + 85), 124211);
		// ASCII 32+86
		barcodeWidthTable.put((char) (32 + 86), 411212);
		// ASCII 32+87
		barcodeWidthTable.put((char) (32 + 87), 421112);
		// ASCII 32+88
		barcodeWidthTable.put((char) (32 + 88), 421211);
		// ASCII 32+89
		barcodeWidthTable.put((char) (32 + 89), 212141);
		// ASCII 32+90
		barcodeWidthTable.put((char) (32 + 90), 214121);
		// ASCII 32+91
		barcodeWidthTable.put((char) (32 + 91), 412121);
		// ASCII 32+92
		barcodeWidthTable.put((char) (32 + 92), 111143);
		// ASCII 32+93
		barcodeWidthTable.put((char) (32 + 93), 111341);
		// ASCII 32+94
		barcodeWidthTable.put((char) (32 + 94), 131141);
		// ASCII 32+95
		barcodeWidthTable.put((char) (32 + 95), 114113);
		// ASCII 32+96
		barcodeWidthTable.put((char) (32 + 96), 114311);
		// ASCII 32+97
		barcodeWidthTable.put((char) (32 + 97), 411113);
		// ASCII 32+98
		barcodeWidthTable.put((char) (32 + 98), 411311);
		// ASCII 32+99
		barcodeWidthTable.put((char) (32 + 99), 113141);
		// ASCII 32+100
		barcodeWidthTable.put((char) (32 + 100), 114131);
		// ASCII 32+101
		barcodeWidthTable.put((char) (32 + 101), 311141);
		// ASCII 32+102
		barcodeWidthTable.put((char) (32 + 102), 411131);
		// ASCII 32+103
		barcodeWidthTable.put((char) (32 + 103), 211412);
		// ASCII 32+104
		barcodeWidthTable.put((char) (32 + 104), 211214);
		// ASCII 32+105
		barcodeWidthTable.put((char) (32 + 105), 211232);

		// STOP
		barcodeWidthTable.put((char) (32 + 106), 2331112);

	}

	/**
	 * Counts decimal digits as 1 + floor(log10(i)); 211214 gives 6 and the stop's 2331112 gives 7.
	 */
	int numberOfDigits(int i) {
		return 1 + (int) (Math.log(i) / Math.log(10));
	}

}
