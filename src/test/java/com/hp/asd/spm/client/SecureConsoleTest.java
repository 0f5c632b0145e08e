package com.hp.asd.spm.client;

import static com.hp.asd.spm.client.Gui.*;
import static org.junit.Assert.*;

import java.awt.Window;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * With the map's security "true", console connections go through the authenticated socket and
 * carry the token from sign-in; a plain token line is refused.
 */
public class SecureConsoleTest
{
    @AfterClass
    public static void stopServer() throws Exception
    {
        server.stop();
    }

    @Test
    public void telnetUsesTheSignInToken() throws Exception
    {
        security = true;
        startAndLoad();
        login();
        TelnetJobsTest.telnet("router1", "Read-Only Access ...");
        Window w = TelnetJobsTest.telnetWindow("router1");
        waitForText(w, "router1 console, simulated by the AMS stand-in.");
        assertTrue(server.agent.users("router1")[0].endsWith(";Read-only"));

        Socket plain = TelnetJobsTest.connect("router1", "sh");
        assertTrue(TelnetJobsTest.read(plain, "Not signed in.").contains("Not signed in."));
    }
}
