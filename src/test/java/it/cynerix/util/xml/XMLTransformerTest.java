/*
 * Round-trips one XML string through XMLTransformer, with transform for DOM and jtransform for
 * JDOM, including writing a JDOM document to a file and parsing it back.
 */
package it.cynerix.util.xml;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.jdom.Document;
import org.junit.Test;
import org.w3c.dom.Node;

public class XMLTransformerTest {

    private static final String XML = "<book lang=\"it\"><title>Il Principe</title></book>";

    @Test
    public void convertsWithDom() throws Exception {
        Node node = XMLTransformer.transform(XML);
        assertEquals("Il Principe", ((org.w3c.dom.Document)node).getElementsByTagName("title").item(0).getTextContent());
        String text = XMLTransformer.transform(node);
        // DOM output begins with an XML declaration, so only the text after ?> is compared. That
        // text must match exactly, with no added whitespace.
        assertEquals(XML, text.substring(text.indexOf("?>") + 2));
    }

    @Test
    public void convertsWithJdom() throws Exception {
        Document doc = XMLTransformer.jtransform(XML);
        assertEquals("Il Principe", doc.getRootElement().getChildText("title"));
        // JDOM element output carries no declaration, so it is compared whole.
        assertEquals(XML, XMLTransformer.jtransform(doc.getRootElement()));
        File file = new File("target/jdom-" + System.nanoTime() + ".xml");
        XMLTransformer.jtransform(doc, file.getPath());
        assertEquals(XML, XMLTransformer.jtransform(XMLTransformer.jtransform(file).getRootElement()));
    }
}
