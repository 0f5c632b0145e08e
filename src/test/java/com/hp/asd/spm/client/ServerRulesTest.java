package com.hp.asd.spm.client;

import static org.junit.Assert.*;

import java.net.URL;

import org.apache.soap.SOAPException;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

import com.hp.asd.spm.client.proxy.CSAServiceBinding;
import com.hp.asd.spm.common.PackageInfo;
import com.hp.asd.spm.common.access.CSAUser;

import standin.ams.AmsServer;

/**
 * The rules the server jobs rest on, through the client's SOAP binding: the session from enter,
 * the queue of update packets and their acknowledgement, roles at login.
 */
public class ServerRulesTest
{
    static AmsServer server;
    static final String ME = System.getProperty("user.name");

    @BeforeClass
    public static void startServer() throws Exception
    {
        server = new AmsServer(false);
    }

    @AfterClass
    public static void stopServer() throws Exception
    {
        server.stop();
    }

    static CSAServiceBinding connected() throws Exception
    {
        CSAServiceBinding b = new CSAServiceBinding();
        b.setEndPoint(new URL("http://localhost:8080/spm/servlet/rpcrouter"));
        assertTrue(b.connect());
        return b;
    }

    @Test
    public void callsNeedTheSessionFromEnter() throws Exception
    {
        CSAServiceBinding b = new CSAServiceBinding();
        b.setEndPoint(new URL("http://localhost:8080/spm/servlet/rpcrouter"));
        try {
            b.getVersion();
            fail("a call before enter must fail");
        } catch (SOAPException e) {
            assertTrue(e.getMessage().contains("Connection not established"));
        }
        CSAServiceBinding other = connected();
        b = connected();
        assertNotEquals(other.getSessionId(), b.getSessionId());
        assertEquals(PackageInfo.getImplementationVersion(), b.getVersion());
    }

    @Test
    public void packetsStayUntilAcknowledged() throws Exception
    {
        CSAServiceBinding b = connected();
        server.state.refreshPlatform("P001");
        assertNotNull(b.getUpdate());
        b.getSystemMap();
        assertNull("the map holds the changes before it", b.getUpdate());
        server.state.refreshPlatform("P001");
        Element packet = b.getUpdate();
        String id = packet.getAttribute("packetID");
        assertEquals("P001.pmap", ((Element) packet.getElementsByTagName("PropertyMap").item(0)).getAttribute("ID"));
        assertEquals(id, b.getUpdate().getAttribute("packetID"));
        b.ackUpdate(id);
        assertNull(b.getUpdate());
    }

    @Test
    public void loginGivesTheRoleOfTheUsersTable() throws Exception
    {
        String before = (String) server.state.userRoles().get(ME);
        server.state.setUser(ME, "operator");
        try {
            CSAServiceBinding b = connected();
            CSAUser user = b.login();
            assertEquals(ME, user.getUserId());
            assertEquals("operator", user.getRole());
            assertEquals("guest", b.logout().getRole());
            try {
                b.setUser(new CSAUser("bob", "superuser"));
                fail("an unknown role must be refused");
            } catch (SOAPException e) {
                assertTrue(e.getMessage().contains("Unknown access role"));
            }
        } finally {
            if (before != null)
                server.state.setUser(ME, before);
            else
                server.state.removeUser(ME);
        }
    }
}
