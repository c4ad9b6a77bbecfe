/*
 * Evaluates placeholder tokens of a document template against a list of ZDocSourcePojo entries,
 * each looked up by its getKey(). getValue is the main entry: it tries an exact "<<key>>" match,
 * then routes @map and @list lookups, brace expressions, and img_ or nm_ prefixed tokens to their
 * helpers. Brace expressions go through getConditionalValForDsp, which tokenizes with
 * generateList, resolves operands with getTextValueMod and applies string, comparison, arithmetic
 * and math helpers, returning every result as text. getConditionalVal reuses that evaluation for
 * conditions, and smaller helpers check keys, file extensions, regex matches and closing brackets.
 * The class keeps no fields, so calls share no state.
 */
package com.solviza.docgenerator.utils;

import com.solviza.docgenerator.pojo.ZDocSourcePojo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds no fields, so one instance can serve any number of calls; validateRegexExp,
 * getFileExtension and getOperator are the only static methods.
 */
public class ZDocUtils {
	// completes a text that ends in a single ">" to ">>"
	public String modifyFullString(String text)
	{			
		// Null and empty text are returned unchanged.
		if(text!=null && !"".equals(text))
		{
			boolean endFlag=false;
			// The loop only records whether the text already ends in ">>"; such text is left as
			// is.
			Pattern p=Pattern.compile(">>$",Pattern.CASE_INSENSITIVE);  	 
			Matcher m=p.matcher(text);  	  
			while(m.find())
			{
				endFlag=true;
			}
			// "x>" becomes "x>>" and "x" stays "x". Leading and trailing spaces are kept.
			if(!endFlag)
			{
				p=Pattern.compile(">$",Pattern.CASE_INSENSITIVE);  	 
				m=p.matcher(text);
				endFlag=m.find();
				if(endFlag)
				{
					text +=">";	
				}
			}
		}	
		return text;
	}
	/**
	 * Returns true when the expression matches anywhere in the text, ignoring case; null or empty
	 * text gives false without compiling the expression. An invalid expression throws
	 * PatternSyntaxException from Pattern.compile, which is not caught here.
	 */
	public static boolean validateRegexExp(String text,String expression)
	{
		boolean flag=false;		
		if(text!=null && !"".equals(text))
		{			
			Pattern p=Pattern.compile(expression,Pattern.CASE_INSENSITIVE);  	 
			Matcher m=p.matcher(text);  	  
			while(m.find())
			{
				flag=true;
			}			
		}			
		return flag;
	}
    
	/**
	 * Returns the text after the last dot in the name of an existing file, so "a.tar.gz" gives
	 * "gz". A null or missing file gives "", and a name without a dot is returned whole because
	 * lastIndexOf gives -1 and substring then starts at 0.
	 */
	public static String getFileExtension(File f) {
	    String ext = "";
	    try {
	      if (f != null) {
	        if (f.exists()) {
	          String name = f.getName();
	          ext = name.substring(name.lastIndexOf(".") + 1);
	        }
	      }
	    } catch (Exception e) {
	      ext = "";
	    }
	    return ext;
	}
	
	/**
	 * Maps "gt", "lt" and "eq" to Java operator symbols; any other code gives null.
	 */
	public static String getOperator(String operator){
		
		if(operator.equals("gt"))
     		return ">";
		else if(operator.equals("lt"))
			return "<";
		else if(operator.equals("eq"))
			return "==";
		return null;
	}
	/**
	 * Evaluates a three-token "{left op right}" condition or a one-token "{key}" flag, resolving
	 * only the left token through source keys. Both sides must parse as int for gt, lt, eq,
	 * notEqual, gteq and lteq; otherwise only eq and equalsIgnoreCase compare against the raw
	 * right token as text. Any other shape or operator yields false.
	 */
	private boolean getConditionalValMod(List<ZDocSourcePojo> objListSourcePojo,
			String subStr) {
		boolean flag=false;
		System.out.println(subStr);
		int leftIndex=subStr.indexOf("{");
		int rightIndex=subStr.indexOf("}");
		String str="";
		if(subStr.length()>0 && leftIndex>-1 && leftIndex>-1 && rightIndex>leftIndex)
		{
			str=subStr.substring(leftIndex+1,rightIndex);
			// Splitting on single spaces leaves empty pieces for repeated spaces; dropping them
			// lets "{a  gt 3}" still yield three tokens.
			String[] valArr=str.split(" ");
			List <String> ls=new ArrayList();
			for(int i=0;i<valArr.length;i++)
	    	{	    	
		    	if(valArr[i]!=null)
		    	{
		    		String val =valArr[i].trim();
		    		if(!"".equals(val))
		    		  ls.add(val);		     
		    	}
	    	}
			
			String[] modValArr=new String[ls.size()];
            for(int i=0;i<ls.size();i++)
            {
            	modValArr[i]=ls.get(i);
            }
			if(modValArr.length==3)
			{
			   String leftOperator=getTextValue(objListSourcePojo,modValArr[0]);
			   String operator=modValArr[1];
			   boolean bothString=true;
			   boolean bothNumeric=true;
			   int leftOperatorInt=-1;
			   int rightOperator=-1;
			   try{
				   // If either side fails to parse, the comparison moves to the string branch.
				   leftOperatorInt=Integer.valueOf(leftOperator);
				   rightOperator=Integer.valueOf(modValArr[2]);			    	 
			      }
			   catch(Exception e)
			      {
				    bothNumeric=false;			    	 
			      }
			   if(bothNumeric){
				   if(operator.equals("gt")){
					flag=leftOperatorInt>rightOperator;return flag;}
				   else if(operator.equals("lt")){
					flag=leftOperatorInt<rightOperator;return flag;}
				   else if(operator.equals("eq")){
					flag=leftOperatorInt==rightOperator;return flag;}
				   else if(operator.equals("notEqual")){
					flag=leftOperatorInt!=rightOperator;return flag;}	
                   else if(operator.equals("gteq")){
					flag=leftOperatorInt>=rightOperator;return flag;}
				   else if(operator.equals("lteq")){
					flag=leftOperatorInt<=rightOperator;return flag;}
				   else if(operator.equals("+")){
				   }	
				   else if(operator.equals("-")){
					}	
				   else if(operator.equals("*")){
					}	
				   else if(operator.equals("/")){
					}
			   }
			   else if(bothString)
			   {
				   if(operator.equals("eq")){
						flag=leftOperator.equals(modValArr[2]);return flag;}
				   else if(operator.equals("equalsIgnoreCase")){
						flag=leftOperator.equalsIgnoreCase(modValArr[2]);return flag;}	 				   
					
				   }				    			   
			}
			else if(modValArr.length==1)
			{
				   String leftOperator=getTextValue(objListSourcePojo,modValArr[0]);
				   // Only a source value of exactly "true" counts; a missing key gives null and
				   // therefore false.
				   if(leftOperator!=null && "true".equals(leftOperator))
				   {	   
					   flag=true;	   
               	   }
				   else{
					   flag=false;
				   }			
			}			
		}		
		return flag;
	}
	
