package com.solviza.docgenerator.parahandler;

import static com.solviza.docgenerator.DocxTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solviza.docgenerator.exception.ZDocgenExcpetion;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.wp.usermodel.HeaderFooterType;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFHyperlink;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTHyperlink;

public class ZDocReplcaeHolderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private XWPFDocument render(XWPFDocument template, String xml) throws Exception {
		Path dir = folder.newFolder().toPath();
		Path output = dir.resolve("out.docx");
		new ZDocReplcaeHolder().renderDocument(save(template, dir.resolve("template.docx")).toString(), output.toString(),
				write(dir.resolve("data.xml"), xml).toString());
		return open(output);
	}

	private XWPFDocument newTemplate() {
		XWPFDocument document = newDocument();
		document.createHeader(HeaderFooterType.DEFAULT).createParagraph().createRun().setText("Header");
		return document;
	}

	private List<String> conditionalBlock(String paid) throws Exception {
		XWPFDocument document = newTemplate();
		paragraph(document, "<<zifs_paid>>");
		paragraph(document, "Thank you for paying.");
		paragraph(document, "<<zife>>");
		return paragraphs(render(document, "<data><paid>" + paid + "</paid></data>"));
	}

	@Test
	public void conditionalBlockIsBlankedOnlyWhenFalse() throws Exception {
		assertEquals(Arrays.asList("", "", ""), conditionalBlock("false"));
		assertEquals(Arrays.asList("", "Thank you for paying.", ""), conditionalBlock("true"));
	}

	@Test
	public void splitLinkTagBecomesOneLinkToTheEntrysUrl() throws Exception {
		XWPFDocument document = newTemplate();
		paragraph(document, "Site: ", "<<link_", "site>>");
		paragraph(document, "After");
		table(document, new String[][] { { "<<site>> page" } });
		XWPFDocument result = render(document, "<data><site url=\"http://localhost/home\">Home</site></data>");

		List<String> links = new ArrayList<String>();
		for (XWPFHyperlink link : result.getHyperlinks()) {
			links.add(link.getURL());
		}
		assertEquals(Arrays.asList("http://localhost/home"), links);
		List<XWPFParagraph> paragraphs = new ArrayList<XWPFParagraph>(result.getParagraphs());
		paragraphs.addAll(result.getTables().get(0).getRow(0).getCell(0).getParagraphs());
		assertEquals(1, paragraphs.get(0).getCTP().sizeOfHyperlinkArray());
		CTHyperlink link = paragraphs.get(0).getCTP().getHyperlinkArray(0);
		assertEquals("Home", link.getRArray(0).getTArray(0).getStringValue());
		assertEquals("Site: Home", paragraphs.get(0).getText());
		assertEquals("Home page", paragraphs.get(2).getText());
		for (XWPFParagraph p : paragraphs.subList(1, paragraphs.size())) {
			assertEquals(0, p.getCTP().sizeOfHyperlinkArray());
		}
	}

	@Test
	public void nonMandatoryTagsAreFilledOrBlanked() throws Exception {
		XWPFDocument document = newTemplate();
		paragraph(document, "Phone: <<nm_phone>>");
		paragraph(document, "Phone2: ", "<<nm_", "phone>>");
		paragraph(document, "Fax: <<nm_fax>>");
		assertEquals(Arrays.asList("Phone: 555-1234", "Phone2: 555-1234", "Fax: "),
				paragraphs(render(document, "<data><phone>555-1234</phone></data>")));
	}

	@Test
	public void blankOutputPathIsRefused() throws Exception {
		Path template = save(newTemplate(), folder.newFile("template.docx").toPath());
		Path data = write(folder.newFile("data.xml").toPath(), "<data><a>1</a></data>");
		try {
			new ZDocReplcaeHolder().renderDocument(template.toString(), " ", data.toString());
			fail("expected ZDocgenExcpetion");
		} catch (ZDocgenExcpetion e) {
			assertEquals("Output file path is null or blank.", e.getMessage());
		}
	}
}
