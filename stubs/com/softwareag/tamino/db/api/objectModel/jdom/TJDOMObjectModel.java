package com.softwareag.tamino.db.api.objectModel.jdom;

import com.softwareag.tamino.db.api.objectModel.TXMLObjectModel;

import org.jdom.input.DOMBuilder;
import org.w3c.dom.Document;

/**
 * Stand-in dell'API Java di Tamino (Software AG): l'object model JDOM.
 **/
public class TJDOMObjectModel extends TXMLObjectModel {

    private static TJDOMObjectModel instance = new TJDOMObjectModel();

    public static TJDOMObjectModel getInstance() {
        return instance;
    }

    public String getSpecifier() {
        return "JDOM";
    }

    public Object newElement(Document document) {
        return new DOMBuilder().build(document).getRootElement();
    }
}