	// splits on spaces, keeping items wrapped in ‘ ’ together
	private List<String> generateList(String str , List<String> lst)
	{
		if(str!=null)
    	{
    		str =str.trim();
    	}
	  // When both quote marks occur, one token is cut and the rest is handled recursively, so "‘a
	  // b’ eq x" becomes "‘a b’", "eq", "x"; the quote marks stay on the token for getTextValueMod
	  // to strip.
	  if(str.indexOf("‘")>-1 && str.indexOf("’")>-1)
	  {
		  if(str.indexOf("‘")==0)
		  {
			String item=str.substring(str.indexOf("‘"),str.indexOf("’")+1);
			lst.add(item);
			str=str.substring(str.indexOf("’")+1);
			generateList(str,lst);   			   
		  }
		  else
		  {
			// Before a quoted part the next token ends at the first space; with no space,
			// substring(0,-1) throws and getConditionalValForDsp catches it.
			String item=str.substring(0,str.indexOf(" "));
			lst.add(item);
			str=str.substring(str.indexOf(" ")+1);
			generateList(str,lst);   				  
		  }  			    
	   }
	   else
	   {
	    	String[] valArr=str.split(" ");			    	
	    	for(int i=0;i<valArr.length;i++)
	    	{	    	
		    	if(valArr[i]!=null)
		    	{
		    		String val =valArr[i].trim();
		    		if(!"".equals(val))
		    		  lst.add(val);		     
		    	}
	    	}
	    }			    
		// The list passed in is filled in place, which is why the recursive calls' return values
		// can be ignored.
		return lst;		
	}	
	public String getMapValue(List<ZDocSourcePojo> objListSourcePojo,String textKey)
	{
		String mapVal=null;
		try{
			
			// Keeps the "@" and cuts at the first ">". The variable name compared below therefore
			// includes "@". Without a ">" the cut throws and the method returns null.
			textKey=textKey.substring(textKey.indexOf("@"),textKey.indexOf(">"));
			
			// The split breaks at every "get", and only the first two non-empty pieces are used.
			String[] mapDtArr=textKey.split("get");
			List<String> lst=new ArrayList();
			
			for(int i=0;i<mapDtArr.length;i++)
	    	{	    	
		    	if(mapDtArr[i]!=null)
		    	{
		    		String val =mapDtArr[i].trim();
		    		if(!"".equals(val))
		    		  lst.add(val);		     
		    	}
	    	}
			if(lst.size()>=2)
			{
			  String variableName=lst.get(0);
			  String keyName=lst.get(1);
			  // Removes one wrapping character from each end, such as the brackets of "(k)".
			  keyName=keyName.substring(1,keyName.length()-1);
			  for(ZDocSourcePojo srcObj:objListSourcePojo)
			  {	  
     		     if(srcObj.getKey().equals(variableName))  
     		     {
     		    	mapVal=srcObj.getMap().get(keyName); 
     		     }				  
			  }		  
			}			
		}
		catch(Exception e)
		{
			
		}
			
		return mapVal;
	}
	public String getListValue(List<ZDocSourcePojo> objListSourcePojo,String textKey)
	{
		String listVal=null;
		try{
			textKey=textKey.substring(textKey.indexOf("@"),textKey.indexOf(">"));			
			String[] mapDtArr=textKey.split("get");
			List<String> lst=new ArrayList();
			
			for(int i=0;i<mapDtArr.length;i++)
	    	{	    	
		    	if(mapDtArr[i]!=null)
		    	{
		    		String val =mapDtArr[i].trim();
		    		if(!"".equals(val))
		    		  lst.add(val);		     
		    	}
	    	}
			if(lst.size()>=2)
			{
			  String variableName=lst.get(0);
			  int index=Integer.parseInt(lst.get(1));
			  for(ZDocSourcePojo srcObj:objListSourcePojo)
			  {	  
     		     if(srcObj.getKey().equals(variableName))  
     		     {
     		    	listVal=srcObj.getLst().get(index); 
     		     }				  
			  }		  
			}			
		}
		catch(Exception e)
		{
			
		}	
				
		return listVal;		
	}
	
