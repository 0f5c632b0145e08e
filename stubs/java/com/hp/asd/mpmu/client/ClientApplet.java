// Stand-in for the AMU (MPMU) program: a plain window that shows what it was started with.
package com.hp.asd.mpmu.client;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Plain stand-in for the AMU client, which is a program of its own: a window listing the
 * key=value parameters it was created with.
 */
public class ClientApplet
{
    private final JFrame frame;

    private ClientApplet(String[] params, int width, int height)
    {
        boolean editor = false;
        for (int i = 0; i < params.length; i++)
            editor |= params[i].equals("configurationEditor=true");
        frame = new JFrame(editor ? "AMU Visual Editor" : "AMU");
        frame.getContentPane().add(new JScrollPane(new JList(params)));
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setSize(width, height);
    }

    public static ClientApplet CreateClient(String[] params, int width, int height)
    {
        ClientApplet client = new ClientApplet(params, width, height);
        client.frame.setVisible(true);
        return client;
    }

    public JFrame GetFrame()
    {
        return frame;
    }

    public void CloseClient(boolean exit)
    {
        frame.dispose();
    }
}
