/*
 * Renders the selected card images into one PDF with iText on a 1260 by 1782 point page, written
 * to Ultil.nameFileCard under Ultil.path. createPdf2 opens the document and writer and hands them
 * to createPage1, which lays out three groups in order. Certificate items go one per page, rotated
 * to landscape. Cards with a back image follow as front/back pairs, four rows per page. Front-only
 * cards then follow two per row, continuing on the last page. Each page that starts a group or a
 * fresh grid gets the same header text, icon, two rules and a footer with a running page count k.
 * resizeImage fits each bitmap into its cell before it is encoded as PNG.
 */
package com.meltazo.irisklicence.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.meltazo.irisklicence.R;
import com.meltazo.irisklicence.common.Static;
import com.meltazo.irisklicence.common.Ultil;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

public class CreatePdfCards {
	BaseColor color = new BaseColor(0xFFFFFFFF); 
	ArrayList<ItemNewCard> selectedItem;
	ArrayList<ItemNewCard> selectedItemA4Certifice;
	
	/**
	 * Page size in points. The grid, rules and icon below use absolute coordinates for this size,
	 * so changing it means moving them all.
	 */
	float sizeWidth = 1260;
	float sizeHeight = 1782;
	
	/**
	 * Cell each card thumbnail is fitted into: two columns, starting at padLeft (40) and widimg2
	 * (640), each 580 wide.
	 */
	float widImage = 580;
	float heiImage = 350;
	
	float center = 630;
	/**
	 * The card grid runs from y=100 up to y=1500, exactly four 350-high rows: 1500 - 4*350 = 100.
	 */
	float BottomImage = 100;
	float hei4Image = 1500;
	float padLeft = 40;
	float padRight = 40;
	float marginTopBottom = 20;
	float marginLeftRight = 20;
	float fontNormalsz = 20;
	float fontParasz = 60;
	float fontsizebottom = 28;
	float fontParaSmallsz = 26;
	int sizeicon = 100;
	/**
	 * Lower-left corner of the icon. With sizeicon 100 it reaches (1190,1720), above the upper
	 * rule at move4 (1530).
	 */
	float iconx = 1090;
	float icony = 1620;
	/**
	 * Header and footer rules run from x=30 to x=1230 at y=70 and y=1530.
	 */
	float move1 = 30;
	float move2 = 70;
	float move3 = 1230;
	float move4 = 1530;
	/**
	 * Footer baseline is y=40. The page number sits aligment2 (400) to the right of the page
	 * centre.
	 */
	float aligment1 = 40;
	float aligment2 = 400;
	/**
	 * Box for certificate images before their -90 degree turn, so its 1180 height becomes the
	 * width on the page.
	 */
	float widtha4 = 1420;
	float heighta4 = 1180;
	float widimg2 = 640;
	float wid3 = 1260;
	Context context;
	public CreatePdfCards(Context context, ArrayList<ItemNewCard> selectedItem,
			ArrayList<ItemNewCard> selectedItemA4Certifice) {
		this.context = context;
		this.selectedItem = selectedItem;
		this.selectedItemA4Certifice = selectedItemA4Certifice;
	}
	
	/**
	 * Creates the folder if needed and overwrites the file. The document is closed after the try
	 * block whether or not layout threw; errors are only printed.
	 */
	public void createPdf2(){
		Rectangle pageSize = new Rectangle(sizeWidth, sizeHeight);
		Document document = new Document(pageSize, marginLeftRight, marginLeftRight, marginTopBottom, marginTopBottom);
		try {
			File dir = new File(Ultil.path);
			if(!dir.exists())
				dir.mkdirs();
			File file = new File(dir,Ultil.nameFileCard);
			FileOutputStream fOut = null;
			fOut = new FileOutputStream(file);
			PdfWriter writer = PdfWriter.getInstance(document, fOut);
			
			document.open();
			
			// createPage1 needs the writer for direct drawing and the page width for centring.
			createPage1(document, writer, pageSize.getWidth());
			
		} catch (Exception de) {
			de.printStackTrace();

		}
		document.close();
	}
	
	
	