	public String getMapSize(List<ZDocSourcePojo> objListSourcePojo,String textKey)
	{
		String mapVal=null;
		try{
			
			textKey=textKey.substring(textKey.indexOf("@"),textKey.indexOf(">"));
			
			String[] mapDtArr=textKey.split("size");
			List<String> lst=new ArrayList();
			
			for(int i=0;i<mapDtArr.length;i++)
	    	{	    	
		    	if(mapDtArr[i]!=null)
		    	{
		    		String val =mapDtArr[i].trim();
		    		if(!"".equals(val))
		    		  lst.add(val);		     
		    	}
	    	}
			if(lst.size()>=1)
			{
			  String variableName=lst.get(0);
			  for(ZDocSourcePojo srcObj:objListSourcePojo)
			  {	  
    		     if(srcObj.getKey().equals(variableName))  
    		     {
    		    	mapVal=String.valueOf(srcObj.getMap().size());
    		     }				  
			  }		  
			}			
		}
		catch(Exception e)
		{
			
		}	
				
		return mapVal;		
	}
	
	/**
	 * List counterpart of getMapSize, returning the element count of the matching entry's list as
	 * text.
	 */
	public String getListSize(List<ZDocSourcePojo> objListSourcePojo,String textKey)
	{
		String listSize=null;
		try{
			textKey=textKey.substring(textKey.indexOf("@"),textKey.indexOf(">"));			
			String[] mapDtArr=textKey.split("size");
			List<String> lst=new ArrayList();
			
			for(int i=0;i<mapDtArr.length;i++)
	    	{	    	
		    	if(mapDtArr[i]!=null)
		    	{
		    		String val =mapDtArr[i].trim();
		    		if(!"".equals(val))
		    		  lst.add(val);		     
		    	}
	    	}
			if(lst.size()>=1)
			{
			  String variableName=lst.get(0);
			  for(ZDocSourcePojo srcObj:objListSourcePojo)
			  {	  
  		     if(srcObj.getKey().equals(variableName))  
  		     {
  		    	listSize=String.valueOf(srcObj.getLst().size()); 
  		     }				  
			  }		  
			}			
		}
		catch(Exception e)
		{
			
		}	
				
		return listSize;		
	}
	
