package com.hp.asd.spm.client;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * For a test class that works the client as an administrator: starts the stand-in server and the
 * client as main does, logs in, and stops the server at the end.
 */
public abstract class LoggedInClient
{
    @BeforeClass
    public static void startClient() throws Exception
    {
        Gui.startAndLoad("-d", "A t e O");
        Gui.login();
    }

    @AfterClass
    public static void stopServer() throws Exception
    {
        Gui.server.stop();
    }
}
