package com.solviza.barcodegenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BarcodeTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private void assertWidth(int modules, File file) throws Exception {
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
		assertWidth(66, file);
		file = new File(folder.getRoot(), "code128a.png");
		new Code128a().generateBarCode(file.getPath(), "A", 30, 2, "horizontal");
		assertWidth(66, file);
		file = new File(folder.getRoot(), "code39.png");
		new Code39().generateBarCode(file.getPath(), "A", 30, 2, "horizontal", false);
		assertWidth(58, file);
		file = new File(folder.getRoot(), "code25.png");
		new Code25().generateBarCode(file.getPath(), "12", 30, 2, "horizontal");
		assertWidth(47, file);
		file = new File(folder.getRoot(), "codabar.png");
		new Codabar().generateBarCode(file.getPath(), "1", 30, 2, "horizontal");
		assertWidth(51, file);
	}

	@Test
	public void emptyTextWritesNoFile() {
		File file = new File(folder.getRoot(), "empty.png");
		new Code128().generateBarCode(file.getPath(), "", 30, 2, "horizontal");
		new Code39().generateBarCode(file.getPath(), "", 30, 2, "horizontal", false);
		assertFalse(file.exists());
	}
}