	/**
	 * Evaluates the expression between the first "{" and the first "}" and returns the result as
	 * text. The token count from generateList picks the family: four tokens for range and replace
	 * operations, three for comparisons, arithmetic and string tests, two for single-value
	 * transforms, one for a plain lookup. Operands go through getTextValueMod, so a token is a
	 * source key's value or else a literal. An exception, an unknown operator or another token
	 * count leaves the result as "".
	 */
	public String getConditionalValForDsp(List<ZDocSourcePojo> objListSourcePojo,String subStr)
	{
		boolean flag=false;
		String finalCondVal="";		
		try{
		int leftIndex=subStr.indexOf("{");
		int rightIndex=subStr.indexOf("}");		
		if(subStr.length()>0 && leftIndex>-1 && leftIndex>-1 && rightIndex>leftIndex)
		{
			// The expression ends at the first "}", even when getValue passed text up to the last
			// one.
			String str=subStr.substring(leftIndex+1,rightIndex);
			if(str!=null)
	    	{
	    		str =str.trim();
	    	}
			List <String> ls=new ArrayList();		
		    ls=generateList(str , ls);
			String[] modValArr=new String[ls.size()];
		    for(int i=0;i<ls.size();i++)
            {
            	modValArr[i]=ls.get(i);
            }
			if(modValArr.length==4)
			{
			   String leftOperator=getTextValueMod(objListSourcePojo,modValArr[0]);
			   String operator=modValArr[1];
			   int rightOperator1=-1;
			   int rightOperator2=-1;
			   // Unparsed positions stay -1. For insert, [2] parses and [3] is text, so
			   // rightOperator1 keeps its value when the second parse fails. The retry on [3]
			   // matters when only [2] is non-numeric.
			   try{
				   rightOperator1=Integer.valueOf(modValArr[2]);
				   rightOperator2=Integer.valueOf(modValArr[3]);
			   }
			   catch(Exception e)	
			   {
				   try{
					    rightOperator2=Integer.valueOf(modValArr[3]);
				   }
				   catch(Exception e3)
				   {	   
				   }				   
			   }
			   System.out.println(operator);
			   if(operator.equals("substring")){				
			      // With s holding "abcdef", "{s substring 0 3}" gives "abc".
			      finalCondVal=leftOperator.substring(rightOperator1, rightOperator2); return finalCondVal;}
			   else if(operator.equals("replace")){
				  // Old and new texts resolve like operands, so ‘ ’-quoted literals may contain
				  // spaces.
				  String oldChar= getTextValueMod(objListSourcePojo,modValArr[2]);
			      String newChar= getTextValueMod(objListSourcePojo,modValArr[3]);
			      finalCondVal=leftOperator.replace(oldChar, newChar); return finalCondVal;}
			   else if(operator.equals("delete")){
					StringBuffer sb=new StringBuffer();
					sb.append(leftOperator);
					// StringBuffer.delete removes from the first index up to but not including the
					// second; an end past the length is clamped, while a bad start throws and
					// yields "".
					finalCondVal=sb.delete(rightOperator1, rightOperator2).toString(); return finalCondVal;}
			   else if(operator.equals("insert")){
					StringBuffer sb=new StringBuffer();
					sb.append(leftOperator);
					String  newChar= getTextValueMod(objListSourcePojo,modValArr[3]);
				    // Only the first index is used; "{s insert 1 ‘x’}" with s holding "ab" gives
				    // "axb".
				    finalCondVal=sb.insert(rightOperator1,newChar).toString(); return finalCondVal;}				  
			   else if(operator.equals("replaceAll")){
					String oldChar= getTextValueMod(objListSourcePojo,modValArr[2]);
				String newChar= getTextValueMod(objListSourcePojo,modValArr[3]);
				   // replaceAll and replaceFirst treat the old text as a regular expression, while
				   // replace takes it literally.
				   finalCondVal=leftOperator.replaceAll(oldChar, newChar); return finalCondVal;}				   
			   
							
			   else if(operator.equals("replaceFirst")){
				    String oldChar= getTextValueMod(objListSourcePojo,modValArr[2]);
				String newChar= getTextValueMod(objListSourcePojo,modValArr[3]);
				   finalCondVal=leftOperator.replaceFirst(oldChar, newChar); return finalCondVal;}	
			   else if(operator.equals("dateFormat")){
				    System.out.println("Inside Date format");
				    String oldDateFormat= getTextValueMod(objListSourcePojo,modValArr[2]);
				String newDateFormat= getTextValueMod(objListSourcePojo,modValArr[3]);
				System.out.println(oldDateFormat+"  "+newDateFormat);
				   // The date result is not returned here but reaches the final return, so a
				   // failure inside getDate gives null rather than "".
				   finalCondVal=getDate(oldDateFormat,newDateFormat,leftOperator); System.out.println(finalCondVal);}
			   
			   
			
			}		
			
		   else if(modValArr.length==3)
		   {
			   String leftOperator=getTextValueMod(objListSourcePojo,modValArr[0]);
			   String operator=modValArr[1];
			   boolean bothString=true;
			   boolean bothNumeric=true;	
			   // The left side parses as double and the right only as int, so "{p + 3}" with p
			   // holding "12.5" gives "15.5", while a right side such as "3.5" fails the numeric
			   // path and, having no string meaning for "+", yields "".
			   double leftOperatorNum=-1;
			   int rightOperator=-1;					   
			   try{
				   leftOperatorNum=Double.valueOf(leftOperator);
				   rightOperator=Integer.valueOf(modValArr[2]);			    	 
			      }
			   catch(Exception e)	
			   {
				    bothNumeric=false;
				    try{
				    // The right side is still parsed so charAt, substring and deleteAt can use it
				    // as an index; otherwise it stays -1.
				    rightOperator=Integer.valueOf(modValArr[2]);
				    }
				    catch(Exception e2)	
					   {
				         
					   }
			   }
			   if(bothNumeric){
				   if(operator.equals("gt")){
					flag=leftOperatorNum>rightOperator;finalCondVal=String.valueOf(flag);return finalCondVal;}
				   else if(operator.equals("lt")){
					flag=leftOperatorNum<rightOperator;finalCondVal=String.valueOf(flag);return finalCondVal;}
				   else if(operator.equals("eq")){
					// The int is promoted to double, so a left value "5.0" with "eq 5" gives
					// "true".
					flag=leftOperatorNum==rightOperator;finalCondVal=String.valueOf(flag);return finalCondVal;}
				   else if(operator.equals("notEqual")){
					flag=leftOperatorNum!=rightOperator;finalCondVal=String.valueOf(flag);return finalCondVal;}	
                   else if(operator.equals("gteq")){
					flag=leftOperatorNum>=rightOperator;finalCondVal=String.valueOf(flag);return finalCondVal;}
				   else if(operator.equals("lteq")){
					flag=leftOperatorNum<=rightOperator;finalCondVal=String.valueOf(flag);return finalCondVal;}
				   else if(operator.equals("+")){
				    finalCondVal=String.valueOf((leftOperatorNum +rightOperator));return finalCondVal;}	 
				   else if(operator.equals("-")){
					finalCondVal=String.valueOf((leftOperatorNum -rightOperator));return finalCondVal;}	 
				   else if(operator.equals("*")){
					finalCondVal=String.valueOf((leftOperatorNum *rightOperator));return finalCondVal;}
				   else if(operator.equals("/")){
					// Division is done in double, so a zero divisor gives "Infinity" or "NaN"
					// instead of throwing.
					finalCondVal=String.valueOf((leftOperatorNum /rightOperator));return finalCondVal;}
			   }	
			   // Operators the numeric branch does not know, such as append, also apply to numbers.
			   if(bothString)
			   {
				   if(operator.equals("eq")){
					    // The right token is resolved too, so it may be another key or a ‘
					    // ’-quoted literal; when both sides are numbers, eq has already returned
					    // above.
					    String rightOperatorStr= getTextValueMod(objListSourcePojo,modValArr[2]);
						flag=leftOperator.equals(rightOperatorStr);finalCondVal=String.valueOf(flag);return finalCondVal;}
				   else if(operator.equals("notEqual")){
					    String rightOperatorStr= getTextValueMod(objListSourcePojo,modValArr[2]);
					    flag=!leftOperator.equals(rightOperatorStr);finalCondVal=String.valueOf(flag);return finalCondVal;}
				   else if(operator.equals("equalsIgnoreCase")){	
					    String rightVal= getTextValueMod(objListSourcePojo,modValArr[2]);
						flag=leftOperator.equalsIgnoreCase(rightVal);finalCondVal=String.valueOf(flag);return finalCondVal;}
				   else if(operator.equals("charAt")){	
					   try{
					   // An index outside the text is caught here, which ends the chain and
					   // returns "".
					   finalCondVal=String.valueOf(leftOperator.charAt(rightOperator));return finalCondVal;
					   }
					   catch(Exception e4)	
					   {
						   
					   }
				    }
				   else if(operator.equals("endsWith")){	
					    String rightVal= getTextValueMod(objListSourcePojo,modValArr[2]);
						finalCondVal=String.valueOf(leftOperator.endsWith(rightVal));return finalCondVal;}	 
				   else if(operator.equals("startsWith")){	
					    String rightVal= getTextValueMod(objListSourcePojo,modValArr[2]);				   
					    finalCondVal=String.valueOf(leftOperator.startsWith(rightVal));return finalCondVal;}
				   else if(operator.equals("indexOf")){	
					    String rightVal= getTextValueMod(objListSourcePojo,modValArr[2]);				   
					     finalCondVal=String.valueOf(leftOperator.indexOf(rightVal));return finalCondVal;}
				   else if(operator.equals("substring")){					   
						 // A non-numeric right side leaves -1, so substring throws and the outer
						 // catch returns "".
						 finalCondVal=leftOperator.substring(rightOperator);return finalCondVal;}
				   else if(operator.equals("lastIndexOf")){	
					    String rightVal= getTextValueMod(objListSourcePojo,modValArr[2]);			
						 finalCondVal=String.valueOf(leftOperator.lastIndexOf(rightVal));return finalCondVal;}
				   else if(operator.equals("contains")){	
					    String rightVal= getTextValueMod(objListSourcePojo,modValArr[2]);				   
						 finalCondVal=String.valueOf(leftOperator.contains(rightVal));return finalCondVal;}
				   else if(operator.equals("append")){	
					    String rightVal= getTextValueMod(objListSourcePojo,modValArr[2]);				   
						 finalCondVal=leftOperator+rightVal;return finalCondVal;}
				   else if(operator.equals("deleteAt")){
						StringBuffer sb=new StringBuffer();
						sb.append(leftOperator);
						finalCondVal=sb.deleteCharAt(rightOperator).toString(); return finalCondVal;}
					
						   
				   else if(leftOperator.equals("max")){
					  String firstVal= getTextValueMod(objListSourcePojo,operator);
					  String secondVal= getTextValueMod(objListSourcePojo,modValArr[2]);
				      // "{max 3 7}" gives "7.0"; a non-numeric operand gives null from getMax.
				      finalCondVal=getMax(firstVal,secondVal);return finalCondVal;}	
				   else if(leftOperator.equals("min")){
					  String firstVal= getTextValueMod(objListSourcePojo,operator);
					  String secondVal= getTextValueMod(objListSourcePojo,modValArr[2]);
					  System.out.println(firstVal+"  "+secondVal);
				      finalCondVal=getMin(firstVal,secondVal);return finalCondVal;}	
				   else if(leftOperator.equals("pow")){
					  System.out.println("Inside Pow "+operator+"  "+modValArr[2]);
					  String firstVal= getTextValueMod(objListSourcePojo,operator);
					  String secondVal= getTextValueMod(objListSourcePojo,modValArr[2]);
					  System.out.println(firstVal+"  "+secondVal);
				      finalCondVal=getPow(firstVal,secondVal);return finalCondVal;}	
			   }			
		   }
		   else if(modValArr.length==2)
		   {
			   String leftOperator=getTextValueMod(objListSourcePojo,modValArr[0]);
			   String operator=modValArr[1];
			   if(operator.equals("length")){
			    try{	   
				  // A null source value makes length throw; the catch leaves the result empty.
				  finalCondVal=String.valueOf(leftOperator.length());return finalCondVal;
			    }
				catch(Exception e4)	
				   {
					   
				   }
			    }	
			   else if(operator.equals("toLowerCase")){						
			      finalCondVal=leftOperator.toLowerCase();return finalCondVal; }				   
			   else if(operator.equals("toUpperCase")){							
			      finalCondVal=leftOperator.toUpperCase();return finalCondVal;}	
			   else if(operator.equals("reverse")){
					StringBuffer sb=new StringBuffer();
					sb.append(leftOperator);
					finalCondVal=sb.reverse().toString(); return finalCondVal;}
				   else if(operator.equals("sort")){						   
					 // sortStr splits on single spaces and appends a trailing space to the result.
					 finalCondVal=sortStr(leftOperator); return finalCondVal; }	
				   else if(operator.equals("titleCase")){							
				      finalCondVal=convertToTitleCaseIteratingChars(leftOperator); return finalCondVal; }			   
	            else if(operator.equals("abs")){							
				      finalCondVal=getAbs(leftOperator);return finalCondVal; }	
				else if(operator.equals("ceil")){							
					  finalCondVal=getCeil(leftOperator);return finalCondVal; }
				else if(operator.equals("floor")){							
					  finalCondVal=getFloor(leftOperator);return finalCondVal; }
				else if(operator.equals("round")){							
					  finalCondVal=getRound(leftOperator);return finalCondVal;}
				else if(operator.equals("sqrt")){	
					System.out.println("Inside sqrt "+leftOperator);
					  // The square root is not returned here but reaches the final return.
					  finalCondVal=getSqrt(leftOperator);}
				
			}	
		   else if(modValArr.length==1)
		   {
			   // A single token returns the key's value, or the token itself with ‘ ’ removed when
			   // no key matches.
			   String leftOperator=getTextValueMod(objListSourcePojo,modValArr[0]);
			    finalCondVal=leftOperator;
			   return finalCondVal;
		   }
		}	
		}
		catch(Exception e)	
		   {
			   
		   }				
		return finalCondVal;
	}
	
