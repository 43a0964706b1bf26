package lexportal;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.xml.namespace.QName;

import org.apache.axis.configuration.FileProvider;
import org.apache.axis.transport.http.SimpleAxisServer;

/**
 * Stand-in for LexPortal, Cynerix's SOAP service, which cannot be had here:
 * serves lexportal.LexPortal with Axis 1.4's SimpleAxisServer on localhost.
 * The WSDL is the one Axis generates at http://localhost:PORT/axis/services/LexPortal?wsdl
 *
 * Usage: LexPortalServer port [accounts file]
 */
public class LexPortalServer {

    public static final String DIR = "stubs/lexportal/";

    public static SimpleAxisServer start(int port, String accounts, boolean daemon) throws Exception {
        LexPortal.accountsFile = accounts;
        SimpleAxisServer server = new SimpleAxisServer();
        server.setMyConfig(new FileProvider(new FileInputStream(DIR + "lexportal.wsdd")));
        server.setServerSocket(new ServerSocket(port, 50, InetAddress.getByName("localhost")));
        //the WSDL names localhost, not the host name of the machine
        server.getAxisServer().getConfig().getService(new QName("LexPortal")).getServiceDescription()
                .setEndpointURL("http://localhost:" + server.getServerSocket().getLocalPort() + "/axis/services/LexPortal");
        server.start(daemon);
        return server;
    }

    public static void main(String[] args) throws Exception {
        SimpleAxisServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : DIR + "accounts.xml", false);
        System.out.println("LexPortal stand-in: http://localhost:" + server.getServerSocket().getLocalPort() + "/axis/services/LexPortal?wsdl");
    }
}
