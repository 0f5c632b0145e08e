package com.hp.asd.spm.client;

// client side only -- application specific data
public interface SpmConstants {

  // default per-window title-bar prefix
  String TITLEBAR_PREFIX = "SPM ";

// platform type names
  String EV6_PLATFORM = "EV6 Platform";
  String EV7_PLATFORM = "EV7 Platform";

  // values for Console type
  String OS_CONSOLE =         "OS Console";
  String STANDALONE_CONSOLE = "Standalone Console";

// timer periods
  int TRIMLOG_PERIOD    = 23;  // minutes between log trimmings
  int GETDISKUSE_PERIOD = 119; // minutes between disk capacity checks


// network fault
  String  ST_CONN_LOST = "The SPM server has stopped responding.\n"+
                         "The data on display could be out of date.\n"+
                         "Please exit and restart your SPM session.\n"+
                         "If the server is still not responding, \n"+
                         "it must be restarted.";

  // version check messages
  String ST_REV_UNKNOWN = "The software version of the AMS server or Spm client could not\n"+
                          "be obtained.  The Spm client cannot continue.";
  /**
   * The three parts make one message. The server version follows the first part and the client
   * version follows the second.
   */
  String ST_REV_DIFF1 = "The AMS server has been updated to AMS version ";
  String ST_REV_DIFF2 = "\nbut the SPM client version currently loaded is version ";
  String ST_REV_DIFF3 = ".\nThis happens when one or more browser windows remains open\n"+
                        "during and after an AMS server upgrade.  To correct this problem,\n"+
                        "you must close all browser windows, open a new one\n"+
                        "and re-load the SPM client.";
}
