package com.hp.asd.spm.client;

import java.util.LinkedList;

//simple FIFO synchronized operation dispatch queue

public class SpmQueue extends LinkedList {
	private SpmClient app; // the applet
	// constructor for a dispatch queue
	public SpmQueue(SpmClient app) {
		this.app = app;
	} // "addLast" adds to the end and "removeFirst" removes
	  // from the front

	// add a dispatched operation to the queue and resume queue processing
	public synchronized void enqueue(Operation next) {
		// The operation is added before processing resumes, so the resumed queue finds it.
		addLast(next);
		// For example, "class com.hp.asd.spm.client.SORemovePlatform" becomes "SORemovePlatform".
		String what = next.getClass().toString(); // find the class name
		int lastDot = what.lastIndexOf('.');
		what = what.substring(lastDot + 1); // remove package prefix

		app.dbgOut('Q', "Queued " + next.getSqn() + " " + what + ".");
		app.resumeOpQueue();
	}

	// remove next available dispatched operation from the queue.
	public synchronized Object dequeue() {
		// removeFirst() throws NoSuchElementException when the queue is empty.
		return removeFirst();
	}
}
