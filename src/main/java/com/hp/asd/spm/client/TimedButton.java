package com.hp.asd.spm.client;

import java.util.Timer;
import java.util.TimerTask;

import javax.swing.AbstractAction;
import javax.swing.JButton;

/**
 * A button that stays disabled for sdelay seconds after it is built.
 */
public class TimedButton extends JButton
{
	/** Create a button that is not selectable for the first "sdelay" seconds.
	 * (otherwise it behaves as a normal button)
	 */
	private SpmClient app = null;
	private Timer timer ;
	
	public TimedButton(SpmClient applet, int sdelay, AbstractAction action)
	{
		super(action);
		setEnabled(false);
		timer = new Timer();
		
		// java.util.Timer runs the task on its own thread, not the Swing event thread. sdelay must
		// be at least 0, since a negative delay throws IllegalArgumentException. For example, 3
		// gives 3000 ms.
		timer.schedule(new TimerTask() {
				public void run()
				{
					timer.cancel();	// one task per timer; this ends its thread
					setEnabled(true);
				};
			},
			sdelay * 1000);
	}

}
