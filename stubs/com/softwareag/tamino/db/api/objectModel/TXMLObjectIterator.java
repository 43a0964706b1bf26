package com.softwareag.tamino.db.api.objectModel;

import java.util.Iterator;

/**
 * Stand-in dell'API Java di Tamino (Software AG): scorre i documenti di una risposta.
 **/
public class TXMLObjectIterator {

    private Iterator objects;

    public TXMLObjectIterator(Iterator objects) {
        this.objects = objects;
    }

    public boolean hasNext() {
        return objects.hasNext();
    }

    public TXMLObject next() {
        return (TXMLObject)objects.next();
    }
}
