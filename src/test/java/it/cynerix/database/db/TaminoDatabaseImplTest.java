/*
 * Exercises TaminoDatabaseImpl on the configured database: insert and XPath select, update and
 * delete through the xid attribute that select puts on each result, local transactions, the JDOM
 * object model and a one-connection pool. Separate instances see the same stored documents, as the
 * transaction test shows by reading one instance's commit through another. For that reason each
 * test uses its own collection name, which keeps counts and ids independent.
 */
package it.cynerix.database.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.cynerix.util.xml.XMLTransformer;

import java.util.List;

import org.junit.Test;
import org.w3c.dom.Element;

public class TaminoDatabaseImplTest {

    /**
     * The title is pasted into the markup unescaped, so it must not contain XML special
     * characters.
     */
    private static Object book(String title) throws Exception {
        return XMLTransformer.transform("<book><title>" + title + "</title></book>");
    }

    private static String title(Object book) {
        return ((Element)book).getElementsByTagName("title").item(0).getTextContent();
    }

    @Test
    public void insertsAndSelectsWithXid() throws Exception {
        TaminoDatabaseImpl db = new TaminoDatabaseImpl();
        assertTrue(db.insert("select", book("Inferno")));
        assertTrue(db.insert("select", book("Purgatorio")));
        List found = db.select("select", "/book[title='Purgatorio']");
        assertEquals(1, found.size());
        assertEquals("Purgatorio", title(found.get(0)));
        // Purgatorio is the second document inserted into collection select, and ids count from 1
        // per collection, so its xid is 2.
        assertEquals("2", ((Element)found.get(0)).getAttribute("xid"));
    }

    @Test
    public void updatesThroughTheXidOfASelectedElement() throws Exception {
        TaminoDatabaseImpl db = new TaminoDatabaseImpl();
        db.insert("update", book("Bozza"));
        Element selected = (Element)db.select("update", "/book").get(0);
        selected.getElementsByTagName("title").item(0).setTextContent("Finale");
        // Update finds the stored document to replace through the xid that select put on the
        // element.
        assertTrue(db.update("update", selected));
        List books = db.select("update", "/book");
        assertEquals(1, books.size());
        assertEquals("Finale", title(books.get(0)));

        Element missing = (Element)books.get(0);
        missing.setAttribute("xid", "999");
        // No document has xid 999, so there is nothing to replace and update reports false.
        assertFalse(db.update("update", missing));
    }

    @Test
    public void deletesByIdAndByXPath() throws Exception {
        TaminoDatabaseImpl db = new TaminoDatabaseImpl();
        db.insert("delete", book("Uno"));
        db.insert("delete", book("Due"));
        db.insert("delete", book("Tre"));
        String xid = ((Element)db.select("delete", "/book[title='Uno']").get(0)).getAttribute("xid");
        // The first delete removes the document and returns true, and the second finds none and
        // returns false; delete2 behaves the same way by XPath.
        assertTrue(db.delete("delete", xid));
        assertFalse(db.delete("delete", xid));
        assertTrue(db.delete2("delete", "/book[title='Due']"));
        assertFalse(db.delete2("delete", "/book[title='Due']"));
        List left = db.select("delete", "/book");
        assertEquals(1, left.size());
        assertEquals("Tre", title(left.get(0)));
    }

    @Test
    public void commitsAndRollsBackTransactions() throws Exception {
        TaminoDatabaseImpl db = new TaminoDatabaseImpl();
        TaminoDatabaseImpl other = new TaminoDatabaseImpl();
        db.beginTransaction();
        db.insert("tx", book("Confermato"));
        // Inside the transaction only db sees its own insert, while other reads the committed
        // state until commit.
        assertEquals(1, db.select("tx", "/book").size());
        assertEquals(0, other.select("tx", "/book").size());
        db.commit();
        assertEquals(1, other.select("tx", "/book").size());

        db.beginTransaction();
        db.insert("tx", book("Annullato"));
        db.delete2("tx", "/book[title='Confermato']");
        // Rollback drops both pending changes, the insert of Annullato and the deletion of
        // Confermato.
        db.rollback();
        List books = other.select("tx", "/book");
        assertEquals(1, books.size());
        assertEquals("Confermato", title(books.get(0)));
    }

    @Test
    public void worksWithTheJdomModel() throws Exception {
        DBConfig.getInstance();
        // The JDOM model takes a JDOM Document on insert, returns org.jdom.Element from select and
        // accepts that element back on update.
        TaminoDatabaseImpl db = new TaminoDatabaseImpl(Database.SIMPLE, DBConfig.getDatabaseURI(), TaminoDatabaseImpl.JDOM);
        assertTrue(db.insert("jdom", XMLTransformer.jtransform("<book><title>Decameron</title></book>")));
        org.jdom.Element book = (org.jdom.Element)db.select("jdom", "/book").get(0);
        assertEquals("Decameron", book.getChildText("title"));
        book.getChild("title").setText("Canzoniere");
        assertTrue(db.update("jdom", book));
        assertEquals("Canzoniere", ((org.jdom.Element)db.select("jdom", "/book").get(0)).getChildText("title"));
    }

    @Test
    public void poolGivesBackConnectionsAndTimesOut() throws Exception {
        // MaxConnections 1 makes any second user wait up to TimeOut for the single connection.
        String userDir = DBConfigTest.useConfig("<ConnectionType>Pool</ConnectionType><DatabaseURI>pooldb</DatabaseURI>"
                + "<Pool><PoolName>test</PoolName><InitConnections>1</InitConnections>"
                + "<MaxConnections>1</MaxConnections><TimeOut>200</TimeOut></Pool>");
        try {
            poolWorks();
        } finally {
            DBConfigTest.restore(userDir);
        }
    }

    private void poolWorks() throws Exception {
        TaminoDatabaseImpl db = new TaminoDatabaseImpl();
        TaminoDatabaseImpl other = new TaminoDatabaseImpl();
        assertTrue(db.insert("pool", book("Rime")));
        assertEquals(1, db.select("pool", "/book").size());
        try {
            // The unbalanced XPath makes select throw. If its connection were not returned,
            // beginTransaction below would find the pool empty.
            other.select("pool", "/book[");
            fail();
        } catch (Exception e) {
            //atteso: espressione errata, la connessione torna comunque al pool
        }

        // The transaction holds the pool's only connection until commit, so the select by other
        // waits for TimeOut and throws.
        db.beginTransaction();
        try {
            other.select("pool", "/book");
            fail("the only connection of the pool is in use");
        } catch (Exception e) {
            //atteso: timeout
        }
        db.commit();
        // After commit the connection is free again, and other sees Rime, which was inserted
        // before the transaction.
        assertEquals(1, other.select("pool", "/book").size());
    }
}
