/*
 * Turns a DOM tree into one in-memory String of XML, declared as utf-8, so the whole text is held
 * at once.
 */
package com.cyvivik.mobilesecurity.utils;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Serialises a DOM document into the XML text posted to the servers.
 */
public class XMLToStringParser {

	public String parse(Document document) throws TransformerException {
		// A transformer made without a stylesheet copies the tree unchanged; a new one is made on
		// each call, so no state carries over between documents.
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(document), new StreamResult(writer));
		return writer.toString();
	}
}
