/*
 * Asks the CSA service for session information and hands the SessionInfo array to the result
 * handler, or the SOAPException to its exception callback. execute returns null, so results reach
 * callers only through the handler, and with a null handler they are dropped.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.common.SessionInfo;

import org.apache.soap.SOAPException;

public class SOGetAMSSessionInfo extends ServerOperation {

    private SOResultHandler	handler;
    
	public SOGetAMSSessionInfo(SpmClient app, SOResultHandler h)
	{
		super(app, "SOGetAMSSessionInfo");
		super.setName("SOGetAMSSessionInfo");
		handler = h;
	}
	/*
	**	This method executes this server operation:
	*/
	public Object execute ()
	{
	    try {
            SessionInfo[] sessInfo = app.getCsaService().getSessionsInfo();
            if (null != handler) {
                handler.handleSOSuccess(sessInfo);
            }
	    }
	    catch(SOAPException soe) {
	        if (null != handler){
	            handler.handleSOException(soe);
	        }
	    }
		return (null);
	}

}
