package com.hp.asd.spm.client;

/**
 * Operation that passes the flag stored at construction to the application's setLoginActive when
 * executed, and logs the flag at construction.
 */
public class UOLoginActive extends UserOperation
{
    private boolean bActive;

    public UOLoginActive(SpmClient appIn, boolean bActiveIn)
    {
        super(appIn, "UOLoginActive");
        bActive = bActiveIn;
        app.dbgOut('m', "UOLoginActive.init(" + bActive + ")");
    }


    public Object execute()
    {
        app.dbgOut('m', "UOLoginActive.execute entry.");
        app.setLoginActive(bActive);
        return null;
    }
}
