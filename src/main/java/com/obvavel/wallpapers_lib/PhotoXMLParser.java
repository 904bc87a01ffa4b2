/*
 * SAX handler that turns each photo element into a PhotosXmlValuesModel and collects them in a
 * list, read afterwards through getParsedData. The text of each child element is gathered in
 * builder and stored on the current model when that element closes.
 */
package com.obvavel.wallpapers_lib;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PhotoXMLParser extends DefaultHandler {

	private List<PhotosXmlValuesModel> list = null;
	PhotosXmlValuesModel xmlValues = null;
	StringBuilder builder;



	/**
	 * Null until a parse has started, since the list is only created in startDocument.
	 */
	public List<PhotosXmlValuesModel> getParsedData() {
		return this.list;
	}

	@Override
	public void startDocument() throws SAXException {
		this.list = new ArrayList<PhotosXmlValuesModel>();
	}

	@Override

	public void startElement(String uri, String localName, String qName,Attributes attributes) throws org.xml.sax.SAXException {
		// Reset at every opening tag, so on the closing title tag builder holds only that
		// element's text, e.g. "<title>Sea</title>" gives "Sea".
		builder = new StringBuilder(); 

		if (localName.equals("photo")) {


			this.xmlValues = new PhotosXmlValuesModel();

		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		if (localName.equals("photo")) {
			// The list gets its own copy of the current values rather than the working object.
			PhotosXmlValuesModel tmpxmlValues = new PhotosXmlValuesModel();
			tmpxmlValues.copy(this.xmlValues);
			this.list.add(tmpxmlValues);

		}else if (localName.equalsIgnoreCase("title")) {
			this.xmlValues.settitle(builder.toString());
		}
		else if (localName.equalsIgnoreCase("id")) {
			this.xmlValues.setid(builder.toString());
		}
		else if (localName.equalsIgnoreCase("originalformat")) {
			this.xmlValues.setoriginalformat(builder.toString());
		}
		
		else if (localName.equalsIgnoreCase("url_small")) {
			this.xmlValues.seturl_small(builder.toString());
		}
		else if (localName.equalsIgnoreCase("url_medium")) {
			this.xmlValues.seturl_medium(builder.toString());
		}
		else if (localName.equalsIgnoreCase("url_large")) {
			this.xmlValues.seturl_large(builder.toString());
		}
		else if (localName.equalsIgnoreCase("url_original")) {
			this.xmlValues.seturl_original(builder.toString());
		}
		
		

	}
	@Override
	public void characters(char ch[], int start, int length) throws SAXException {

		builder.append(new String(ch, start, length));


	}




}
