package com.hp.asd.spm.client;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Opens the AMS server's event viewer page in a browser, showing the EVM events that match a
 * filter such as "[prio >= 300]" or "[name ams.*]".
 */
public class UOViewEventLog extends UserOperation
{
    private String evmFilter;

    public UOViewEventLog(SpmClient appIn, String filterIn)
    {
        super(appIn, "UOViewEventLog");
        evmFilter = filterIn;
    }

    public Object execute()
    {
        app.dbgOut('m', "UOViewEventLog(" + evmFilter + ").execute");
        try {
            app.launchUrl("http://" + app.getHost() + ":8080/spm/events?filter="
                          + URLEncoder.encode(evmFilter, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            app.dbgOut('e', "UOViewEventLog: " + e.getMessage());
        }
        return null;
    }
}
