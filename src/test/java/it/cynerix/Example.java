/*
 * Stores a book in collection library through TaminoDatabaseImpl, selects it back by its title
 * with XPath and prints the first match as text. It then opens a LexSoapJConnector session on the
 * LexPortal service at local port 8089, prints the version, domain URL and course path, and
 * disconnects.
 */
package it.cynerix;

import it.cynerix.database.db.TaminoDatabaseImpl;
import it.cynerix.util.rpc.LexSoapJConnector;
import it.cynerix.util.xml.XMLTransformer;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class Example {

    public static void main(String[] args) throws Exception {
        TaminoDatabaseImpl db = new TaminoDatabaseImpl();   // legge ./DatabaseConfig.xml
        Document doc = (Document)XMLTransformer.transform("<book><title>Promessi sposi</title></book>");
        db.insert("library", doc);
        List books = db.select("library", "/book[title='Promessi sposi']");
        // get(0) needs at least one match; if the select finds nothing, the List throws
        // IndexOutOfBoundsException here.
        System.out.println(XMLTransformer.transform((Node)books.get(0)));

        // LexPortal: lo stand-in deve essere avviato sulla porta 8089
        LexSoapJConnector lex = new LexSoapJConnector("http://localhost:8089/axis/services/LexPortal?wsdl",
                "urn:LexPortal", "LexPortalService", "LexPortal");
        lex.connect("cynerix", "admin", "admin");
        System.out.println(lex.getVersion() + ": " + lex.getLexDomainInfo().getDomainURL()
                + ", courses in " + lex.getLexDomainInfo().getCourseDomainPath());
        lex.disconnect();
    }
}
