package com.hp.asd.spm.client;

/** Provides support for OK and error statuses for
 * various elements of the tree
 */
public class Status
{
	private final String name;
	/**
	 * Kept in the same order as the constants declared below.
	 */
	public static String[] names={"OK","Warning","Error","Unknown"};
		
	public Status(String n) { name = n; }
	/**
	 * This overloads equals(Status) rather than overriding equals(Object), so collections compare
	 * by identity. A null argument throws NullPointerException.
	 */
	public boolean equals (Status other) { return name.compareTo (other.name)==0; }
	public String getName() { return name; }
	public static final Status OK=new Status("OK");
	public static final Status Warning=new Status("Warning");
	public static final Status Error=new Status("Error");
	public static final Status Unknown=new Status("Unknown");
}