	/**
	 * Parses both values as double; a null or non-numeric input returns null, unlike the
	 * one-argument helpers below, which return "".
	 */
	public String getMax(String a,String b)
	{		
		try{
		double x=Double.parseDouble(a);
		double y=Double.parseDouble(b);		
		return String.valueOf(Math.max(x,y));
	    }
		catch(Exception e)	
		   {			   
		   }			
	   return null;	
	}
	
	/**
	 * Parses dateVal with the old SimpleDateFormat pattern and formats it with the new one. An
	 * invalid pattern or unparsable value prints the stack trace and returns null.
	 * SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of failing.
	 */
	public String getDate(String oldDateFormat,String newDateFormat,String dateVal)
	{		
		try{
			SimpleDateFormat sdfSource = new SimpleDateFormat(oldDateFormat);
			System.out.println(oldDateFormat);
			//parse the string into Date object
			Date date = sdfSource.parse(dateVal);
			//create SimpleDateFormat object with desired date format
			SimpleDateFormat sdfDestination = new SimpleDateFormat(newDateFormat);
			//format the date into the new pattern
			String strDate = sdfDestination.format(date);
			System.out.println("Converted date is : " + strDate);
				return strDate;
	    }
		catch(Exception e)	
		   {       
			e.printStackTrace();
		    }
	   return null;	
	}
	/**
	 * Math.pow on two parsed doubles; "2" and "10" give "1024.0".
	 */
	public String getPow(String a,String b)
	{		
		try{
		double x=Double.parseDouble(a);
		double y=Double.parseDouble(b);		
		return String.valueOf(Math.pow(x,y));
	    }
		catch(Exception e)	
		   {
		   }			
	   return null;	
	}
	/**
	 * "3" and "7" give "3.0"; unparsable input gives null.
	 */
	public String getMin(String a,String b)
	{		
		try{
		double x=Double.parseDouble(a);
		double y=Double.parseDouble(b);		
		return String.valueOf(Math.min(x,y));
	    }
		catch(Exception e)	
		   {
		   }			
	   return null;	
	}
	
