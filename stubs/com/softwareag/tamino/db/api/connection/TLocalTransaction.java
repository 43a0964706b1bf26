package com.softwareag.tamino.db.api.connection;

/**
 * Stand-in dell'API Java di Tamino (Software AG) e del Tamino XML Server:
 * transazione locale di una connessione.
 **/
public class TLocalTransaction {

    private TConnection connection;

    TLocalTransaction(TConnection connection) {
        this.connection = connection;
    }

    public void commit() {
        connection.endTransaction(true);
    }

    public void rollback() {
        connection.endTransaction(false);
    }
}
