/*
 * Writes barcodes of each symbology into a temporary folder and reads the PNG files back with
 * ImageIO to check them. Widths are checked as module counts, element patterns are read from one
 * pixel row or column by modules, and horizontal and vertical output are compared element by
 * element. Other tests cover empty text, the Code128_old steps setData, generateBarcode and
 * saveBarcode, and the Code39 caption.
 */
package com.solviza.barcodegenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BarcodeTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private void assertWidth(int modules, File file) throws Exception {
		// Every call here passes 2 as the fourth argument, and the image is expected to be two
		// pixels wide per module.
		assertEquals(modules * 2, ImageIO.read(file).getWidth());
	}

	/**
	 * Module counts include the two 10-module quiet zones. Code 128 "A": Start 11, "A" 11, check
	 * symbol "B" 11, Stop 13. Code 39 "A": "*" 13, "A" 13, "*" 12. Code 2 of 5 "12": start 4,
	 * pair 18, stop 5. Codabar "1": start 11, "1" 10, stop 10.
	 */
	@Test
	public void eachSymbologyWritesAnImageOfItsModuleWidth() throws Exception {
		File file = new File(folder.getRoot(), "code128.png");
		new Code128().generateBarCode(file.getPath(), "A", 30, 2, "horizontal");
		// 10 + 11 + 11 + 11 + 13 + 10 = 66 modules, so 132 pixels.
		assertWidth(66, file);
		file = new File(folder.getRoot(), "code128a.png");
		new Code128a().generateBarCode(file.getPath(), "A", 30, 2, "horizontal");
		assertWidth(66, file);
		file = new File(folder.getRoot(), "code39.png");
		new Code39().generateBarCode(file.getPath(), "A", 30, 2, "horizontal", false);
		// 10 + 13 + 13 + 12 + 10 = 58.
		assertWidth(58, file);
		file = new File(folder.getRoot(), "code25.png");
		new Code25().generateBarCode(file.getPath(), "12", 30, 2, "horizontal");
		// 10 + 4 + 18 + 5 + 10 = 47.
		assertWidth(47, file);
		file = new File(folder.getRoot(), "codabar.png");
		new Codabar().generateBarCode(file.getPath(), "1", 30, 2, "horizontal");
		// 10 + 11 + 10 + 10 + 10 = 51.
		assertWidth(51, file);
	}

	@Test
	public void emptyTextWritesNoFile() {
		File file = new File(folder.getRoot(), "empty.png");
		new Code128().generateBarCode(file.getPath(), "", 30, 2, "horizontal");
		new Code39().generateBarCode(file.getPath(), "", 30, 2, "horizontal", false);
		// Both generators use the same path, so the file must be absent after either call.
		assertFalse(file.exists());
	}

	/** The element widths in modules, from the first bar on, along the top row or the left column. */
	private static String modules(File file, int scale, boolean vertical) throws Exception {
		BufferedImage image = ImageIO.read(file);
		StringBuilder widths = new StringBuilder();
		int run = 0;
		boolean black = true;
		for (int i = 0; i < (vertical ? image.getHeight() : image.getWidth()); i++) {
			// Only the lowest byte of the RGB value, the blue channel, is tested, and below 128
			// counts as a bar.
			boolean pixel = ((vertical ? image.getRGB(0, i) : image.getRGB(i, 0)) & 0xFF) < 128;
			if (pixel == black) {
				run++;
			} else if (run > 0) {
				// Widths are joined with no separator, so the expected strings read one digit per
				// element.
				widths.append(run / scale);
				black = pixel;
				run = 1;
			}
		}
		return widths.toString();
	}

	@Test
	public void code128aDrawsTheCheckSymbolOfItsValue() throws Exception {
		// "A3" sums to 103 + 33 + 2 * 19 = 174, and 174 mod 103 = 71, whose pattern is 122114.
		File file = new File(folder.getRoot(), "a3.png");
		new Code128a().generateBarCode(file.getPath(), "A3", 30, 2, "horizontal");
		assertEquals("211412" + "111323" + "221132" + "122114" + "2331112", modules(file, 2, false));
	}

	@Test
	public void oldCode128DrawsItsOwnDataAsBars() throws Exception {
		Code128_old code128 = new Code128_old();
		code128.setData("A3");
		code128.generateBarcode();
		File png = new File(folder.getRoot(), "old.png");
		File jpg = new File(folder.getRoot(), "old.jpg");
		// Only the PNG is decoded; the JPEG is only checked to exist.
		code128.saveBarcode(png.getPath());
		code128.saveBarcode(jpg.getPath());
		assertTrue(jpg.exists());
		// Set B: 104 + 33 + 2 * 19 = 175, and 175 mod 103 = 72, whose pattern is 122411.
		assertEquals("211214" + "111323" + "221132" + "122411" + "2331112", modules(png, 2, false));
	}

	private File file(String name) {
		return new File(folder.getRoot(), name);
	}

	@Test
	public void verticalBarcodesStackTheSameElements() throws Exception {
		String[] orientations = { "horizontal", "vertical" };
		for (String orientation : orientations) {
			new Code128().generateBarCode(file("code128-" + orientation + ".png").getPath(), "A1", 30, 2, orientation);
			new Code128a().generateBarCode(file("code128a-" + orientation + ".png").getPath(), "A1", 30, 2, orientation);
			new Code39().generateBarCode(file("code39-" + orientation + ".png").getPath(), "A1", 30, 2, orientation, false);
			new Code25().generateBarCode(file("code25-" + orientation + ".png").getPath(), "1234", 30, 2, orientation);
			new Codabar().generateBarCode(file("codabar-" + orientation + ".png").getPath(), "12", 30, 2, orientation);
		}
		for (String name : new String[] { "code128", "code128a", "code39", "code25", "codabar" }) {
			// The symbology name is the assertion message, and the left column of the vertical
			// image must read the same as the top row of the horizontal one.
			assertEquals(name, modules(file(name + "-horizontal.png"), 2, false), modules(file(name + "-vertical.png"), 2, true));
		}
	}

	@Test
	public void code39CaptionIsDrawnUnderTheBars() throws Exception {
		new Code39().generateBarCode(file("caption.png").getPath(), "A", 200, 2, "horizontal", true);
		BufferedImage image = ImageIO.read(file("caption.png"));
		boolean ink = false;
		for (int x = 0; x < image.getWidth(); x++) {
			// The third argument is 200 here, and any dark pixel from row 200 down counts as
			// caption ink.
			for (int y = 200; y < image.getHeight(); y++) {
				ink |= (image.getRGB(x, y) & 0xFF) < 128;
			}
		}
		assertTrue(ink);
	}
}
