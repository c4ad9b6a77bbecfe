/*
 * Scans a Word document's default header, body and default footer, in that order, for inline
 * definitions written as "<<@name=value>>". It records each definition as a ZDocSourcePojo in the
 * caller's list and deletes the definition text from the runs. The public updateDataSource walks
 * body elements and recurses into table cells. Each paragraph is tokenised run by run, and runs
 * are buffered together when a token spans several of them. updateSource parses a token into a
 * map, list, boolean, number or looked-up string value, and modifiedStr rewrites the merged run
 * text. The ZDocUtils field is set by the public entry point and is used by the parsing methods.
 */
package com.solviza.docgenerator.parahandler;

import com.solviza.docgenerator.pojo.ZDocSourcePojo;
import com.solviza.docgenerator.utils.ZDocUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.ICell;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.apache.xmlbeans.XmlException;

/**
 * Handles the variables defined as part of Document
 */
public class ZDocVariableHandler {
	/**
	 * Assigned at the start of the public updateDataSource, so the private parsing methods can
	 * only be reached after that entry point has created it.
	 */
	ZDocUtils zDocUtilsObj=null;
	List<XWPFParagraph> listObj=new ArrayList<XWPFParagraph>();
	List<XWPFRun> runObj=new ArrayList<XWPFRun>();
	List<ZDocSourcePojo> zDocPojoLst=new ArrayList<ZDocSourcePojo>();
	
	/**
	 * Initiates the XWPFDocument process traversal.
	 * 
	 * @param document
	 *            :XWPFDocument
	 * @param zDocSourceList 
	 * @throws XmlException
	 * @throws IOException
	 */
	public final void updateDataSource(XWPFDocument document,List<ZDocSourcePojo> zDocSourceList)
			throws XmlException, IOException {
		zDocUtilsObj=new ZDocUtils();
		// Exceptions while walking the default header or footer are swallowed, so the body and the
		// other part are still processed; the body loop is not wrapped.
		if(document.getHeaderFooterPolicy().getDefaultHeader() !=null){
			try{
				for (IBodyElement e : document.getHeaderFooterPolicy().getDefaultHeader().getBodyElements()) {
					traverseMultiRow(e,zDocSourceList);
		        }
			}catch(Exception e){
				
			}
		}
		// The body is walked after the header, so header definitions are already in zDocSourceList
		// when body values are looked up.
		for (IBodyElement e : document.getBodyElements()) {	
			traverseMultiRow(e,zDocSourceList);
        }
		if(document.getHeaderFooterPolicy().getDefaultFooter() !=null){
			try{
				for (IBodyElement e : document.getHeaderFooterPolicy().getDefaultFooter().getBodyElements()) {
					traverseMultiRow(e,zDocSourceList);
		        }
			}catch (Exception e){
				
			}
		}
	}

