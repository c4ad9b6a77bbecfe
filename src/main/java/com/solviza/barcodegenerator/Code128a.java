/*
 * Turns a string into a Code 128 style barcode image, built on the Start A symbol, and can save
 * the image to a file. getBarCodeStream refills the symbol table in barcodesWidthMap on every call
 * and maps each character to a run of element widths. It then adds a weighted modulo-103 check
 * symbol and the start and stop runs, and paints alternating black and white elements scaled by
 * sizeFactor. The map's insertion order also serves as the table of symbol values that the
 * checksum uses. generateBarCode wraps that call and takes the image format from the file
 * extension.
 */
package com.solviza.barcodegenerator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.imageio.ImageIO;

public class Code128a
{
    /**
     * Keys are single printable characters or names of control and special symbols. Each value's
     * decimal digits are element widths in modules, alternating bar and space and starting with a
     * bar. A key's position in insertion order is its symbol value, so " " is 0, "A" is 33 and
     * "Stop" is 106.
     */
    private LinkedHashMap<String, Integer> barcodesWidthMap = new LinkedHashMap();

    /**
     * The order of the puts defines the symbol values read by indexOf and get, so an entry must
     * sit at its value's position and cannot simply be appended at the end.
     */
    private void populateBarcodeWidthMap()
        {
            barcodesWidthMap.clear();
            barcodesWidthMap.put(" ", 212222);
            barcodesWidthMap.put("!", 222122);
            barcodesWidthMap.put("\"", 222221);
            barcodesWidthMap.put("#", 121223);
            barcodesWidthMap.put("$", 121322);
            barcodesWidthMap.put("%", 131222);
            barcodesWidthMap.put("&", 122213);
            barcodesWidthMap.put("'", 122312);
            barcodesWidthMap.put("(", 132212);
            barcodesWidthMap.put(")", 221213);
            barcodesWidthMap.put("*", 221312);
            barcodesWidthMap.put("+", 231212);
            barcodesWidthMap.put(",", 112232);
            barcodesWidthMap.put("-", 122132);
            barcodesWidthMap.put(".", 122231);
            barcodesWidthMap.put("/", 113222);
            barcodesWidthMap.put("0", 123122);
            barcodesWidthMap.put("1", 123221);
            barcodesWidthMap.put("2", 223211);
            barcodesWidthMap.put("3", 221132);
            barcodesWidthMap.put("4", 221231);
            barcodesWidthMap.put("5", 213212);
            barcodesWidthMap.put("6", 223112);
            barcodesWidthMap.put("7", 312131);
            barcodesWidthMap.put("8", 311222);
            barcodesWidthMap.put("9", 321122);
            barcodesWidthMap.put(":", 321221);
            barcodesWidthMap.put(";", 312212);
            barcodesWidthMap.put("<", 322112);
            barcodesWidthMap.put("=", 322211);
            barcodesWidthMap.put(">", 212123);
            barcodesWidthMap.put("?", 212321);
            barcodesWidthMap.put("@", 232121);
            barcodesWidthMap.put("A", 111323);
            barcodesWidthMap.put("B", 131123);
            barcodesWidthMap.put("C", 131321);
            barcodesWidthMap.put("D", 112313);
            barcodesWidthMap.put("E", 132113);
            barcodesWidthMap.put("F", 132311);
            barcodesWidthMap.put("G", 211313);
            barcodesWidthMap.put("H", 231113);
            barcodesWidthMap.put("I", 231311);
            barcodesWidthMap.put("J", 112133);
            barcodesWidthMap.put("K", 112331);
            barcodesWidthMap.put("L", 132131);
            barcodesWidthMap.put("M", 113123);
            barcodesWidthMap.put("N", 113321);
            barcodesWidthMap.put("O", 133121);
            barcodesWidthMap.put("P", 313121);
            barcodesWidthMap.put("Q", 211331);
            barcodesWidthMap.put("R", 231131);
            barcodesWidthMap.put("S", 213113);
            barcodesWidthMap.put("T", 213311);
            barcodesWidthMap.put("U", 213131);
            barcodesWidthMap.put("V", 311123);
            barcodesWidthMap.put("W", 311321);
            barcodesWidthMap.put("X", 331121);
            barcodesWidthMap.put("Y", 312113);
            barcodesWidthMap.put("Z", 312311);
            barcodesWidthMap.put("[", 332111);
            barcodesWidthMap.put("\\", 314111);
            barcodesWidthMap.put("]", 221411);
            barcodesWidthMap.put("^", 431111);
            barcodesWidthMap.put("_", 111224);
            // Keys from here on have more than one letter, so no single input character can match
            // them; they are reached only as the check symbol through codeKeys.get.
            barcodesWidthMap.put("NUL", 111422);
            barcodesWidthMap.put("SOH", 121124);
            barcodesWidthMap.put("STX", 121421);
            barcodesWidthMap.put("ETX", 141122);
            barcodesWidthMap.put("EOT", 141221);
            barcodesWidthMap.put("ENQ", 112214);
            barcodesWidthMap.put("ACK", 112412);
            barcodesWidthMap.put("BEL", 122114);
            barcodesWidthMap.put("BS", 122411);
            barcodesWidthMap.put("HT", 142112);
            barcodesWidthMap.put("LF", 142211);
            barcodesWidthMap.put("VT", 241211);
            barcodesWidthMap.put("FF", 221114);
            barcodesWidthMap.put("CR", 413111);
            barcodesWidthMap.put("SO", 241112);
            barcodesWidthMap.put("SI", 134111);
            barcodesWidthMap.put("DLE", 111242);
            barcodesWidthMap.put("DC1", 121142);
            barcodesWidthMap.put("DC2", 121241);
            barcodesWidthMap.put("DC3", 114212);
            barcodesWidthMap.put("DC4", 124112);
            barcodesWidthMap.put("NAK", 124211);
            barcodesWidthMap.put("SYN", 411212);
            barcodesWidthMap.put("ETB", 421112);
            barcodesWidthMap.put("CAN", 421211);
            barcodesWidthMap.put("EM", 212141);
            barcodesWidthMap.put("SUB", 214121);
            barcodesWidthMap.put("ESC", 412121);
            barcodesWidthMap.put("FS", 111143);
            barcodesWidthMap.put("GS", 111341);
            barcodesWidthMap.put("RS", 131141);
            barcodesWidthMap.put("US", 114113);
            barcodesWidthMap.put("FNC 3", 114311);
            barcodesWidthMap.put("FNC 2", 411113);
            barcodesWidthMap.put("SHIFT", 411311);
            barcodesWidthMap.put("CODE C", 113141);
            barcodesWidthMap.put("CODE B", 114131);
            barcodesWidthMap.put("FNC 4", 311141);
            barcodesWidthMap.put("FNC 1", 411131);
            // These two entries are not looked up when encoding, because getBarCodeStream writes
            // the same width strings literally. Editing them here alone does not change the drawn
            // start or stop.
            barcodesWidthMap.put("Start A", 211412);
            barcodesWidthMap.put("Start B", 211214);
            barcodesWidthMap.put("Start C", 211232);
            barcodesWidthMap.put("Stop", 2331112);
  }

