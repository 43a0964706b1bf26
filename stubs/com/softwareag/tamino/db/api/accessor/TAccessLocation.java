package com.softwareag.tamino.db.api.accessor;

/**
 * Stand-in dell'API Java di Tamino (Software AG): la collection a cui si accede.
 **/
public class TAccessLocation {

    private String collection;

    private TAccessLocation(String collection) {
        this.collection = collection;
    }

    public static TAccessLocation newInstance(String collection) {
        return new TAccessLocation(collection);
    }

    public String getCollection() {
        return collection;
    }
}
