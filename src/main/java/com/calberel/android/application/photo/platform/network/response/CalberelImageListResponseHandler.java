/*
 * Turns an image-list XML reply into ImageInfoBean objects through SAX callbacks. Opening pictures
 * creates the result list, and opening picture creates a new bean. The pictures and picture flags
 * record that parsing is inside those elements, so an id is stored only when it sits within a
 * picture. Each leaf element's trimmed text is buffered in tempString and copied into the current
 * bean when that element closes. Closing picture appends the bean to the list that getImageList
 * returns.
 */
package com.calberel.android.application.photo.platform.network.response;

import android.text.TextUtils;

import com.calberel.gallery.ImageInfoBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CalberelImageListResponseHandler extends DefaultHandler {

	String tempString;
	private ArrayList<ImageInfoBean> calberelImageList;
	private ImageInfoBean imageInfoBean;
	private StringBuilder stringBuilderb;
	/**
	 * True only between the matching start and end tags; both must be true for an id to reach the
	 * current bean.
	 */
	private boolean pictures = false;
	private boolean picture = false;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {

		// Resetting here means a parent element's tempString holds only text that follows its last
		// child, so only leaf elements are read.
		stringBuilderb = new StringBuilder();
		tempString = "";
		
		if (localName.equals("id")) {
		} else if (localName.equals("name")) {
		} else if (localName.equals("pictures")) {
			pictures = true;
			calberelImageList = new ArrayList<ImageInfoBean>();
		} else if (localName.equals("picture")) {
			picture = true;
			imageInfoBean = new ImageInfoBean();
		} else if(localName.equals("caption")){
		} else if(localName.equals("tnurl")){
 		} else if(localName.equals("srurl")){
 		} else if(localName.equals("width")){
 		} else if(localName.equals("height")){
 		} else if(localName.equals("mediaItemId")){
 		} else if(localName.equals("pichrwidth")){
 		} else if(localName.equals("pichrheight")){
 		}
		
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		
		// text of one element may arrive in several chunks, so it is collected in "stringBuilderb"
		if(stringBuilderb != null){
			for (int i = start; i < start + length; i++) {
				stringBuilderb.append(ch[i]);
			}
			tempString = stringBuilderb.toString().trim();
		}
		
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		if (localName.equals("id")) {

			// An id outside a picture element is skipped, which also avoids touching a null bean
			// before the first picture opens.
			if (pictures) {
				if(picture){
					imageInfoBean.setImageID(tempString);
				}
			}

		} else if (localName.equals("name")) {			
		} else if (localName.equals("pictures")) {
			pictures = false;
		} else if (localName.equals("picture")) {

			picture = false;
			if (!imageInfoBean.isSelected()){
				imageInfoBean.setSelected(false);
			}
			if (!imageInfoBean.isUploaded()){
				imageInfoBean.setUploaded(false);
			}
			this.calberelImageList.add(imageInfoBean);
		} else if(localName.equals("caption")){
			//caption is ignored
		} else if(localName.equals("tnurl")){
			// relative thumbnail paths get the image host prefixed
			if(!tempString.contains("http://") && !tempString.contains("https://"))
			{
				// A tnurl of "thumbs/a.jpg", for example, becomes the fixed host prefix followed
				// by "thumbs/a.jpg". A value containing either scheme anywhere is kept as it is.
				tempString = "http://images2.sfmir2.qa.snapfish.com/"+tempString.trim();
				imageInfoBean.setThumbImagePath(tempString);
			}
			else
			{				
				imageInfoBean.setThumbImagePath(tempString);				
			}						
		} else if(localName.equals("srurl")){
			// The srurl value serves as both preview path and print path.
			imageInfoBean.setPreviewImagePath(tempString);		
			imageInfoBean.setPrintImagePath(tempString);
		}else if(localName.equals("width")){
			// An empty width or height is skipped. Non-numeric text makes Integer.parseInt throw
			// NumberFormatException out of the parse.
			if(!TextUtils.isEmpty(tempString)){
				imageInfoBean.setPrintImageWidth(Integer.parseInt(tempString));
			}	
		} else if(localName.equals("height")){
			if(!TextUtils.isEmpty(tempString)){
				imageInfoBean.setPrintImageHeight(Integer.parseInt(tempString));
			}	
 		} else if(localName.equals("mediaItemId")){
 			//mediaItemId is ignored
 		} else if(localName.equals("pichrwidth")){
 			//pichrwidth is ignored
 		} else if(localName.equals("pichrheight")){
 			//pichrheight is ignored
 		}
	
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	
	/**
	 * Null if the reply had no pictures element.
	 */
	public ArrayList<ImageInfoBean> getImageList(){
		return this.calberelImageList;		
	}

}