	/**
	 * Traverse the XWPFDocument for variables.
	 * 
	 * @param e
	 *            : IBodyElement
	 * @param zDocSourceList 
	 */
	private final void traverseMultiRow(IBodyElement e,List<ZDocSourcePojo> zDocSourceList) {
		// Paragraphs are parsed directly; tables are walked row by row and cell by cell, and a
		// table nested in a cell recurses, so definitions at any nesting depth are reached.
		if (e instanceof XWPFParagraph) {
		
			updateDataSource(zDocSourceList,(XWPFParagraph) e);
		} else if (e instanceof XWPFTable) {
			XWPFTable table = (XWPFTable) e;
			for (XWPFTableRow row : table.getRows()) {
				List<ICell> cells = row.getTableICells();
				for (int i = 0; i < cells.size(); i++) {
					ICell cell = cells.get(i);
					if (cell instanceof XWPFTableCell) {
						for (int j = 0; j < ((XWPFTableCell) cell)
								.getBodyElements().size(); j++) {
							IBodyElement bodyElement = ((XWPFTableCell) cell)
									.getBodyElements().get(j);
							if (bodyElement instanceof XWPFParagraph) {
							
								updateDataSource(zDocSourceList,(XWPFParagraph) bodyElement);
							} else if (bodyElement instanceof XWPFTable) {
								traverseMultiRow(bodyElement,zDocSourceList);
							}
						}
					}
				}
			}
		}
	}

	
	/**
	 * Traverse the Document & performs the Update operation.
	 * 
	 * @param zDocSourceList 
	 * @param p
	 *            :XWPFParagraph
	 */
	private final void updateDataSource(List<ZDocSourcePojo> zDocSourceList,XWPFParagraph p) {
		String pText=p.getParagraphText();
		List<XWPFRun>localXWPFRunLst=new ArrayList<XWPFRun>();
		StringBuffer sb=new StringBuffer();
		StringBuffer placeHolderSb=new StringBuffer();
		boolean appendContinue=false;
		if(pText!=null){
			pText=pText.trim();
		}
		
		// Whitespace-only paragraphs trim to empty and are skipped without touching their runs.
		if(!"".equals(pText)){
			// sb keeps accumulating text across runs while a token is still open, so a definition
			// that Word splits over several runs is seen whole.
			for (XWPFRun r : p.getRuns()) {
				if(r.getText(0)!=null){
					sb.append(r.getText(0));
				}
				// Rescans sb from its start; after a split, the earlier runs' text is scanned
				// again together with the current run's text.
				for(int i=0;i<sb.toString().length();i++)
				{
					String charVal=String.valueOf(sb.toString().charAt(i));
					// A token opens at '<' while not collecting. On the first '>' the closing ">>"
					// is rebuilt by appending a second '>', and the following '>' is skipped
					// because collection has stopped, e.g. "<<@a=5>>" yields the token "<<@a=5>>".
					if("<".equals(charVal)&&!appendContinue)
					{
						placeHolderSb=new StringBuffer();
						placeHolderSb.append(charVal);
						appendContinue=true;
					}
					else if(">".equals(charVal)&&appendContinue)
					{
						placeHolderSb.append(charVal);
						placeHolderSb.append(">");
						String keyVal=null;
						
						// Only tokens containing "<<@" are definitions: they are registered via
						// updateSource and get an empty replacement, so the definition disappears
						// from the output; other tokens leave keyVal null and stay in the text.
						if(placeHolderSb.toString().indexOf("<<@")>-1&&placeHolderSb.toString().indexOf(">>")>-1)
						{
							updateSource(zDocSourceList,placeHolderSb.toString());
							keyVal="";
						}
						// In-run replacement applies only when no earlier run is pending; merged
						// runs are rewritten further below.
						if(keyVal!=null&&localXWPFRunLst.size()==0)
						{
							String localText=r.getText(0).replace(placeHolderSb.toString(), keyVal);
							boolean flag=zDocUtilsObj.validateKeyDuplicate(zDocSourceList, placeHolderSb.toString());
							if(flag)
							{
								r.setText(localText,0);
							}
							
						}
						appendContinue=false;
						placeHolderSb=new StringBuffer();
					}
					else if(appendContinue){
						placeHolderSb.append(charVal);
					}
					
				}
				// A token is still open at the end of this run: the run is remembered and the scan
				// state reset, but sb is kept so the next run's text is appended to it.
				if(appendContinue)
				{
					localXWPFRunLst.add(r);
					appendContinue=false;
					placeHolderSb=new StringBuffer();
					continue;
				}
				// The run that closes a split token joins the pending runs.
				if(localXWPFRunLst.size()>0)
				{
					localXWPFRunLst.add(r);
				}
				
				// The first pending run receives the whole combined text with definitions removed,
				// and the rest are blanked, e.g. runs "<<@a=" and "5>>" both end up empty when
				// validateKeyDuplicate accepts the token.
				for(int count=0;count<localXWPFRunLst.size();count++)
				{
					XWPFRun localObj=localXWPFRunLst.get(count);
					if(count==0)
					{
						String finalText=modifiedStr(zDocSourceList,sb);
						localObj.setText(finalText, 0);
					}
					else
					{
						localObj.setText("",0);
					}
					
				}
				// sb is cleared after every run that does not leave a token open.
				sb=new StringBuffer();
				if(localXWPFRunLst.size()>0)
				{
					localXWPFRunLst=new ArrayList<XWPFRun>();
				}
				
			}
		}
	}

	
	/**
	 * Modify the Text for value replacement
	 * 
	 * @param zDocSourceList 
	 * @param sb 
	 */
	private final String modifiedStr(List<ZDocSourcePojo> zDocSourceList, StringBuffer sb) {
		boolean appendContinue=false;
		StringBuffer placeHolderSb=null;
		// Uses the same scanner as the paragraph method, but collects accepted definition tokens
		// into a map of token to empty string and replaces them all at the end; non-definition
		// tokens remain.
		HashMap<String,String> localHashMap=new HashMap<String,String>();
		//Identify the variables, call the updateSource and update the value for respective variables
		for(int i=0;i<sb.toString().length();i++)
		{
			String charVal=String.valueOf(sb.toString().charAt(i));
			if("<".equals(charVal)&&!appendContinue)
			{
				placeHolderSb=new StringBuffer();
				placeHolderSb.append(charVal);
				appendContinue=true;
			}
			else if(">".equals(charVal)&&appendContinue)
			{
				placeHolderSb.append(charVal);
				placeHolderSb.append(">");
				String keyVal=null;
				
				if(placeHolderSb.toString().indexOf("<<@")>-1&&placeHolderSb.toString().indexOf(">>")>-1)
				{
					updateSource(zDocSourceList,placeHolderSb.toString());
					keyVal="";
				}
				if(keyVal!=null)
				{
					boolean flag=zDocUtilsObj.validateKeyDuplicate(zDocSourceList, placeHolderSb.toString());
					if(flag)
					{
						localHashMap.put(placeHolderSb.toString(),keyVal);
					}
					
				}
				appendContinue=false;
				placeHolderSb=new StringBuffer();
			}
			else if(appendContinue){
				placeHolderSb.append(charVal);
			}
			
		}
		//Modify the overall String with replaced value
		Set<String> keySet=localHashMap.keySet();
		String finalTxt=sb.toString();
		for(String key:keySet)
		{
			// String.replace removes every occurrence of a token, so a definition repeated in the
			// text is removed in one pass.
			finalTxt=finalTxt.replace(key,localHashMap.get(key));
		}
		return finalTxt;
	}


