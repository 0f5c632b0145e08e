package com.hp.asd.spm.mpmuintf;

/**
 * Property names shared with the AMU interface. The client spells its values out where it uses them.
 */
public interface PropertyConstants
{
}
