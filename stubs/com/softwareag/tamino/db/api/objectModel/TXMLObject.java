package com.softwareag.tamino.db.api.objectModel;

/**
 * Stand-in dell'API Java di Tamino (Software AG): un documento (Element o Document,
 * DOM o JDOM) con il suo ino:id.
 **/
public class TXMLObject {

    private Object element;
    private String id;
    private String docname;

    private TXMLObject(Object element) {
        this.element = element;
    }

    public static TXMLObject newInstance(Object element) {
        return new TXMLObject(element);
    }

    public Object getElement() {
        return element;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDocname(String docname) {
        this.docname = docname;
    }
}
