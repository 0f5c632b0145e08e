/*
 * Queued operation whose execute only calls the application's connectionLost handler; the
 * constructor writes a debug line.
 */
package com.hp.asd.spm.client;

public class UOConnectionLost extends UserOperation implements SpmConstants
{
    public UOConnectionLost(SpmClient appIn)
    {
        super(appIn, "UOConnectionLost");
        app.dbgOut('m', "UOConnectionLost.init()");
    }


    public Object execute()
    {
        app.connectionLost();
        return null;
    }
}
