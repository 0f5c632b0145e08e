package com.hp.asd.spm.client;

/**
 * Outcome callbacks. The type of the success payload depends on the operation and is often null.
 */
public interface SOResultHandler {

	// make it generic -> pass any object, then cast it later ..
	void handleSOSuccess(Object obj);
	void handleSOException(Exception ex);
}
