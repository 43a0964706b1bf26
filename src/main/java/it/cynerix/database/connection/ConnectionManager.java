package it.cynerix.database.connection;

/**
 * Gestore di connessioni al database. Non dipende dal tipo di object model scelto.
 * @see ConnectionManagerFactory
 * <p></p>
 * La connessione ad un database si pu&ograve; instaurare in vari modi.
 * Tramite questa interfaccia un generico database manager pu&ograve;
 * ottenere una riferimento ad un oggetto di tipo <code>ConnectionManager</code> che qualunque
 * sia la sua implementazione permette al database manager di ottenere una connessione (chiamando il metodo <code>createConnection</code>)
 * e di rilasciarla quando non serve piů chiamando il metodo <code>releaseConnection</code>
 * <p></p>
 * <ul>
 *  <li>simple : crea una connessione a runtime ad ogni richiesta</li>
 *  <li>pool : implementa una pool da cui recuperare un connessione, se questa e' presente non se ne crea una ad ogni richiesta</li>
 * </ul>
 * <p></p>
 * ConnectionManager in casi diversi implementa due tipi di politiche diverse per la gestione della connessione al database.
 * <p></p>
 **/

public interface ConnectionManager{

    /**
     * Chiama la creazione di un connessione alla sorgente dati con i dati ricavati
     * dal sistema di gestione della configurazione
     */
        public Object createConnection(String poolOrDBName)
        throws Exception;

    /**
     * Rilascia una connessione alla sorgente dati
     */
        public void releaseConnection(Object connectionInstance)
        throws Exception;
}