	/**
	 * Update the Data source based on available value
	 * @param sourceData 
	 * @param variableStr
	 */
	private void updateSource(List<ZDocSourcePojo> sourceData,	String variableStr) {
		// Any parsing failure, such as a token without '=' where substring receives index -1, is
		// swallowed and nothing is added.
		try{
			if(variableStr==null||"".equals(variableStr))
			{
				return;
			}
			
			// The key runs from '@' to the first '=' and keeps the '@', and the value is cut at
			// the first '>', so "<<@a=5>>" gives key "@a" and value "5".
			String leftSideVar=variableStr.substring(variableStr.indexOf("@"),variableStr.indexOf("="));
			if(leftSideVar==null||"".equals(leftSideVar))
			{
				return;
			}
			leftSideVar=leftSideVar.trim();
			ZDocSourcePojo obj=new ZDocSourcePojo();
			obj.setKey(leftSideVar);
			
			String rightSideVar=variableStr.substring(variableStr.indexOf("=")+1,variableStr.indexOf(">"));
			
			// The key prefix picks the type: "@map" and "@list" parse a braced body, other keys
			// with braces are conditions, and anything else becomes a number or a data-source
			// lookup.
			if(leftSideVar.startsWith("@map"))
			{
				obj.setVarType("map");
				if(rightSideVar.indexOf("{")>-1&&rightSideVar.indexOf("}")>-1)
				{
					rightSideVar=rightSideVar.substring(rightSideVar.indexOf("{")+1,rightSideVar.indexOf("}"));
					LinkedHashMap<String,String> map=new LinkedHashMap<String,String>();
					// "{a=1, b=2}" keeps a=1, b=2 in written order; an entry with nothing after
					// "=" gets an empty value.
					String[] strKeyVal=rightSideVar.split(",");
					for(int count=0;count<strKeyVal.length;count++)
					{
						String keyVal=strKeyVal[count];
						String[] keyValArr=keyVal.split("=");
						String key="";
						String value="";
						if(keyValArr[0]!=null&&!"".equals(keyValArr[0]))
						{
							key=keyValArr[0].trim();
						}
						if(keyValArr.length>1&&keyValArr[1]!=null&&!"".equals(keyValArr[1]))
						{
							value=keyValArr[1].trim();
						}
						map.put(key,value);
					}
					obj.setMap(map);
				}
			}
			else if(leftSideVar.startsWith("@list"))
			{
				obj.setVarType("list");
				if(rightSideVar.indexOf("{")>-1&&rightSideVar.indexOf("}")>-1)
				{
					rightSideVar=rightSideVar.substring(rightSideVar.indexOf("{")+1,rightSideVar.indexOf("}"));
					List<String> lst=new ArrayList<String>();
					// Items are trimmed, and only items empty before trimming are dropped, so
					// "{a,,b}" gives [a, b].
					String[] strVal=rightSideVar.split(",");
					for(int count=0;count<strVal.length;count++)
					{
						if(strVal[count]!=null&&!"".equals(strVal[count]))
						{
							lst.add(strVal[count].trim());
						}
					}
					obj.setLst(lst);
				}
			}
			else if(rightSideVar.indexOf("{")>-1&&rightSideVar.indexOf("}")>-1)
			{
				
				// A braced value on a plain key is evaluated by getConditionalValForDsp against
				// the definitions gathered so far and stored as type boolean.
				String flagValStr=zDocUtilsObj.getConditionalValForDsp(sourceData, rightSideVar);
				obj.setVarType("boolean");
				obj.setValue(flagValStr);
			}
			else{
				// Accepts an optional minus sign and a decimal part, so "-3.5" is a number while
				// "1e3" or ".5" falls through to a data-source lookup.
				boolean numeric = rightSideVar.matches("-?\\d+(\\.\\d+)?");
				if(numeric)
				{
					obj.setVarType("number");
					obj.setValue(rightSideVar);
				}
				else
				{
					String valStr=zDocUtilsObj.getDataSourceValue(sourceData, rightSideVar);
					obj.setValue(valStr);
					obj.setVarType("string");
				}
				
			}
			// The definition is appended only when validateKey returns false for its key; split
			// paragraphs are rescanned, so this check governs whether the same token is added
			// again.
			boolean flag=zDocUtilsObj.validateKey(sourceData, obj.getKey());
			if(!flag)
			{
				sourceData.add(obj);
			}
		}catch(Exception e){
		}
	}
}
