/*
 * Answers queries, inserts, updates and deletes in-process: each XPath is compiled with
 * javax.xml.xpath and run over every document that the TConnection holds for the collection,
 * whereas the real Tamino accessor sends these requests to a Tamino server. Matches come back as
 * copies, with the ino:id taken off the root element and set as the object's id.
 */
package com.softwareag.tamino.db.api.accessor;

import com.softwareag.tamino.db.api.connection.TConnection;
import com.softwareag.tamino.db.api.objectModel.TXMLObject;
import com.softwareag.tamino.db.api.objectModel.TXMLObjectModel;
import com.softwareag.tamino.db.api.response.TResponse;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.jdom.output.XMLOutputter;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stand-in dell'API Java di Tamino (Software AG) e del Tamino XML Server:
 * query XPath, insert, update e delete sui documenti di una collection.
 * Ogni documento porta il suo ino:id come attributo dell'elemento radice,
 * nel namespace di Tamino (prefisso ino nelle query).
 **/
public class TXMLObjectAccessor {

    public static final String INO = "http://namespaces.softwareag.com/tamino/response2";

    private TConnection connection;
    private String collection;
    private TXMLObjectModel model;

    public TXMLObjectAccessor(TConnection connection, TAccessLocation location, TXMLObjectModel model) {
        this.connection = connection;
        this.collection = location.getCollection();
        this.model = model;
    }

    /** Copie dei documenti selezionati dalla query, ciascuno con il suo id. */
    public TResponse query(TQuery query) throws Exception {
        List objects = new ArrayList();
        for (Iterator i = matching(query).entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry)i.next();
            Document copy = (Document)((Document)e.getValue()).cloneNode(true);
            copy.getDocumentElement().removeAttributeNS(INO, "id");
            TXMLObject object = TXMLObject.newInstance(model.newElement(copy));
            object.setId(e.getKey().toString());
            objects.add(object);
        }
        return new TResponse("0", objects);
    }

    public TResponse insert(TXMLObject object) throws Exception {
        Integer id = connection.newId(collection);
        connection.write(collection, id, toDocument(object.getElement(), id));
        return new TResponse("0", Collections.EMPTY_LIST);
    }

    /** Sostituisce il documento con l'id dell'oggetto. */
    public TResponse update(TXMLObject object) throws Exception {
        Integer id;
        try {
            id = Integer.valueOf(object.getId());
        } catch (NumberFormatException e) {
            return new TResponse("1", Collections.EMPTY_LIST);
        }
        if (!connection.documents(collection).containsKey(id)) {
            return new TResponse("1", Collections.EMPTY_LIST);
        }
        connection.write(collection, id, toDocument(object.getElement(), id));
        return new TResponse("0", Collections.EMPTY_LIST);
    }

    /** Cancella i documenti selezionati dalla query. */
    public TResponse delete(TQuery query) throws Exception {
        Map found = matching(query);
        for (Iterator i = found.keySet().iterator(); i.hasNext();) {
            connection.write(collection, (Integer)i.next(), null);
        }
        return new TResponse(found.isEmpty() ? "1" : "0", Collections.EMPTY_LIST);
    }

    private TreeMap matching(TQuery query) throws Exception {
        XPath xpath = XPathFactory.newInstance().newXPath();
        xpath.setNamespaceContext(new NamespaceContext() {
            public String getNamespaceURI(String prefix) {
                return "ino".equals(prefix) ? INO : XMLConstants.NULL_NS_URI;
            }
            public String getPrefix(String uri) {
                return INO.equals(uri) ? "ino" : null;
            }
            public Iterator getPrefixes(String uri) {
                return Collections.singletonList(getPrefix(uri)).iterator();
            }
        });
        XPathExpression expression = xpath.compile(query.getExpression());
        TreeMap found = new TreeMap();
        for (Iterator i = connection.documents(collection).entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry)i.next();
            if (((NodeList)expression.evaluate(e.getValue(), XPathConstants.NODESET)).getLength() > 0) {
                found.put(e.getKey(), e.getValue());
            }
        }
        return found;
    }

    /** Copia in un nuovo Document DOM, con il suo ino:id, di un Element o Document DOM o JDOM. */
    private static Document toDocument(Object xml, Integer id) throws Exception {
        String text;
        if (xml instanceof org.jdom.Document) {
            text = new XMLOutputter().outputString((org.jdom.Document)xml);
        } else if (xml instanceof org.jdom.Element) {
            text = new XMLOutputter().outputString((org.jdom.Element)xml);
        } else {
            StringWriter sw = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource((org.w3c.dom.Node)xml), new StreamResult(sw));
            text = sw.toString();
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
        doc.getDocumentElement().setAttributeNS(INO, "ino:id", id.toString());
        return doc;
    }
}
