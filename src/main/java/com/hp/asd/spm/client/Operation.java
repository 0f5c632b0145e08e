package com.hp.asd.spm.client;

import javax.swing.JOptionPane;

/**
 * An operation is a unit of work that is placed in the queue to the server.
 *
 * Each operation may have a human-readable name.
 *
 */

public abstract class Operation {
	protected String name = null;
	protected SpmClient app;
	protected long sequenceNumber;

    public Operation(SpmClient app, String arg) {
        this.app = app;
        // Both constructors take the next sequence number from app, so creating an operation uses
        // up a number even if it is never queued.
        sequenceNumber = this.app.nextSqn();
		setName(arg);
    }

    public Operation(SpmClient app) {
        this.app = app;
        sequenceNumber = this.app.nextSqn();
    }

	public abstract Object execute();

	public void setName(String arg) {
		name = arg;
	}

	public String getName() {
		return name;
	}

    public long getSqn() {
        return sequenceNumber;
    }
    
    /**
     * Does nothing unless "OP-BPT" debugging is enabled. Otherwise it blocks the calling thread
     * behind a modal message box.
     */
    protected void breakpoint(int start, String name) {
		if ( ! app.dbgEnabled("OP-BPT") ) {
			return;
		}
		JOptionPane.showMessageDialog(null, "OP BPT " + start + ":" + name, 
			"Debug breakpoint", JOptionPane.INFORMATION_MESSAGE );
	}
}