	/**
	 * Header paragraphs flow through the document, while images, rules and footer text are placed
	 * at absolute coordinates through cb. k counts pages across all three groups, so footer
	 * numbers continue from one group to the next.
	 */
	public void createPage1(Document document, PdfWriter writer, float wid) throws DocumentException, MalformedURLException, IOException {
		PdfContentByte cb = writer.getDirectContent();
		// Built-in Helvetica with Cp1252 encoding, not embedded, used for footer text drawn
		// straight on the content byte.
		BaseFont  bf = BaseFont.createFont("Helvetica", "Cp1252", false);
		
		Font fontNormal = FontFactory.getFont(FontFactory.COURIER, fontNormalsz, Font.NORMAL);
		
		Font paraFont = FontFactory.getFont(FontFactory.TIMES_ROMAN, fontParasz, Font.BOLD);
		Paragraph p1 = new Paragraph(Static.USERNAME, paraFont);
        p1.setAlignment(Paragraph.ALIGN_CENTER);
        // p1 keeps its font object, so the smaller text gets a font of its own.
        paraFont = FontFactory.getFont(FontFactory.TIMES_ROMAN, fontParaSmallsz, Font.BOLD);
        
        Paragraph p2 = new Paragraph("i Risk Licence Disclosure Statement", fontNormal);
        p2.setAlignment(Paragraph.ALIGN_CENTER);
        paraFont.setSize(fontParaSmallsz);
        paraFont.setStyle(Font.BOLD);
        
        
        Paragraph p3 = new Paragraph("I " + Static.USERNAME +" certify these documents are true and correct at time of electronic transfer.", paraFont);
        p3.setAlignment(Paragraph.ALIGN_JUSTIFIED);
        
        Paragraph p31 = new Paragraph("i Risk Licence Pty Ltd takes no responsibility for incorrect data transferred by individual users.", paraFont);
        p31.setAlignment(Paragraph.ALIGN_JUSTIFIED);
        
        //set icon
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_isrisk);
		bitmap = Ultil.getResizedBitmap(bitmap,sizeicon, sizeicon);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		com.itextpdf.text.Image png = com.itextpdf.text.Image.getInstance(stream.toByteArray());
		png.setAbsolutePosition(iconx, icony);
		
		fontNormal.setStyle(Font.NORMAL);
		
		//set image front page ,each image per page with landscape
		
		int k = 0;
		int na4 = selectedItemA4Certifice.size();
		com.itextpdf.text.Image pngtitle ;
		float w;
		float vt ,dis, disH;
		int i;
		// Certificate pages: each item gets a full page with header, rules and footer, then its
		// image turned -90 degrees. newPage then ends the page.
		for(i = 0; i < na4;i++){
			k++;
			document.add(p1);
    		document.add(new Paragraph(" "));
    		document.add(p2);
    		document.add(new Paragraph(" ", fontNormal));
    		document.add(p3);
    		document.add(p31);
    		document.add(png);
			cb.moveTo(move1,  move2);
	        cb.lineTo(move3 , move2);
	        cb.stroke();
			cb.moveTo(move1,  move4);
	        cb.lineTo(move3 , move4);
	        cb.stroke();
	        
	        //set number page
	  		cb.beginText();
			cb.setFontAndSize(bf, fontsizebottom);					
			cb.showTextAligned(PdfContentByte.ALIGN_CENTER, "i Risk Licence" , wid/2, aligment1, 0);					
			cb.showTextAligned(PdfContentByte.ALIGN_CENTER, k + "|Page" , wid/2 + aligment2, aligment1, 0);
			cb.endText();
			Bitmap tmp_bm = Ultil.getBitmapFromArray(selectedItemA4Certifice.get(i).getFrontImage());
			ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
			// Fitted into 1420 by 1174 (resizeImage takes 6 off the height) before rotation.
			tmp_bm = resizeImage(tmp_bm, widtha4, heighta4);
			tmp_bm.compress(Bitmap.CompressFormat.PNG, 100, stream1);
			w = tmp_bm.getHeight();
			// After the -90 rotation the bitmap height is its width on the page, so this centres
			// it horizontally. For example, height 1174 gives (1260-1174-40)/2 = 23 and x = 40+23
			// = 63.
			w = (wid - w - padRight)/2;
		    pngtitle = com.itextpdf.text.Image.getInstance(stream1.toByteArray());
		    
		    pngtitle.setAbsolutePosition(padLeft + w, BottomImage );
			pngtitle.setRotationDegrees(-90);
			document.add(pngtitle);
		    document.newPage();	    
		}
		
