package com.softwareag.tamino.db.api.response;

import com.softwareag.tamino.db.api.objectModel.TXMLObjectIterator;

import java.util.List;

/**
 * Stand-in dell'API Java di Tamino (Software AG): la risposta ad una operazione.
 * Il valore di ritorno e' "0" se l'operazione e' stata eseguita.
 **/
public class TResponse {

    private String returnValue;
    private List objects;

    public TResponse(String returnValue, List objects) {
        this.returnValue = returnValue;
        this.objects = objects;
    }

    public String getReturnValue() {
        return returnValue;
    }

    public TXMLObjectIterator getXMLObjectIterator() {
        return new TXMLObjectIterator(objects.iterator());
    }
}
