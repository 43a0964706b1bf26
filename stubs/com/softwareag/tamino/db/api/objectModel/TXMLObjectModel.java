package com.softwareag.tamino.db.api.objectModel;

import com.softwareag.tamino.db.api.objectModel.dom.TDOMObjectModel;
import com.softwareag.tamino.db.api.objectModel.jdom.TJDOMObjectModel;

import java.util.Arrays;
import java.util.Collection;

import org.w3c.dom.Document;

/**
 * Stand-in dell'API Java di Tamino (Software AG): l'object model con cui
 * si leggono i documenti. Sono registrati DOM e JDOM.
 **/
public abstract class TXMLObjectModel {

    public static Collection getRegisteredModels() {
        return Arrays.asList(new TXMLObjectModel[] { TDOMObjectModel.getInstance(), TJDOMObjectModel.getInstance() });
    }

    public abstract String getSpecifier();

    /** L'elemento radice del documento in questo object model. */
    public abstract Object newElement(Document document) throws Exception;
}
