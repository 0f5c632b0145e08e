/*
 * Operation that writes debug lines at construction and execution, then calls the application's
 * onExit handler.
 */
package com.hp.asd.spm.client;

public class UOExit extends UserOperation implements SpmConstants
{
    public UOExit(SpmClient appIn)
    {
        super(appIn, "UOExit");
        app.dbgOut('m', "UOExit.init()");
    }


    public Object execute()
    {
        app.dbgOut('m', "UOExit.execute()");

        app.onExit();
        return null;
    }
}
