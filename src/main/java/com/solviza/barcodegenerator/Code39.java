/*
 * Renders text as a Code 39 style barcode image with an optional caption and can save it to a
 * file. getBarCodeStream upper-cases the text and maps each character to nine element widths plus
 * a narrow gap. It wraps the result between "*" start and stop runs and paints alternating black
 * and white elements scaled by sizeFactor. For horizontal output with printText, it also draws the
 * original text in a 30-pixel band under the bars.
 */
package com.solviza.barcodegenerator;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

import javax.imageio.ImageIO;

public class Code39
{
    /**
     * Each value's nine digits are element widths, bar first and alternating. The "*" entry's
     * widths also appear literally as the start and stop runs in getBarCodeStream.
     */
    private LinkedHashMap<String, Integer> barcodesWidthMap = new LinkedHashMap();

    private void populateBarcodeWidthMap()
    {
        barcodesWidthMap.clear();
        barcodesWidthMap.put("0", 111221211);
        barcodesWidthMap.put("1", 211211112);
        barcodesWidthMap.put("2", 112211112);
        barcodesWidthMap.put("3", 212211111);
        barcodesWidthMap.put("4", 111221112);
        barcodesWidthMap.put("5", 211221111);
        barcodesWidthMap.put("6", 112221111);
        barcodesWidthMap.put("7", 111211212);
        barcodesWidthMap.put("8", 211211211);
        barcodesWidthMap.put("9", 112211211);
        barcodesWidthMap.put("A", 211112112);
        barcodesWidthMap.put("B", 112112112);
        barcodesWidthMap.put("C", 212112111);
        barcodesWidthMap.put("D", 111122112);
        barcodesWidthMap.put("E", 211122111);
        barcodesWidthMap.put("F", 112122111);
        barcodesWidthMap.put("G", 111112212);
        barcodesWidthMap.put("H", 211112211);
        barcodesWidthMap.put("I", 112112211);
        barcodesWidthMap.put("J", 111122211);
        barcodesWidthMap.put("K", 211111122);
        barcodesWidthMap.put("L", 112111122);
        barcodesWidthMap.put("M", 212111121);
        barcodesWidthMap.put("N", 111121122);
        barcodesWidthMap.put("O", 211121121);
        barcodesWidthMap.put("P", 112121121);
        barcodesWidthMap.put("Q", 111111222);
        barcodesWidthMap.put("R", 211111221);
        barcodesWidthMap.put("S", 112111221);
        barcodesWidthMap.put("T", 111121221);
        barcodesWidthMap.put("U", 221111112);
        barcodesWidthMap.put("V", 122111112);
        barcodesWidthMap.put("W", 222111111);
        barcodesWidthMap.put("X", 121121112);
        barcodesWidthMap.put("Y", 221121111);
        barcodesWidthMap.put("Z", 122121111);
        barcodesWidthMap.put("-", 121111212);
        barcodesWidthMap.put(".", 221111211);
        barcodesWidthMap.put(" ", 122111211);
        barcodesWidthMap.put("$", 121212111);
        barcodesWidthMap.put("/", 121211121);
        barcodesWidthMap.put("+", 121112121);
        barcodesWidthMap.put("%", 111212121);
        barcodesWidthMap.put("*", 121121211);

    }

    /**
     * Does nothing for null or empty text. The format comes from the text after the last '.' of
     * filePath, printText is passed through, and an IOException is only printed.
     */
    public void generateBarCode(String filePath, String text, int size, int sizeFactor, String orientation, boolean printText)
    {
        if ((text != null) && (!"".equals(text)))  {
            BufferedImage image = getBarCodeStream(text, size, sizeFactor,orientation,printText);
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

    public BufferedImage getBarCodeStream(String text, int size, int sizeFactor,String orientation, boolean printText)
    {
        populateBarcodeWidthMap();
        // The map holds only uppercase keys, so lookup uses the upper-cased copy while the caption
        // still prints the original text.
        String upperText = text.toUpperCase();
        System.out.println(upperText);
        String codeString = "";
        for (int x = 0; x < upperText.length(); x++) {
           
        System.out.println(upperText.charAt(x));       
        // Adding 1 to the String concatenates the digit "1", a narrow gap between characters, so
        // each character becomes ten elements; "A" gives "2111121121".
        codeString += String.valueOf(barcodesWidthMap.get(String.valueOf(upperText.charAt(x)))) + 1;
        }
        
        
        // The prefix is the "*" entry plus its gap and the suffix is "*" without one. The element
        // count is therefore 10 + 10 per character + 9, always odd, so the run ends on a bar.
        codeString = "1211212111"+codeString +"121121211";
        System.out.println(codeString);
        int codeLength = 20;
        // The caption band is added only for horizontal output with printText, so vertical output
        // never gets text.
        int textHeight = 30;
        if(printText  && orientation.equals("horizontal"))
            textHeight = 30;
        else
            textHeight = 0;
        // For "AB" the widths sum to 13 for the start, 13 each for A and B, and 12 for the stop.
        // Adding the 20 quiet modules gives 71 modules, or 213 pixels at sizeFactor 3.
        for(int i=0;i<codeString.length();i++)
        {
            codeLength+=Integer.parseInt(String.valueOf(codeString.charAt(i)));
        }
        System.out.println(codeLength);
     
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
       
        // Only the height grows by textHeight, so the bars keep imgHeight and the caption band
        // sits below them.
        BufferedImage barcode = new BufferedImage(imgWidth, imgHeight + textHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = barcode.createGraphics();

        g2d.setBackground(Color.WHITE);
        g2d.fillRect(0, 0, imgWidth, imgHeight + textHeight);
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
            // Each rectangle overreaches its element, and the next fill paints over the excess, so
            // the elements must be drawn in order.
            if(orientation.equals("horizontal"))
                g2d.fill(new Rectangle2D.Double(location*sizeFactor, 0.0D, curSize  * sizeFactor, imgHeight));
            else
                    g2d.fill(new Rectangle2D.Double(0.0D, location * sizeFactor, imgWidth, curSize * sizeFactor));
            location = curSize;
        }
        g2d.setColor(Color.white);
        // Blanks everything after the last bar.
        if(orientation.equals("horizontal"))
            g2d.fill(new Rectangle2D.Double(location*sizeFactor, 0.0D, location * sizeFactor, imgHeight));
        else
            g2d.fill(new Rectangle2D.Double(0.0D, location * sizeFactor, imgWidth, location * sizeFactor));

        if(printText  && orientation.equals("horizontal"))
        {
        // The point size scales with the module width.
        g2d.setFont(new Font("TimesRoman", Font.PLAIN, 5 * sizeFactor));
        g2d.setColor(Color.BLACK);
        // The caption starts at the first bar, and a baseline 5*sizeFactor below the bars puts it
        // in the caption band.
        g2d.drawString(text, 10 * sizeFactor, imgHeight + 5 * sizeFactor);
        }

        return barcode;
    }
}
