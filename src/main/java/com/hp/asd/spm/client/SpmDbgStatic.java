/*
 * Prints each new instance, tagged with one time string that the first instance fetches from its
 * client and all instances share.
 */
package com.hp.asd.spm.client;

public class SpmDbgStatic {
  private SpmClient spmcl;
  static private String s = null;
  public SpmDbgStatic(SpmClient c) {
    setApp(c);
  }

  public void setApp(SpmClient c) {
    spmcl = c;
    if (s == null)s = spmcl.dbgTimeString();
    System.out.println("new "+this.toString());
  }
  public String toString() {
    return "SpmDbgStatic ["+s+"]";
  }
}