	/**
	 * Returns "" rather than null for text that is not a number; "-4" gives "4.0".
	 */
	public String getAbs(String val)
	{		
		try{
		double i=Double.parseDouble(val);			
		return String.valueOf(Math.abs(i));	
		}
		catch(Exception e4)	
		   {
		   }			
	   return "";	
	}
	
	/**
	 * "1.2" gives "2.0".
	 */
	public String getCeil(String val)
	{		
		try{
		double i=Double.parseDouble(val);				
		return String.valueOf(Math.ceil(i));	
		}
		catch(Exception e4)	
		   {
		   }			
	   return "";	
	}
	
	/**
	 * "-1.2" gives "-2.0".
	 */
	public String getFloor(String val)
	{		
		try{
		double i=Double.parseDouble(val);				
		return String.valueOf(Math.floor(i));	
		}
		catch(Exception e4)	
		   {
		   }			
	   return "";	
	}
	
	/**
	 * Math.round on a double returns a long, so "2.5" gives "3" with no decimal part, and "-2.5"
	 * gives "-2" because halves round up.
	 */
	public String getRound(String val)
	{		
		try{
		double i=Double.parseDouble(val);			
		return String.valueOf(Math.round(i));	
		}
		catch(Exception e4)	
		   {
		   }			
	   return "";	
	}
	
