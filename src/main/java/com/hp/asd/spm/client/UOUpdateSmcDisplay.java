package com.hp.asd.spm.client;

import java.util.Timer;
import java.util.TimerTask;

public class UOUpdateSmcDisplay extends UserOperation
{
    private Timer timer;


    public UOUpdateSmcDisplay(SpmClient appIn)
    {
        super(appIn, "UOUpdateSmcDisplay");
    }


    public Object execute()
    {

        if (!app.isReady())
            return null;

	        // Queue the next update after a delay.
	        timer = new Timer(); 
		// Reschedules itself: after 61 seconds (61000 ms) a fresh UOUpdateSmcDisplay is queued,
		// repeating while the client stays ready.
		timer.schedule(new TimerTask(){ public void run()
			{
    			timer.cancel();	// one task per timer; this ends its thread
    			app.queueOperation(new UOUpdateSmcDisplay(app));
			}},61000L);

	return null;
    }
}
