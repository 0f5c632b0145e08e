package com.hp.asd.spm.common;

/**
 * The CSA ("AMS server") web service as seen by its clients. The SOAP binding implements it.
 */
public interface CSAService
{
}
