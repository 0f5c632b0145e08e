/*
 * A telnet window bound to one console tree node, which it notifies when the window closes.
 */
package com.hp.asd.spm.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import com.hp.asd.spm.client.telnet.TelnetWindow;

public class SpmTelnetWindow extends TelnetWindow{

	SpmClient app;

	SpmConsoleTreeNode console;

	public SpmTelnetWindow(SpmClient app, SpmConsoleTreeNode tn, String p)
	{
		super(app,p);
		this.app = app;
		console = tn;

		app.dbgOut('C',"SpmTelnetWindow.init("+console.getName()+")");
		// Both windowClosing and windowClosed call setTelnetWindowClosed, so the console is told
		// on the close request and again once the window has closed.
		addWindowListener(new WindowAdapter()
			{
				public void windowClosed(WindowEvent we)
				{
					super.windowClosed(we);
					app.dbgOut('n',"telnet window closed.");
					console.setTelnetWindowClosed();
				}
				public void windowClosing(WindowEvent we)
				{
					super.windowClosing(we);
					app.dbgOut('n',"telnet window closing.");
					console.setTelnetWindowClosed();
				}
			});
	}
}
