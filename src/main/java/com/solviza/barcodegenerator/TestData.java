/*
 * Renders one Code39 barcode to a JPEG file: no caption, 30 pixels tall, 3 pixels per module.
 */
package com.solviza.barcodegenerator;

public class TestData
{
  public static void main(String[] args)
  {
      Code39 obj = new Code39();
        String fName="C:\\Users\\user\\Desktop\\Barcode.jpg";
        obj.generateBarCode(fName,"Ghanta",30,3,"horizontal",false);
  }
}
