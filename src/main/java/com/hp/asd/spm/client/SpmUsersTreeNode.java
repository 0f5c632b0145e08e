/*
 * Represents the tree node that groups users, identified by the fixed ID "Users"; like the
 * single-user node it builds static icons once from the document base on first construction. As an
 * SOResultHandler it ignores successful results and shows a failed operation's message in the
 * client's status line.
 */
package com.hp.asd.spm.client;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;

public class SpmUsersTreeNode extends SpmTreeNode implements SpmConstants, SOResultHandler
{
	public static ImageIcon rpIcon = null;
	public static ImageIcon treeIcon = null;
	private static boolean iconInited = false;
		
	public SpmUsersTreeNode(SpmClient applet, long sqn, String name)
	{
		super(applet, sqn, name);
		if (! iconInited)
		{
			URL docBase = app.getDocumentBase();
			try {
				rpIcon = new ImageIcon(new URL(docBase, "images/users.gif"));
			} catch(MalformedURLException e)
			{
				e.printStackTrace();
			}
			try {
				treeIcon = new ImageIcon(new URL(docBase, "images/users_small.gif"));
			} catch(MalformedURLException e)
			{
				e.printStackTrace();
			}
			iconInited = true;
		}
	}
	
	public String getDisplayType(boolean plural)
	{
		return (plural ? "Users" : "User");
	}
	public String getID()
	{
		return "Users";
	}
	
	/** Obtain users icon */
	public ImageIcon getRpIcon()
	{
		return rpIcon;
	}
	
	public ImageIcon getSmallRpIcon()
	{
		return treeIcon;
	}
	
	public ImageIcon getTreeIcon()
	{
		return treeIcon;
	}
	
	public void handleSOSuccess(Object result)
	{
	}

	public void handleSOException(Exception e)
	{
		// String concatenation turns a null message into "Error - null".
		app.setStatus("Error - " + e.getMessage());
	}

}
