/*
 * SAX handler that turns a collections XML document into a list of CollectionsXmlValuesModel, each
 * with a title, id, description and a copied list of its sets. Element text builds up in one
 * builder that every start tag resets. End tags send that text to the open set when there is one,
 * and otherwise to the current collection. Finished sets go into a shared set list, which is
 * emptied when a sets element opens and copied into each collection as it closes.
 */
package com.obvavel.wallpapers_lib;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CollectionXMLParser extends DefaultHandler {

	private List<CollectionsXmlValuesModel> list = null;
	private List<SetsXmlValuesModel> setslist = null;
	CollectionsXmlValuesModel xmlValues = null;
	SetsXmlValuesModel xmlSet = null;

	/**
	 * Returns null until startDocument has run, and afterwards the list built during the parse.
	 */
	public List<CollectionsXmlValuesModel> getParsedData() {
		return this.list;
	}

	StringBuilder builder;

	@Override
	public void startDocument() throws SAXException {
		this.list = new ArrayList<CollectionsXmlValuesModel>();
		this.setslist = new ArrayList<SetsXmlValuesModel>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		builder = new StringBuilder();

		if (localName.equals("collection")) {
			this.xmlValues = new CollectionsXmlValuesModel();
		} else if (localName.equals("set")) {
			this.xmlSet = new SetsXmlValuesModel();
		} else if (localName.equals("sets")) {
			setslist.clear();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		builder.append(new String(ch, start, length));
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("collection")) {
			CollectionsXmlValuesModel tmpxmlValues = new CollectionsXmlValuesModel();
			tmpxmlValues.copy(xmlValues);
			tmpxmlValues.copysets(setslist);
			list.add(tmpxmlValues);
		} else if (localName.equalsIgnoreCase("set")) {
			SetsXmlValuesModel tmpxmlSet = new SetsXmlValuesModel();
			tmpxmlSet.copy(xmlSet);
			setslist.add(tmpxmlSet);
			// Clearing xmlSet sends later title and id text to the collection rather than the
			// closed set.
			xmlSet = null;
		} else if (localName.equalsIgnoreCase("title")) {
			if (xmlSet != null)
				xmlSet.settitle(builder.toString());
			else
				xmlValues.settitle(builder.toString());
		} else if (localName.equalsIgnoreCase("id")) {
			if (xmlSet != null)
				xmlSet.setid(builder.toString());
			else
				xmlValues.setid(builder.toString());
		} else if (localName.equalsIgnoreCase("description")) {
			// Description always goes to the collection, even inside a set.
			xmlValues.setdescription(builder.toString());
		}
	}
}
