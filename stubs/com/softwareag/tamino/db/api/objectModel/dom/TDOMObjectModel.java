package com.softwareag.tamino.db.api.objectModel.dom;

import com.softwareag.tamino.db.api.objectModel.TXMLObjectModel;

import org.w3c.dom.Document;

/**
 * Stand-in dell'API Java di Tamino (Software AG): l'object model DOM.
 **/
public class TDOMObjectModel extends TXMLObjectModel {

    private static TDOMObjectModel instance = new TDOMObjectModel();

    public static TDOMObjectModel getInstance() {
        return instance;
    }

    public String getSpecifier() {
        return "DOM";
    }

    public Object newElement(Document document) {
        return document.getDocumentElement();
    }
}
