/*
 * Operation that logs, then sets, the application's status line to the text given at construction.
 */
package com.hp.asd.spm.client;

public class UOSetStatus extends UserOperation
{
    private String statusText;

    public UOSetStatus(SpmClient appIn, String textIn)
    {
        super(appIn, "UOSetStatus");
        statusText = textIn;
    }


    public Object execute()
    {
        app.dbgOut('m', "UOSetStatus(" + statusText +").execute");
        app.setStatus(statusText);
        return null;
    }
}
