package it.cynerix.database.db;

/**
 * Eccezione per la segnalazione di un errore nel file  DatabaseConfig.xml
 **/

public class DBConfigFileMalformedException extends Exception{

	/**
	 * 
	 * @param cause descrizione dell'errore 
	 */
	public DBConfigFileMalformedException(String cause){
		super(cause);
	}
}
