package com.solviza.docgenerator;

import static com.solviza.docgenerator.DocxTestSupport.*;
import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.nio.file.Path;
import java.util.Arrays;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZDocGeneratorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Path letterTemplate() throws Exception {
		XWPFDocument document = newDocument();
		paragraph(document, "Dear <<name>>, ", "see you");
		paragraph(document, "Customer: ", "<<", "name", ">>", " from <<city>>");
		table(document, new String[][] { { "Item", "Qty" }, { "<<mrow_items>>", "" }, { "<<item>>", "<<qty>>" },
				{ "<<mrowend>>", "" }, { "Total", "7" } });
		return save(document, folder.getRoot().toPath().resolve("letter.docx"));
	}

	private void assertLetter(Path template, Path data) throws Exception {
		Path output = folder.getRoot().toPath().resolve("out-" + data.getFileName() + ".docx");
		ZDocGenerator.main(new String[] { template.toString(), data.toString(), output.toString() });
		XWPFDocument result = open(output);
		assertEquals(Arrays.asList("Dear Ann, see you", "Customer: Ann from Oslo"), paragraphs(result));
		assertEquals(Arrays.asList("Item|Qty", "Pen|2", "Ink|5", "Total|7"), rows(result.getTables().get(0)));
	}

	@Test
	public void mainFillsTemplateFromJson() throws Exception {
		assertLetter(letterTemplate(), write(folder.newFile("data.json").toPath(),
				"{\"name\":\"Ann\",\"city\":\"Oslo\",\"mrow_items\":[{\"item\":\"Pen\",\"qty\":\"2\"},{\"item\":\"Ink\",\"qty\":\"5\"}]}"));
	}

	@Test
	public void mainFillsTemplateFromXml() throws Exception {
		assertLetter(letterTemplate(), write(folder.newFile("data.xml").toPath(),
				"<data><name>Ann</name><city>Oslo</city><mrow_items><item>Pen</item><qty>2</qty></mrow_items>"
						+ "<mrow_items><item>Ink</item><qty>5</qty></mrow_items></data>"));
	}

	private Path generate(XWPFDocument template, String json) throws Exception {
		Path dir = folder.newFolder().toPath();
		Path output = dir.resolve("out.docx");
		new ZDocGenerator().generateDocument(save(template, dir.resolve("template.docx")).toString(),
				write(dir.resolve("data.json"), json).toString(), output.toString());
		return output;
	}

	/** Adds a bookmark around one run holding text, or around no run when text is null. */
	private static void bookmark(XWPFParagraph p, String name, int id, String text) {
		p.getCTP().addNewBookmarkStart().setName(name);
		p.getCTP().getBookmarkStartArray(p.getCTP().sizeOfBookmarkStartArray() - 1).setId(BigInteger.valueOf(id));
		if (text != null) {
			p.createRun().setText(text);
		}
		p.getCTP().addNewBookmarkEnd().setId(BigInteger.valueOf(id));
	}

	@Test
	public void bookmarksTakeTheValuesOfTheirKeys() throws Exception {
		XWPFDocument document = newDocument();
		XWPFParagraph p = paragraph(document, "Name: ");
		bookmark(p, "bm_name", 1, "old");
		bookmark(document.createParagraph(), "bm_city", 2, null);
		bookmark(paragraph(document, "keep "), "_GoBack", 3, "this");
		bookmark(paragraph(document, "Zip: "), "bm_zip", 4, "none");
		XWPFTable table = document.createTable(1, 1);
		bookmark(table.getRow(0).getCell(0).getParagraphs().get(0), "bm_first", 5, "x");

		XWPFDocument result = open(generate(document, "{\"name\":\"Ann\",\"city\":\"Oslo\",\"first\":\"Eve\"}"));
		assertEquals(Arrays.asList("Name: Ann", "Oslo", "keep this", "Zip: none"), paragraphs(result));
		assertEquals(Arrays.asList("Eve"), rows(result.getTables().get(0)));
	}

	@Test
	public void placeholdersExpressionsSectionsAndCleanup() throws Exception {
		XWPFDocument document = newDocument();
		paragraph(document, "Dear <<name>>, welcome.");
		paragraph(document, "Opt: <<nm_missing>>|");
		paragraph(document, "<<first>> <<last>> here");
		paragraph(document, "<<{word substring 3}>>");
		paragraph(document, "<<@list1={x, y}>>");
		paragraph(document, "<<msec_@list1>>");
		paragraph(document, "Row <<$secCount>> = <<$value>>");
		paragraph(document, "<<msecend>>");
		paragraph(document, "Left <<a>> and <<b>>");
		table(document, new String[][] { { "<<mrow_items>>" }, { "<<item>> (<<qty>>)" }, { "<<mrowend>>" } });

		XWPFDocument result = open(generate(document, "{\"name\":\"Ann\",\"first\":\"Ann\",\"last\":\"Lee\",\"word\":\"Hello\","
				+ "\"mrow_items\":[{\"item\":\"Pen\",\"qty\":\"2\"},{\"item\":\"Ink\",\"qty\":\"5\"}]}"));
		assertEquals(Arrays.asList("Dear Ann, welcome.", "Opt: |", "Ann Lee here", "lo", "", "Row 1 = x", "Row 2 = y",
				"Left  and "), paragraphs(result));
		assertEquals(Arrays.asList("Pen (2)", "Ink (5)"), rows(result.getTables().get(0)));
	}

	private XWPFDocument conditionalTables(String vip) throws Exception {
		XWPFDocument document = newDocument();
		table(document, new String[][] { { "Head" }, { "<<zifs_{vip}>>" }, { "vip row" }, { "<<zife>>" } });
		paragraph(document, "between");
		table(document, new String[][] { { "A", "<<zclmc_{vip}>>B", "C" }, { "a", "b", "c" } });
		return open(generate(document, "{\"vip\":\"" + vip + "\"}"));
	}

	@Test
	public void tableConditionsKeepRowsAndColumnsOnlyWhenTrue() throws Exception {
		XWPFDocument result = conditionalTables("true");
		assertEquals(Arrays.asList("Head", "vip row"), rows(result.getTables().get(0)));
		assertEquals(Arrays.asList("A|B|C", "a|b|c"), rows(result.getTables().get(1)));
		result = conditionalTables("false");
		assertEquals(Arrays.asList("Head"), rows(result.getTables().get(0)));
		assertEquals(Arrays.asList("A|C", "a|c"), rows(result.getTables().get(1)));
	}
}
