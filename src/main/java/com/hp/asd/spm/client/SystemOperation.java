package com.hp.asd.spm.client;

/** SystemOperations are requests sent to the parent
 */
public abstract class SystemOperation extends Operation
{
	/**
	 * The operation name is passed unchanged to Operation.
	 */
	public SystemOperation(SpmClient app, String operation)
	{
		super(app, operation);
	}
}
