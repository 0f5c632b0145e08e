package com.hp.asd.spm.client;

import com.hp.asd.spm.common.discovery.SystemMapConstants;

/**
 * Tree node for one console of a platform. Its ID has the form "<PlatformID>:<console number>".
 */
public class SpmPlatformConsoleTreeNode
    extends SpmConsoleTreeNode
    implements SpmConstants, SystemMapConstants {
    // Element-like constructor

    public SpmPlatformConsoleTreeNode(SpmClient app, long databaseID,
                            String elementName, SpmElement element, String consoleType) {
        super(app, databaseID, elementName, element, consoleType);
        app.dbgOut("E@", "SpmPlatformConsoleTreeNode.init(" + getName() + " "
                + cType + ") passed SpmElement");
    }
    // DB query style constructor
    public SpmPlatformConsoleTreeNode(SpmClient app, long databaseID, String elementName,
                                    String elementID, String consoleType) {
        super(app, databaseID, elementName, elementID, consoleType);
        app.dbgOut("E@", "SpmPlatformConsoleTreeNode.init(" + getName() + " "
                  + this.cType + ") passed String");
    }

    // Falls back to the owning platform's address when our own is unknown
    public String getAddress()
    {
        String sAddress = this.getPropertyValue("Address");
        // "Unknown" marks a missing property. Fall back to the owning platform's address, found
        // through the ID prefix. If no platform node is found, "Unknown" is returned.
        if (sAddress.equals("Unknown"))
        {
            // Look up our parent element for its address
            String sPlatformID = getPlatformID();
            SpmTreeNode platform = app.getTree().getNodeByID(sPlatformID,
                                                             null, true);
            if (platform != null)
            {
                return platform.getPropertyValue("Address");
            }
            return "Unknown";
        }
        return sAddress;
    }

    public String getAuthEnabled()
    {
        String sAuthEnabled = this.getPropertyValue("Auth Enabled");
        // Same fallback as getAddress, for the "Auth Enabled" property.
        if (sAuthEnabled.equals("Unknown"))
        {
            // Look up our parent element for its setting
            String sPlatformID = getPlatformID();
            SpmTreeNode platform = app.getTree().getNodeByID(sPlatformID,
                                                             null, true);
            if (platform != null)
                sAuthEnabled = platform.getPropertyValue("Auth Enabled");
        }
        return sAuthEnabled;
    }

    public String getPlatformID()
    {
        String sID = this.getID();
        // Our ID is of form "<PlatformID>:console_number"
        int colonIndex = sID.indexOf(':');
        // A missing colon, or one at index 0, yields "Unknown". Example: "17:2" gives "17", while
        // ":2" gives "Unknown".
        if (colonIndex < 1)
        {
            app.dbgOut('e', "Invalid ID " + sID + " for PlatformConsole " +
                              this.getName());
            return "Unknown";
        }
        String sPlatformID = sID.substring(0, colonIndex);
        app.dbgOut("PCTN", "PlatformCTN(" + this.getName() +
                           ").getPlatformID: " + sPlatformID);
        return sPlatformID;
    }

    /**
     * Return the address display string to be used on the details
     * line when this platform console is displayed.
     *
     * @return The IP address string, appropriate for console type.
     */
    public String getAddressPropertyString()
    {
        // The details-line label depends on console type; other types get the generic label.
        if (cType.equals(EV6_PLATFORM))
        {
            return "Terminal Server IP Address";
        }
        else if (cType.equals(EV7_PLATFORM))
        {
            return "NAT IP Address";
        }
        else
        {
            return "IP Address";
        }
    }

    /**
     * Return the default "port" string to be used in a telnet session
     * of this type and level of console.
     *
     * @return A String representing the port number, usually 23
     */
    public String getPortString()
    {
    	// Telnet default port. Only "OS Console" reads its port from the "Port Number" property,
    	// which is returned as stored.
    	String outPort = "23";
    	if ( this.cType.equals( OS_CONSOLE)) {
    		// The port number is an explicit property. Just use it.
    		outPort = this.getPropertyValue( "Port Number");
    	}
        app.dbgOut("PCTN-PS", this.getID() + " " + this.getName() +
                " getPortString() cType:" + this.cType + " returning " + outPort);
        return outPort;
    }

    /**
     * Return true if we need to get a Work Flow Terminal Server port
     * before opening a console session window (EV6 platforms).
     *
     * @return true if we need a TS port
     */
    public boolean isWfTsControlPort()
    {
        // Only EV6 platform consoles need a Terminal Server port first.
        return cType.equals(EV6_PLATFORM);
    }

    public SpmPlatformTreeNode getPlatform()
    {
        // Assumes the console's parent is always a platform tree node; any other parent fails the
        // cast.
        return (SpmPlatformTreeNode)this.getConsoleParent();
    }
}