	/**
	 * A negative input gives "NaN" rather than the empty fallback.
	 */
	public String getSqrt(String val)
	{		
		try{
		double i=Double.parseDouble(val);			
		return String.valueOf(Math.sqrt(i));	
		}
		catch(Exception e4)	
		   {
		   }			
	   return "";	
	}
	
	// returns false when the condition evaluates to "true"
	public boolean getConditionalVal(List<ZDocSourcePojo> objListSourcePojo,String textKey)
	{
		boolean flag=false;
		// Takes the text after the first "_" up to but excluding the last two characters, so
		// "<<c_{a eq b}>>" gives "{a eq b}"; without "_" the cut starts at index 0.
		String subStr=textKey.substring(textKey.indexOf("_")+1,textKey.lastIndexOf(">")-1);
		
		String flagValStr=getConditionalValForDsp(objListSourcePojo,subStr);
		if(flagValStr!=null && "true".equals(flagValStr))
		{
			flag=true;
		}
		// Only a "true" result gives false; "false", "", null or any other text gives true.
		if(flag)
			return false;
		else
			return true;
	}	
	
	/**
	 * Returns the value of the first entry whose key matches exactly, or null; unlike
	 * getTextValueMod there is no literal fallback.
	 */
	private String getTextValue(List<ZDocSourcePojo> objListSourcePojo,String textKey)
	{		
		for(ZDocSourcePojo localObj:objListSourcePojo)
		{
			if(textKey.equals(localObj.getKey()))
			{
				return localObj.getValue();
			}
		}
		return null;
	}
	/**
	 * The first matching key wins; otherwise text inside ‘ ’ is returned, and any other token is
	 * returned as given, so unknown keys act as literals.
	 */
	private String getTextValueMod(List<ZDocSourcePojo> objListSourcePojo,String textKey)
	{		
		for(ZDocSourcePojo localObj:objListSourcePojo)
		{
			if(textKey.equals(localObj.getKey()))
			{
				return localObj.getValue();
			}
		}
		try{
		if(textKey.indexOf("‘")>-1 && textKey.indexOf("’")>-1)
		{
			textKey=textKey.substring(textKey.indexOf("‘")+1,textKey.indexOf("’"));
		}	
		}
		catch(Exception e)
		{
			
		}	
		return textKey;
	}
	/**
	 * Strips quotes before the lookup, the reverse order of getTextValueMod. After ‘x’ becomes x,
	 * text still holding ’ is cut between its first and last ’, so "’x’" also gives x; a lone ’
	 * makes that cut throw, and the text is kept. The stripped text is then looked up and returned
	 * as is when no key matches.
	 */
	public String getDataSourceValue(List<ZDocSourcePojo> objListSourcePojo,String textKey)
	{
		try{
		if(textKey.indexOf("‘")>-1 && textKey.indexOf("’")>-1)
		{
			textKey=textKey.substring(textKey.indexOf("‘")+1,textKey.indexOf("’"));
		}
		if(textKey.indexOf("’")>-1 && textKey.lastIndexOf("’")>-1)
		{
			textKey=textKey.substring(textKey.indexOf("’")+1,textKey.lastIndexOf("’"));
		}
		}
		catch(Exception e)
		{
			
		}		
		for(ZDocSourcePojo localObj:objListSourcePojo)
		{
			if(textKey.equals(localObj.getKey()))
			{
				return localObj.getValue();
			}
		}
		return textKey;
	}
	
	/**
	 * True only for an exact key match.
	 */
	public boolean validateKey(List<ZDocSourcePojo> objListSourcePojo,String textKey)
	{
		boolean flag=false;
		for(ZDocSourcePojo localObj:objListSourcePojo)
		{
			if(textKey.equals(localObj.getKey()))
			{
				return true;
			}
		}		
		return flag;
	}	
	

	/**
	 * Returns false as soon as the text contains any existing key as a substring, so with key
	 * "name" the text "username" counts as a duplicate.
	 */
	public boolean validateKeyDuplicate(List<ZDocSourcePojo> objListSourcePojo,String textKey)
	{
		boolean flag=true;
		for(ZDocSourcePojo localObj:objListSourcePojo)
		{
			if(textKey.contains(localObj.getKey()))
			{
				return false;
			}
		}		
		return flag;
	}
	