		// Cards with a back image go to the paired layout and the rest to the front-only layout.
		// Each list keeps the original order.
		ArrayList<ItemNewCard> arr_two_image = new ArrayList<ItemNewCard>();
		ArrayList<ItemNewCard> arr_one_image = new ArrayList<ItemNewCard>();
		
		int n = selectedItem.size();
		
		for(i = 0; i < n;i++){
			ItemNewCard it = selectedItem.get(i);
			if(it.getBackImage()  != null)
				arr_two_image.add(it);
			else 
				arr_one_image.add(it);
		}
		
		//set front and back images of two-sided cards, four cards per page
		int posImage = 0;
		n = arr_two_image.size();
		for(i = 0; i < n; i++){
			// Starts a new page before the 5th, 9th and later paired cards. The first rows use the
			// page left open after the certificate loop.
			if(i > 3 && i%4 ==0)
				document.newPage();
			// Header, rules and footer are drawn only for the first row on each page, and posImage
			// is reset to row 0.
			if(i%4 ==0){
				document.add(p1);
	    		document.add(new Paragraph(" "));
	    		document.add(p2);
	    		document.add(new Paragraph(" ", fontNormal));
	    		document.add(p3);
	    		document.add(p31);
	    		document.add(png);
				cb.moveTo(move1,  move2);
		        cb.lineTo(move3 , move2);
		        cb.stroke();
				cb.moveTo(move1,  move4);
		        cb.lineTo(move3 , move4);
		        cb.stroke();
		        
		      //set number page
		        k++;
		  		cb.beginText();
				cb.setFontAndSize(bf, fontsizebottom);					
				cb.showTextAligned(PdfContentByte.ALIGN_CENTER, "i Risk Licence" , wid/2, aligment1, 0);					
				cb.showTextAligned(PdfContentByte.ALIGN_CENTER, k + "|Page" , wid/2+aligment2, aligment1, 0);
				cb.endText();
				posImage = 0;
			}
	
			
			ItemNewCard it = arr_two_image.get(i);
			
			//front thumb
			Bitmap tmp_bm = Ultil.getBitmapFromArray(it.getFrontImage());
			ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
			tmp_bm = resizeImage(tmp_bm, widImage, heiImage);
			tmp_bm.compress(Bitmap.CompressFormat.PNG, 0/*ignored for PNG*/, stream1);
			com.itextpdf.text.Image pngtitle1 = com.itextpdf.text.Image.getInstance(stream1.toByteArray());
			// vt is the bottom edge of the row, 1500-(posImage+1)*350, giving 1150, 800, 450 and
			// 100 for rows 0 to 3.
			vt = hei4Image - (posImage+1) * heiImage;
			// dis and disH centre the fitted image in its 580 by 350 cell. For example, a 430 by
			// 344 image gets dis 75 and disH 3.
			dis = (widImage- pngtitle1.getWidth())/2;
			disH =  (heiImage- pngtitle1.getHeight())/2;
			pngtitle1.setAbsolutePosition(padLeft + dis, vt + disH);
			document.add(pngtitle1);
			//back thumb
			tmp_bm = Ultil.getBitmapFromArray(it.getBackImage());
			ByteArrayOutputStream stream11 = new ByteArrayOutputStream();
			tmp_bm = resizeImage(tmp_bm, widImage, heiImage);
			tmp_bm.compress(Bitmap.CompressFormat.PNG, 0/*ignored for PNG*/, stream11);
			pngtitle = com.itextpdf.text.Image.getInstance(stream11.toByteArray());
			dis = (widImage- pngtitle.getWidth())/2;
			disH =  (heiImage- pngtitle.getHeight())/2;
			// The back image goes in the right column, starting at x=640.
			pngtitle.setAbsolutePosition(widimg2 + dis, vt + disH);
			document.add(pngtitle);
			document.add(new Paragraph(" ", fontNormal));
			
			// Line along the top edge of the row, which for row 0 is y=1500.
			cb.moveTo(padLeft, heiImage+ vt);
			cb.lineTo(wid3 - padRight, heiImage+ vt + 1);
			cb.stroke();
			
			posImage++;
			// ve khung
			if(i%4 ==3){ 
				cb.moveTo( padLeft,  BottomImage);
		        cb.lineTo(wid3 - padRight, BottomImage);
		        cb.stroke();
		        
		        cb.moveTo( padLeft,  BottomImage);
		        cb.lineTo(padLeft ,hei4Image);
		        cb.stroke();
		        
		        cb.moveTo( wid3 -padRight,  BottomImage);
		        cb.lineTo(wid3 -padRight,hei4Image);
		        cb.stroke();
		        
		        cb.moveTo( center,  BottomImage);
		        cb.lineTo(center,hei4Image);
		        cb.stroke();
			}
			else if(i==arr_two_image.size() -1){
				cb.moveTo( padLeft,  vt);
		        cb.lineTo(wid3 - padRight, vt);
		        cb.stroke();
		        
		        cb.moveTo( padLeft,  vt);
		        cb.lineTo(padLeft, hei4Image);
		        cb.stroke();
		        
		        cb.moveTo( wid3 -padRight,  vt);
		        cb.lineTo(wid3 -padRight, hei4Image);
		        cb.stroke();
		        
		        cb.moveTo( center,  vt);
		        cb.lineTo(center, hei4Image);
		        cb.stroke();
			}
		}
		
