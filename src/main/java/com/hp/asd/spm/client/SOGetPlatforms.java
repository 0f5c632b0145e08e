package com.hp.asd.spm.client;

import com.hp.asd.spm.client.proxy.CSAServiceBinding;

import org.apache.soap.SOAPException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Loads the system map from the server, then builds tree nodes for standalone consoles and for
 * platforms.
 */
public class SOGetPlatforms extends ServerOperation implements SpmConstants
{
    private	SOResultHandler		handler;

    public SOGetPlatforms (SpmClient app, SOResultHandler h)
    {
        super(app, "SOGetPlatforms");
        super.setName	("SOGetPlatforms");

        handler = h;
    }

    /*
    **	This method executes this server operation:
    */
    public Object execute ()
    {
        SpmElement		element;
        CSAServiceBinding	csa = app.getCsaService();
        Element			systemMap = null;
        NodeList		nodeList1, nodeList;

        try
        {
            systemMap = csa.getSystemMap();

            app.dbgOut('S', "Created systemMap named " + systemMap.getTagName() );
            // The map is stored and the handler notified before any tree nodes exist.
            app.setSystemMap(systemMap);

            if (null != handler)
                handler.handleSOSuccess(null);
        }
        catch (SOAPException soe)
        {
            app.dbgOut('e', "exception:" + soe.getMessage());
            if (null != handler)
                handler.handleSOException(soe);
            // On failure no tree nodes are built.
            return (null);
        }

        // Without a handler the map is still stored, but no tree nodes are created.
        if ( null == handler )
            return (null);
        //
        // Create platform nodes, one per platform:
        //
        element = new SpmElement( app, systemMap );
        app.dbgOut("E*D", element.showNode());

        app.dbgOut("E*", "Adding generic consoles -------------------");
        //
        // First, find all Standalone consoles and implicitly create
        // a new generic console object for each.  The object is created
        // as a side effect of the execute method:
        //
        nodeList1 = systemMap.getElementsByTagName( "Console" );
        // A console is standalone only when its parent element has the same ID as the tree root.
        // Consoles under a platform are left to EOPlatform.
        String rootID = app.getTree().getRoot().getID();
        for ( int i=0; i<nodeList1.getLength(); i++ )
        {
            SpmElement con = new SpmElement(app, (Element)nodeList1.item(i));
            app.dbgOut( "E1C", "Console:"+con.getID() );
            //
            // If parent is the root node then
            // its a generic console:
            //
            Node parentNode = con.getParentNode();
            // A console element with no parent node is skipped.
            if ( null == parentNode )
                continue;
            String parentID = (new SpmElement(app,
                    (Element)parentNode)).getID();
            if ( parentID.equals(rootID) )
            {
                app.dbgOut("E1C", "  its a Standalone console:"+con.showNode());
                // Runs synchronously, creating one generic console per standalone console found.
                new EOConsole( app, con.getPropertyValue("Name"), con, null,
                        STANDALONE_CONSOLE ).execute();
            }
        }

        /*
        **	Create platform nodes one at a time:
        */
        nodeList = systemMap.getElementsByTagName( "Platform" );

        app.dbgOut("E*", "Adding "+nodeList.getLength()+
                " platforms --------------------------");

        // One EOPlatform per Platform element, in document order.
        for ( int i=0; i<nodeList.getLength(); i++ )
        {
            SpmElement platElement =
                new SpmElement(app, (Element)nodeList.item(i));

            new EOPlatform( app, platElement.getPropertyValue("Name"),
                    platElement ).execute();
        }
        //
        // We need to do an update of the tree nodes so that
        // they linked in the proper hierarchy.  This is done
        // by running the RunUpdate method:
        //
        app.queueOperation( new EORunUpdateThread(app) );

        app.update((SpmElement)null);
        return (null);
    }
}