	/**
	 * Returns the entry addressed by an anchor or image token. The index checks require "anchor"
	 * at index 2 and the first underscore at 8, or "img" at 2 and the underscore at 5, as in
	 * "<<anchor_" and "<<img_". The text after the underscore must be the key followed by ">>", so
	 * "<<anchor_logo>>" finds key "logo"; otherwise null.
	 */
	public ZDocSourcePojo getZDocSrcObj(List<ZDocSourcePojo> objListSourcePojo,String textKey)
	{
	  if(textKey.toString().contains("<<anchor_"))
	  {
		int indexOfN=textKey.indexOf("anchor");
		int indexOfUndrScore=textKey.indexOf("_");
		if(indexOfN==2 && indexOfUndrScore==8)
		{
			String subStr=textKey.substring(indexOfUndrScore+1);
			for(ZDocSourcePojo localObj:objListSourcePojo)
			{
			  if(subStr.equals(localObj.getKey()+ ">>"))
			  {
				return localObj;  
			  }
			}			
		}
	  }
	  else if(textKey.contains("<<img_"))
	  {
		int indexOfN=textKey.indexOf("img");
		int indexOfUndrScore=textKey.indexOf("_");
		if(indexOfN==2 && indexOfUndrScore==5)
		{
			String subStr=textKey.substring(indexOfUndrScore+1);
			for(ZDocSourcePojo localObj:objListSourcePojo)
			{
			  if(subStr.equals(localObj.getKey()+ ">>"))
			  {
				return localObj;  
			  }
			}		
		}	  
	  }
	  return null;
	}	
	
	/**
	 * Trims the token and first returns the value of an entry whose key, wrapped in "<<" and ">>",
	 * equals it. Otherwise the checks run in a fixed order: map and list lookups, brace
	 * expressions, then img_ and nm_ tokens. Unmatched tokens give null.
	 */
	public final String getValue(List<ZDocSourcePojo> objListSourcePojo,String textKey)
	{   
		if(textKey!=null && !"".equals(textKey))
		{
			textKey=textKey.trim();
		}
		for(ZDocSourcePojo localObj:objListSourcePojo)
		{			
			if(textKey.equals("<<"+localObj.getKey()+">>"))
			{
				return localObj.getValue();
			}else{
				continue;
			}			
		}		
		// The checks test only containment, so "get" anywhere in a map token, even inside its
		// variable name, selects getMapValue before any size check.
		if(textKey.contains("<<@map")&& textKey.contains("get")){
			return getMapValue(objListSourcePojo,textKey );			
		}
		else if(textKey.contains("<<@map")&& textKey.contains("size")){
			return getMapSize(objListSourcePojo,textKey );			
		}
		else if(textKey.contains("<<@list")&& textKey.contains("get")){
			return getListValue(objListSourcePojo,textKey );			
		}
		else if(textKey.contains("<<@list")&& textKey.contains("size")){
			return getListSize(objListSourcePojo,textKey );			
		}
		else if(textKey.contains("<<{")&& textKey.contains("}>>")){
			int indexOfL=textKey.indexOf("{");
			int lastindexOfR=textKey.lastIndexOf("}");
			// Passes the text from the first "{" through the last "}".
			String subStr=textKey.substring(indexOfL, lastindexOfR+1);
		    return getConditionalValForDsp(objListSourcePojo, subStr);	  
		}
		else
		{	 
		  if(textKey.contains("<<img_"))
		  {
			int indexOfN=textKey.indexOf("img");
			int indexOfUndrScore=textKey.indexOf("_");
			if(indexOfN==2 && indexOfUndrScore==5)
			{
				String subStr=textKey.substring(indexOfUndrScore+1);
				for(ZDocSourcePojo localObj:objListSourcePojo)
				{
				  if(subStr.equals(localObj.getKey()+ ">>"))
				  {
					return localObj.getValue();  
				  }
				}		
			}	  
		  }
		  // nm_ is still checked after an img_ token fails to match; "<<nm_total>>" needs "nm_" at
		  // index 2 and the first underscore at 4, and finds key "total".
		  if(textKey.contains("nm_"))
		  {
			int indexOfN=textKey.indexOf("nm_");
			int indexOfUndrScore=textKey.indexOf("_");
			if(indexOfN==2 && indexOfUndrScore==4)
			{
				String subStr=textKey.substring(indexOfUndrScore+1);
				for(ZDocSourcePojo localObj:objListSourcePojo)
				{
				  if(subStr.equals(localObj.getKey()+ ">>"))
				  {
					return localObj.getValue();  
				  }
				}		
			}	  
		  }
		  return null;
		}
	}



	/**
	 * Sorts space-separated words by char code, so uppercase comes before lowercase, and joins
	 * them with a trailing space: "b a" gives "a b ".
	 */
	private String sortStr(String str)
	{
       String [] strNames= str.split(" ");
       Arrays.sort(strNames);
       StringBuffer sb=new StringBuffer();
       for (int i = 0; i<strNames.length; i++) {
          sb.append(strNames[i]);
          sb.append(" ");
       }
       return sb.toString();
	}

	/**
	 * Title-cases the first character after each space and lower-cases the rest: "hELLO wORLD"
	 * gives "Hello World". Only Character.isSpaceChar separators start a new word, so tabs and
	 * line breaks do not.
	 */
	public String convertToTitleCaseIteratingChars(String text) {
	    if (text == null || text.isEmpty()) {
	        return text;
	    }

	    StringBuilder converted = new StringBuilder();

	    boolean convertNext = true;
	    for (char ch : text.toCharArray()) {
	        if (Character.isSpaceChar(ch)) {
	            convertNext = true;
	        } else if (convertNext) {
	            ch = Character.toTitleCase(ch);
	            convertNext = false;
	        } else {
	            ch = Character.toLowerCase(ch);
	        }
	        converted.append(ch);
	    }

	    return converted.toString();
	}
}