		// one-sided cards, two per row, continuing after the two-sided cards
		int cm = 0;
		n = arr_one_image.size();
		while(cm<n){
			// i keeps its final value from the previous loop (the number of two-sided cards) and
			// posImage counts the rows on the page: a row past the fourth starts a new page, and
			// the first row needs a header when no two-sided card came before.
			if(posImage > 3)
				document.newPage();
			// Example: with 6 paired cards, posImage is 2 here, so the first front-only row lands
			// at vt=450 on the same page with no new header.
			if(cm + i == 0 || posImage > 3){
				document.add(p1);
	    		document.add(new Paragraph(" "));
	    		document.add(p2);
	    		document.add(new Paragraph(" ", fontNormal));
	    		document.add(p3);
	    		document.add(p31);
	    		document.add(png);
				cb.moveTo(move1,  move2);
		        cb.lineTo(move3 , move2);
		        cb.stroke();
				cb.moveTo(move1,  move4);
		        cb.lineTo(move3 , move4);
		        cb.stroke();
		        
		      //set number page
		        k++;
		  		cb.beginText();
				cb.setFontAndSize(bf, fontsizebottom);					
				cb.showTextAligned(PdfContentByte.ALIGN_CENTER, "i Risk Licence" , wid/2, aligment1, 0);					
				cb.showTextAligned(PdfContentByte.ALIGN_CENTER, k + "|Page" , wid/2 + aligment2, aligment1, 0);
				cb.endText();
				posImage = 0;
			}
	
			
			// The next card takes the left cell. vt uses the current posImage, as in the paired
			// loop.
			ItemNewCard it = arr_one_image.get(cm++);
			
			//front thumb
			Bitmap tmp_bm = Ultil.getBitmapFromArray(it.getFrontImage());
			ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
			tmp_bm = resizeImage(tmp_bm, widImage, heiImage);
			tmp_bm.compress(Bitmap.CompressFormat.PNG, 0/*ignored for PNG*/, stream1);
			com.itextpdf.text.Image pngtitle1 = com.itextpdf.text.Image.getInstance(stream1.toByteArray());
			vt = hei4Image - (posImage+1) * heiImage;
			dis = (widImage- pngtitle1.getWidth())/2;
			disH =  (heiImage- pngtitle1.getHeight())/2;
			pngtitle1.setAbsolutePosition(padLeft + dis, vt + disH);
			document.add(pngtitle1);
			//front thumb of the next card in the second column
			if(cm < n ){
				it = arr_one_image.get(cm++);
				tmp_bm = Ultil.getBitmapFromArray(it.getFrontImage());
				ByteArrayOutputStream stream11 = new ByteArrayOutputStream();
				tmp_bm = resizeImage(tmp_bm, widImage, heiImage);
				tmp_bm.compress(Bitmap.CompressFormat.PNG, 0/*ignored for PNG*/, stream11);
				pngtitle = com.itextpdf.text.Image.getInstance(stream11.toByteArray());
				dis = (widImage- pngtitle.getWidth())/2;
				disH =  (heiImage- pngtitle.getHeight())/2;
				pngtitle.setAbsolutePosition(widimg2 + dis, vt + disH);
				document.add(pngtitle);
				document.add(new Paragraph(" ", fontNormal));
				
				cb.moveTo(padLeft, heiImage+ vt);
				cb.lineTo(wid3 - padRight, heiImage+ vt + 1);
				cb.stroke();
				
				posImage++;
			}
			
			
			
			// ve khung
			if(posImage > 3){ 
				cb.moveTo( padLeft,  BottomImage);
		        cb.lineTo(wid3 - padRight, BottomImage);
		        cb.stroke();
		        
		        cb.moveTo( padLeft,  BottomImage);
		        cb.lineTo(padLeft ,hei4Image);
		        cb.stroke();
		        
		        cb.moveTo( wid3 -padRight,  BottomImage);
		        cb.lineTo(wid3 -padRight,hei4Image);
		        cb.stroke();
		        
		        cb.moveTo( center,  BottomImage);
		        cb.lineTo(center,hei4Image);
		        cb.stroke();
			}
			else if(cm == n){
				cb.moveTo( padLeft,  vt);
		        cb.lineTo(wid3 - padRight, vt);
		        cb.stroke();
		        
		        cb.moveTo( padLeft,  vt);
		        cb.lineTo(padLeft, hei4Image);
		        cb.stroke();
		        
		        cb.moveTo( wid3 -padRight,  vt);
		        cb.lineTo(wid3 -padRight, hei4Image);
		        cb.stroke();
		        
		        cb.moveTo( center,  vt);
		        cb.lineTo(center, hei4Image);
		        cb.stroke();
			}
		}
		
	}

	/**
	 * Scales bm to fit inside widImage by heiImage-6 and keeps its aspect ratio, so the fit box is
	 * 6 points shorter than the given height.
	 */
	private Bitmap resizeImage(Bitmap bm, float widImage, float heiImage) {
		float wid = bm.getWidth();
		float hei = bm.getHeight();
		heiImage -= 6;
		float ratiopdf = (float)heiImage/widImage;
		float ratioBm = (float) hei/wid;
		float resultheight;
		float resultwidth;
		Bitmap bmRs;
		// A bitmap proportionally taller than the box gets its height capped and its width
		// follows; otherwise the width is capped. Example: 1000 by 800 into 580 by 344 gives
		// ratios 0.8 > 0.593, so the result is 344 high and 430 wide.
		if(ratioBm > ratiopdf){
			resultheight = heiImage;
			resultwidth = resultheight/ratioBm;
			// Ultil.getResizedBitmap is called with height before width.
			bmRs = Ultil.getResizedBitmap(bm,(int) resultheight,(int)resultwidth);
		}
		else{
			resultwidth = widImage;
			resultheight = ratioBm * resultwidth;
			bmRs = Ultil.getResizedBitmap(bm,(int) resultheight,(int)resultwidth);
		}
		heiImage +=6;
		return bmRs;
	}
	
	
}