    /**
     * Returns an image whose long side is (20 + sum of all element widths) * sizeFactor pixels and
     * whose short side is size pixels. text must be non-null, because it is upper-cased directly,
     * and it is looked up one character at a time.
     */
    public BufferedImage getBarCodeStream(String text, int size, int sizeFactor,String orientation)
    {
        populateBarcodeWidthMap();
        String codeString = "";
        // 103 is the map position of "Start A", so the start symbol counts once, at weight 1,
        // before the data.
        int chksum = 103;

        // The table has no lowercase keys, so upper-casing lets lowercase letters reach the
        // uppercase entries.
        text = text.toUpperCase();
        // This list fixes the map's insertion order as an index, so indexOf and get can convert
        // between a key and its symbol value.
        List<String> codeKeys = new ArrayList<>(barcodesWidthMap.keySet());
        for (int x = 0; x < text.length(); x++) {
            String activeKey = String.valueOf(text.charAt(x));
            codeString = codeString + String.valueOf(barcodesWidthMap.get(activeKey));
            // Each character's value is weighted by its 1-based position. For "AB" the sum is 103
            // + 33*1 + 34*2 = 204.
            chksum += codeKeys.indexOf(activeKey) * (x + 1);
        }
        System.out.println(codeString);
        // checksum modulo 103
        int checkValue = chksum - Math.round(chksum /103) * 103;
        System.out.println(checkValue);
        // checkValue is 0..102, so the check symbol can never be Start or Stop.
        String key = codeKeys.get(checkValue);
        System.out.println(key);

        // Continuing the example, value 101 is the "FNC 4" entry, so its widths 311141 follow the
        // data.
        codeString = codeString + String.valueOf(barcodesWidthMap.get(key));
        //Add Start and Stop bits
        
        codeString = "211412"+codeString +"2331112";
        System.out.println(codeString);
        // The total adds 20 modules, a 10-module quiet zone on each side, to the sum of every
        // width digit. In the "AB" example, start, A, B and the check symbol each sum to 11 and
        // the stop to 13, giving 57 + 20 = 77 modules, or 231 pixels at sizeFactor 3.
        int codeLength = 20;
        for(int i=0;i<codeString.length();i++)
        {
            // Each character of codeString is one element width, so every width has to be a single
            // digit.
            codeLength+=Integer.parseInt(String.valueOf(codeString.charAt(i)));
        }
        
        int imgWidth=0;
        int imgHeight=0;
        // Only the exact string "horizontal" puts the bars side by side, and any other value
        // stacks them along y. orientation must not be null.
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

        // location is the start, in modules, of the next element. Starting at 10 leaves the
        // leading quiet zone.
        int location = 10;
        for (int position = 1; position <= codeString.length(); position++) {
            int curSize = location + Integer.parseInt(String.valueOf(codeString.charAt(position - 1)));
            // Odd positions are bars and even positions are spaces. This works because each
            // 6-digit symbol ends on a space, so the next symbol starts on a bar again.
            if (position % 2 == 0)
                g2d.setColor(Color.WHITE);
            else {
                g2d.setColor(Color.BLACK);
            }
            // Each fill reaches past its own element, and the next fill paints over the excess, so
            // left-to-right order matters.
            // In vertical mode, elements are stacked along y as full-width horizontal stripes.
            if(orientation.equals("horizontal"))
                g2d.fill(new Rectangle2D.Double(location*sizeFactor, 0.0D, curSize  * sizeFactor, imgHeight));
            else
                g2d.fill(new Rectangle2D.Double(0.0D, location * sizeFactor, imgWidth, curSize * sizeFactor));
            // location advances by exactly one element width, so each element's pixel edge is
            // location*sizeFactor with no rounding.
            location = curSize;
        }
        // codeString has an odd element count (6 for the start, 6 per symbol, 7 for the stop), so
        // the last fill is an overreaching black bar. This white fill repaints from its end onward
        // to restore the trailing quiet zone.
        g2d.setColor(Color.WHITE);
        if(orientation.equals("horizontal"))
            g2d.fill(new Rectangle2D.Double(location*sizeFactor, 0.0D, location * sizeFactor, imgHeight));
        else
            g2d.fill(new Rectangle2D.Double(0.0D, location * sizeFactor, imgWidth, location * sizeFactor));

        return barcode;
    }

    /**
     * Writes nothing when text is null or empty. The format name handed to ImageIO is the text
     * after the last '.', so "out.png" gives "png", and a path with no dot passes the whole path.
     * An IOException is only printed, so the caller gets no failure signal.
     */
    public void generateBarCode(String filePath, String text, int size, int sizeFactor, String orientation)
    {
        if ((text != null) && (!"".equals(text))) {
            BufferedImage image = getBarCodeStream(text, size, sizeFactor,orientation);
            File outputfile = new File(filePath);

            try
            {
                ImageIO.write(image, filePath.substring(filePath.lastIndexOf('.') + 1), outputfile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
