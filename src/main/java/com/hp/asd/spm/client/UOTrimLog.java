/*
 * Operation whose execute only calls the application's trimLog.
 */
package com.hp.asd.spm.client;

public class UOTrimLog extends UserOperation
{
    public UOTrimLog(SpmClient appIn)
    {
        super(appIn, "UOTrimLog");
    }


    public Object execute()
    {
        app.trimLog();
        return null;
	
    }
}
