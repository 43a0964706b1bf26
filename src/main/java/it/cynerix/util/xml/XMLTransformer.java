package it.cynerix.util.xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Classe utilitaria utilizzata per fare
 * la conversione di un oggetto in formato
 * XML in formato String e viceversa
 */
public class XMLTransformer {

    /** Feature per disabilitare la risoluzione delle entita' esterne. */
    private static final String EXTERNAL_GENERAL_ENTITIES = "http://xml.org/sax/features/external-general-entities";
    /**
     * Feature URI for external parameter entities, set to false together with the one above on
     * every parser built in this class.
     */
    private static final String EXTERNAL_PARAMETER_ENTITIES = "http://xml.org/sax/features/external-parameter-entities";

    /** Questo metodo permette di convertire
     * un oggetto in formato XML in formato
     * String.
     *
     * @param node
     *
     * @return
     *
     * @throws Exception
     */
    public static String transform (Node node)
        throws Exception {

        // A transformer created without a stylesheet copies the tree unchanged. The node may be a
        // whole Document or any subtree of one.
        TransformerFactory factory = TransformerFactory.newInstance ();
        Transformer transformer = factory.newTransformer ();

        StringWriter sw = new StringWriter ();
        transformer.transform (new DOMSource (node), new StreamResult (sw));

        return sw.toString ();
    }

    /** Questo metodo permette di convertire
     * una stringa in un oggetto in formato
     * XML
     *
     * @param string
     *
     * @return
     *
     * @throws Exception
     */
    public static Node transform (String string)
        throws Exception {

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance ();
        // Both features are set on the factory before newDocumentBuilder, so the builder never
        // fetches external entities. If the implementation lacks a feature, setFeature throws
        // ParserConfigurationException before any parsing starts.
        dbf.setFeature (EXTERNAL_GENERAL_ENTITIES, false);
        dbf.setFeature (EXTERNAL_PARAMETER_ENTITIES, false);
        DocumentBuilder         db = dbf.newDocumentBuilder ();

        ByteArrayInputStream bais = new ByteArrayInputStream (string.getBytes ());

        // db.parse returns a Document, so callers may cast the returned Node to Document.
        return db.parse (bais);
    }

    /** Questo metodo consente di convertire
     * un InputStream in un oggetto in formato
     * XML
     *
     * @param is
     *
     * @return
     *
     * @throws Exception
     */
    public static Node transform (InputStream is)
        throws Exception {

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance ();
        dbf.setFeature (EXTERNAL_GENERAL_ENTITIES, false);
        dbf.setFeature (EXTERNAL_PARAMETER_ENTITIES, false);
        DocumentBuilder         db = dbf.newDocumentBuilder ();

        return db.parse (is);
    }

    /** Questo metodo consente di convertire
     * un oggetto File in un oggetto in formato
     * XML
     *
     * @param file
     *
     * @throws Exception
     */
    public static Node transform (File file)
        throws Exception {

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance ();
        dbf.setFeature (EXTERNAL_GENERAL_ENTITIES, false);
        dbf.setFeature (EXTERNAL_PARAMETER_ENTITIES, false);
        DocumentBuilder         db = dbf.newDocumentBuilder ();
		
        return db.parse (new FileInputStream(file));
    }

    /** Questo metodo consente di convertire
     * un oggetto InputSource in un oggetto in formato
     * XML
     *
     * @param is
     *
     * @return
     *
     * @throws Exception
     */
    public static Node transform (InputSource is)
        throws Exception {

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance ();
        dbf.setFeature (EXTERNAL_GENERAL_ENTITIES, false);
        dbf.setFeature (EXTERNAL_PARAMETER_ENTITIES, false);
        DocumentBuilder         db = dbf.newDocumentBuilder ();

        return db.parse (is);
    }

	/** Questo metodo consente di convertire
     * un oggetto Document di JDOM in un oggetto Stringa
     *
     * @param document
     *
     * @return
     *
     * @throws Exception
     */
    public static String jtransform (Document document)
        throws Exception {

        // The default outputter writes raw format: it adds no indentation and keeps whitespace
        // text exactly as it is in the tree.
        XMLOutputter outputter = new XMLOutputter ();

        StringWriter sw = new StringWriter ();
        outputter.output (document, sw);

        return sw.toString ();
    }

	/** Questo metodo consente di convertire
     * un oggetto Element di JDOM in un oggetto Stringa
     *
     * @param element
     *
     * @return
     *
     * @throws Exception
     */
    public static String jtransform (Element element)
        throws Exception {

        XMLOutputter outputter = new XMLOutputter ();

        StringWriter sw = new StringWriter ();
        // Writing an Element on its own emits no XML declaration, unlike the Document overload.
        outputter.output (element, sw);

        return sw.toString ();
    }

	/** Questo metodo consente di convertire
     * un oggetto Stringa in un oggetto Document di JDom
     *
     * @param str
     *
     * @return
     *
     * @throws Exception
     */
    public static Document jtransform (String str)
        throws Exception {

        SAXBuilder db = new SAXBuilder ();
        // Features are set before build so they reach the SAX parser the builder creates. An
        // unsupported feature shows up as a JDOMException when build runs.
        db.setFeature (EXTERNAL_GENERAL_ENTITIES, false);
        db.setFeature (EXTERNAL_PARAMETER_ENTITIES, false);

        ByteArrayInputStream bais = new ByteArrayInputStream (str.getBytes ());

        return db.build (bais);
    }

	/** Questo metodo consente di convertire
     * un oggetto InputStream in un oggetto JDOM Document
     *
     * @param is
     *
     * @return
     *
     * @throws Exception
     */
    public static Document jtransform (InputStream is)
        throws Exception {

        SAXBuilder db = new SAXBuilder ();
        db.setFeature (EXTERNAL_GENERAL_ENTITIES, false);
        db.setFeature (EXTERNAL_PARAMETER_ENTITIES, false);

        return db.build (is);
    }

	/** Questo metodo consente di convertire
     * un oggetto File in un oggetto JDOM Document
     *
     * @param file
     *
     * @throws Exception
     */
    public static Document jtransform (File file)
        throws Exception {

        SAXBuilder db = new SAXBuilder ();
        db.setFeature (EXTERNAL_GENERAL_ENTITIES, false);
        db.setFeature (EXTERNAL_PARAMETER_ENTITIES, false);

        return db.build (new FileInputStream (file));
    }
    
	/** Questo metodo consente di convertire
     * un oggetto JDOM Document in un File
     *
     * @param document
     * @param filename
     * 
     * @return
     *
     * @throws Exception
     */
    public static File jtransform (Document document, String filename)
        throws Exception {

        XMLOutputter outputter = new XMLOutputter ();
        File aFile = new File(filename);
    
        // FileWriter replaces any existing file of that name. A missing parent directory makes it
        // throw rather than being created.
        FileWriter fw = new FileWriter(aFile);
        outputter.output (document, fw);
        fw.close();
    
        return aFile;
    }
    
	/** Questo metodo consente di convertire
     * un oggetto JDOM Document in un File
     *
     * @param document
     * @param aFile
     * 
     * @return
     *
     * @throws Exception
     */
    public static File jtransform (Document document, File aFile)
        throws Exception {

        XMLOutputter outputter = new XMLOutputter ();
        
        FileWriter fw = new FileWriter(aFile);
        outputter.output (document, fw);
        fw.close();
    
        return aFile;
    }
    
}
