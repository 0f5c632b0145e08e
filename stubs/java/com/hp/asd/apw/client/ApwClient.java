// Stand-in for the APW program: a plain window that shows what it was started with.
package com.hp.asd.apw.client;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Plain stand-in for the APW client, which is a program of its own: a window naming the
 * platform, host and user it was opened for.
 */
public class ApwClient
{
    private final JFrame frame;

    public ApwClient(String host, String userName, String platformName, boolean isApplet)
    {
        frame = new JFrame("APW - " + platformName);
        frame.getContentPane().add(new JLabel("<html>APW stand-in<br>Platform: " + platformName
            + "<br>Host: " + host + "<br>User: " + userName + "<br>Applet: " + isApplet
            + "</html>", SwingConstants.CENTER));
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setSize(400, 200);
        frame.setVisible(true);
    }

    public void exitApplication()
    {
        frame.dispose();
    }
}
