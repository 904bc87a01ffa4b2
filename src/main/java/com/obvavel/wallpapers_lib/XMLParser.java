/*
 * Builds notification models from a SAX parse: each notification start tag adds a new model to the
 * list, text is gathered in a builder, and endElement copies it into the latest model by the
 * child's name.
 */
package com.obvavel.wallpapers_lib;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for notification messages: one model per notification element, filled from the text
 * of its title, content and showicon children.
 */
public class XMLParser extends DefaultHandler {

	List<XmlValuesModel> list = null;
	XmlValuesModel xmlValues = null;
	StringBuilder builder;

	@Override
	public void startDocument() throws SAXException {
		this.list = new ArrayList<XmlValuesModel>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		// A fresh builder at each start tag means endElement sees only the text since the last
		// opening tag, so an element's value holds its own text and not its parent's.
		builder = new StringBuilder();

		if (localName.equals("notification")) {
			this.xmlValues = new XmlValuesModel();
			this.list.add(this.xmlValues);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("title")) {
			this.xmlValues.settitle(builder.toString());
		} else if (localName.equalsIgnoreCase("content")) {
			this.xmlValues.setcontent(builder.toString());
		} else if (localName.equalsIgnoreCase("showicon")) {
			this.xmlValues.setshowicon(builder.toString());
		}
	}

	@Override
	public void characters(char ch[], int start, int length) throws SAXException {
		builder.append(new String(ch, start, length));
	}
}
