/*
 * iText page event that stamps a footer on each finished page: the company line centred at x=315
 * and a page number at x=515, both at y=20 in 14-point Helvetica. number_page goes up before
 * drawing, so a starting value num prints num+1 on the first page.
 */
package com.meltazo.irisklicence.model;

import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

public class EventEndPage extends PdfPageEventHelper {

	int number_page = 0;
	public EventEndPage(int num) {
		number_page = num;
	}
	
	public int getNumber_page() {
		return number_page;
	}

	public void setNumber_page(int number_page) {
		this.number_page = number_page;
	}

	@Override
    public void onEndPage(PdfWriter writer, Document document) {
		number_page++;
		
        try {
    BaseFont bf = BaseFont.createFont("Helvetica", "Cp1252", false);
	 PdfContentByte cb = writer.getDirectContent();
	 
	 cb.beginText();
		cb.setFontAndSize(bf, 14);					
		cb.showTextAligned(PdfContentByte.ALIGN_CENTER, "i Risk Licence Pty Ltd" , 315, 20, 0);					
		cb.showTextAligned(PdfContentByte.ALIGN_CENTER, number_page + "|Page" , 515, 20, 0);
		cb.endText();
        } catch (Exception e) {
        }
        
    }
}
