/*
 * Contract for objects that can render themselves as a DOM Element.
 */
package com.cyvivik.mobilesecurity.utils;

import org.w3c.dom.Element;

public interface IXMLElement {
	public Element toXMLElement();
}
