/*
 * Encodes a string of digits as an interleaved two-of-five style barcode image and can save it to
 * a file. getBarCodeStream refills two parallel lists and turns each digit into a five-width
 * pattern. It then weaves pairs of patterns so that the first digit sets the bar widths and the
 * second sets the space widths. Finally it wraps the result in start and stop runs and paints
 * alternating black and white elements scaled by sizeFactor.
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

public class Code25
{
    /**
     * These are parallel lists: a digit's index in digits selects its pattern in patterns.
     * Each pattern has five widths, two of them wide (3).
     */
    private List<String> digits = new ArrayList();
    private List<String> patterns = new ArrayList();

    /**
     * The lists are refilled on each getBarCodeStream call. The digit at index i always pairs with
     * the pattern at index i.
     */
    private void populateBarcodeWidthMap()
    {
        digits.clear();
        digits.add("1");
        digits.add("2");
        digits.add("3");
        digits.add("4");
        digits.add("5");
        digits.add("6");
        digits.add("7");
        digits.add("8");
        digits.add("9");
        digits.add("0");
        
        patterns.clear();
        patterns.add("3-1-1-1-3");
        patterns.add("1-3-1-1-3");
        patterns.add("3-3-1-1-1");
        patterns.add("1-1-3-1-3");
        patterns.add("3-1-3-1-1");
        patterns.add("1-3-3-1-1");
        patterns.add("1-1-1-3-3");
        patterns.add("3-1-1-3-1");
        patterns.add("1-3-1-3-1");
        patterns.add("1-1-3-3-1");
        

    }

    /**
     * Does nothing for null or empty text. The format is taken from the text after the last '.' of
     * filePath, and an IOException is printed, not rethrown.
     */
    public void generateBarCode(String filePath, String text, int size, int sizeFactor, String orientation)
    {
        if ((text != null) && (!"".equals(text)))  {
            BufferedImage image = getBarCodeStream(text, size, sizeFactor,orientation);
            File outputfile = new File(filePath);

            try
            {
                ImageIO.write(image, filePath.substring(filePath.lastIndexOf('.') + 1), outputfile);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

        }

    }

    public BufferedImage getBarCodeStream(String text, int size, int sizeFactor,String orientation)
    {
        populateBarcodeWidthMap();
        // Holds one pattern per matching digit of text, in order. Characters with no match in
        // digits add nothing and are dropped.
        List<String> digitPatterns = new ArrayList();
        
        String codeString = "";
        for (int x = 0; x < text.length(); x++) {
         
          // Each digit string occurs once in digits, so each input character adds at most one
          // pattern.
          for(int y=0;y<digits.size();y++)
          {
          if(String.valueOf(text.charAt(x)).equals(digits.get(y)))
          {
          digitPatterns.add(patterns.get(y));   
          }
          }    
        }
        
        // interleave digit pairs: bars from the first digit, spaces from the second
        for(int x = 0; x < text.length(); x+=2)
        {
        System.out.println("===>  "+x+"   " +(x+1) +"  "+digitPatterns.size());       
        // Pairs are indexed into digitPatterns while the loop runs to text.length(). This guard
        // skips any pair that lacks a second pattern, so with an odd digit count the last digit is
        // not encoded; "123" encodes only "12".
        if(x<digitPatterns.size() && x+1 <digitPatterns.size())
        {
        System.out.println(digitPatterns.get(x)+"     "+digitPatterns.get(x+1));
        String barPattern=digitPatterns.get(x);    
        String spacePattern=digitPatterns.get(x+1);
        String[] barWidths = barPattern.split("-");
        String[] spaceWidths = spacePattern.split("-");
      
        // Alternating bar and space widths gives ten elements per pair, summing to 18 modules. For
        // "12" the widths are 3,1 1,3 1,1 1,1 3,3, written as "3113111133".
        for(int y=0;y<barWidths.length;y++)
        {
            codeString+=barWidths[y];
            codeString+=spaceWidths[y];
        }
        }
        }
        
        
        // The four leading elements put the data at an odd position, so each pair's first width is
        // still drawn black. "311" ends the run with a wide bar, a narrow space and a narrow bar.
        codeString = "1111"+codeString +"311";
        System.out.println(codeString);
        // The 20 quiet modules are added to the width sum. For "12" that is 4 + 18 + 5 + 20 = 47
        // modules, or 141 pixels at sizeFactor 3.
        int codeLength = 20;
        for(int i=0;i<codeString.length();i++)
        {
            codeLength+=Integer.parseInt(String.valueOf(codeString.charAt(i)));
        }
        
        
        
        int imgWidth=0;
        int imgHeight=0;
        if(orientation.equals("horizontal"))
        {
        imgWidth=codeLength*sizeFactor;
        imgHeight=size;
        }
        else
        {
        imgWidth=size;
        imgHeight=codeLength*sizeFactor;
        }
       
        BufferedImage barcode = new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = barcode.createGraphics();

        g2d.setBackground(Color.WHITE);
        g2d.fillRect(0, 0, imgWidth, imgHeight);
        g2d.setColor(Color.WHITE);

        // Starting at module 10 leaves the leading quiet zone, and each step moves location by one
        // element width.
        int location = 10;
        for (int position = 1; position <= codeString.length(); position++) {
            int curSize = location + Integer.parseInt(String.valueOf(codeString.charAt(position - 1)));
            if (position % 2 == 0)
                g2d.setColor(Color.WHITE);
            else {
                g2d.setColor(Color.BLACK);
            }
            if(orientation.equals("horizontal"))
                g2d.fill(new Rectangle2D.Double(location*sizeFactor, 0.0D, curSize  * sizeFactor, imgHeight));
            else
                g2d.fill(new Rectangle2D.Double(0.0D, location * sizeFactor, imgWidth, curSize * sizeFactor));
            location = curSize;
        }
        // The stop run ends on a bar whose rectangle reaches past its end. This white fill
        // repaints from there to restore the trailing margin.
        g2d.setColor(Color.WHITE);
        if(orientation.equals("horizontal"))
            g2d.fill(new Rectangle2D.Double(location*sizeFactor, 0.0D, location * sizeFactor, imgHeight));
        else
            g2d.fill(new Rectangle2D.Double(0.0D, location * sizeFactor, imgWidth, location * sizeFactor));

        return barcode;
    }
}
