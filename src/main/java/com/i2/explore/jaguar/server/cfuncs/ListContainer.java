/*
 * Bundles an entry array with two flags saying whether system and application custom functions
 * should run; it only stores them.
 */
package com.i2.explore.jaguar.server.cfuncs;

class ListContainer
 {
 public CFEntry[]  _entries        = null;
 public boolean   _runSystem    = false;
 public boolean   _runApplication  = false;

 public ListContainer(CFEntry[] entries, boolean runSystem, boolean runApplication)
  {
  _entries     = entries;
  _runSystem    = runSystem;
  _runApplication  = runApplication;
  }
 } // end of ListContainer
