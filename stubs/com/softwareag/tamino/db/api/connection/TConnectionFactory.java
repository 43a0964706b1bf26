package com.softwareag.tamino.db.api.connection;

/**
 * Stand-in dell'API Java di Tamino (Software AG) e del Tamino XML Server:
 * crea le connessioni al database in memoria indicato dall'URI.
 **/
public class TConnectionFactory {

    private static TConnectionFactory instance = new TConnectionFactory();

    public static TConnectionFactory getInstance() {
        return instance;
    }

    public TConnection newConnection(String databaseURI) {
        return new TConnection(databaseURI, null);
    }
}
