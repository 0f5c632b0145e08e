package com.hp.asd.spm.client;

/**
	 * This thread will just optionally wait for stuff to do, and execute it.
	 */

	public class SpmOperationThread extends Thread {
		private SpmClient app;
		private SpmQueue queue;
		private boolean resumed = false;	// a resume not yet waited for

		/**
		 * Construct the operation thread. Just store parameters.
		 */
		public SpmOperationThread(SpmClient app_, SpmQueue queue_ ) {
			app = app_;
			queue = queue_;
			super.setName("SpmOperationThread");
		}

		/**
		 * Wait for work. Called when this object is to wait. Returns at once if a resume came
		 * since the last wait, so a resume is never lost.
		 */
		synchronized public void waitForWork() {
			try {
				while (!resumed)
					wait();
			} catch (InterruptedException e) {
                app.dbgOut('e',"OperationThread got exception trying to wait.");
            }
			resumed = false;
		}

		/**
		 * Resume work. Called by other thread when we are to resume.
		 */
		synchronized public void resumeWork() {
			resumed = true;
			notify();
		}

		/**
		 * The run method that runs item in background.
		 */
		public void run() {
			// Shows the busy indicator from the start; it is cleared only when the queue runs
			// empty.
			app.setBusy(true);
            while (true) {
                // Take the next operation if there is work.
                if (queue.size()>0 & app.getOpQueueCount()!=0) {
                    Operation op = (Operation)queue.dequeue();
                    String optype = op.getClass().toString();
                    // Drops the package prefix for the log, e.g. "class
                    // com.hp.asd.spm.client.UOLogout" becomes "UOLogout".
                    optype = optype.substring(optype.lastIndexOf('.')+1);
                    app.dbgOut('Q',"Dequeued "+op.getSqn()+" "+optype+" "+op.getName());
                    // Perform work.
                    try {
                        // Any Throwable from an operation is logged and the loop goes on, so one
                        // failure never ends it.
                        op.execute();
                    }
                    catch (Throwable e) {
                        app.dbgOut('e', "Operation " + op.getSqn() + " " + optype + " " + op.getName()
                            + " failed: " + e);
                    }
                }
                else {
                    app.dbgOut('H',"OperationThread about to wait.");
                    // While a login is active the busy indicator stays on, even with an empty
                    // queue.
                    if( ! app.getLoginActive() ) app.setBusy(false);
                    waitForWork();
                    app.setBusy(true);
                    app.dbgOut('H',"OperationThread about to resume; OpQsize:"+queue.size());
                }
            }
		}
	} // end SpmOperationThread class
