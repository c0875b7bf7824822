/*
 * Describes a variable's path inside a named expression as a sequence of steps held in parallel
 * arrays, where index i gives one step's pointer type, pointer class, pointer valid class, owner
 * class and head flag. An instance is either sized up front and filled slot by slot through the
 * add methods, or copied in one go from matching Vectors. deleteAll releases the string arrays,
 * and print logs every step through ServerLog.
 */
package com.i2.explore.jaguar.server.expression;

import com.i2.explore.jaguar.common.core.ServerLog;

import java.util.Vector;

public class ExpVarPath {

  private String _expressionName;
  private String _variableName;
  /**
   * All five arrays are created with the same length, so one index always names the same step in
   * each.
   */
  private String[] _pointerType;
  private String[] _pointerClass;
  public String[] _pointerValidClass;
  public String[] _ownerClass;
  public boolean[] _isHead;

  public ExpVarPath() {
  }

  /**
   * numVarPaths fixes the step count; slots start as null or false, and add calls with an index
   * outside 0 to numVarPaths-1 throw ArrayIndexOutOfBoundsException.
   */
  public ExpVarPath(String expressionName, String variableName,int numVarPaths) {
    _expressionName = expressionName;
    _variableName = variableName;
    _pointerType = new String[numVarPaths];
    _pointerClass = new String[numVarPaths];
    _pointerValidClass = new String[numVarPaths];
    _ownerClass = new String[numVarPaths];
    _isHead = new boolean[numVarPaths];
  }

  public ExpVarPath(String expressionName, String variableName,Vector pointerType,
                    Vector pointerClass,Vector pointerValidClass,Vector ownerClass,
                    Vector isHead) {
    _expressionName = expressionName;
    _variableName = variableName;
    // The step count comes from pointerClass alone; every other Vector needs at least that many
    // elements or elementAt throws, and any extra elements are ignored.
    int numVarPaths = pointerClass.size();
    _pointerType = new String[numVarPaths];
    _pointerClass = new String[numVarPaths];
    _pointerValidClass = new String[numVarPaths];
    _ownerClass = new String[numVarPaths];
    _isHead = new boolean[numVarPaths];
    for (int i =0; i<numVarPaths; i++) {
      _pointerType[i] = (String)pointerType.elementAt(i);
      _pointerClass[i] = (String)pointerClass.elementAt(i);
      _pointerValidClass[i] = (String)pointerValidClass.elementAt(i);
      _ownerClass[i] = (String)ownerClass.elementAt(i);
      // Only an element whose string form is exactly "1" marks a head, so "1" gives true while
      // "0", "2" or "true" give false.
      if (isHead.elementAt(i).toString().compareTo("1") == 0)
        _isHead[i]= true;
      else
        _isHead[i]= false;
    }
  }

  /**
   * Nulls each slot and then the four string arrays, leaving _isHead intact; afterwards the
   * getters return null and the add methods and print throw NullPointerException.
   */
  public void deleteAll() {
    for (int i = 0;i < _pointerType.length;i++) {
      _pointerType[i] = null;
      _pointerClass[i] = null;
      _pointerValidClass[i] = null;
      _ownerClass[i] = null;
    }
    _pointerType = null;
    _pointerClass = null;
    _pointerValidClass = null;
    _ownerClass = null;
  }

  public String getExpressionName(){
    return (_expressionName);
  }


  public String getVariableName(){
    return(_variableName);
  }
  /**
   * The getters hand out the internal arrays themselves, so a caller's writes change this object.
   */
  public String[] getPointerType() {
    return (_pointerType);
  }

  public String[] getPointerClass() {
    return (_pointerClass);
  }

  public String[] getPointerValidClass() {
    return (_pointerValidClass);
  }

   public String[] getOwnerClass() {
    return (_ownerClass);
  }

  public void setExpressionName(String value) {
    _expressionName = value;
  }

  public void setVariableName (String value) {
    _variableName = value;
  }

  public void addPointerType(String value,int k) {
    _pointerType[k] = value;
  }

  public void addPointerClass(String value,int k) {
    _pointerClass[k] = value;
  }

  public void addPointerValidClass(String value,int k) {
    _pointerValidClass[k] = value;
  }

  public void addOwnerClass(String value,int k) {
    _ownerClass[k] = value;
  }

 /**
  * Opposite test to the Vector constructor: only exactly "0" clears the flag, so "2" or "yes" set
  * it, and a null value throws NullPointerException.
  */
 public void addIsHead(String value,int k) {
   if (value.compareTo("0") == 0)
     _isHead[k]= false;
   else
     _isHead[k]= true;
 }

 public boolean[] getIsHead() {
  return (_isHead);
 }

 public void print()
 {
   ServerLog.info(new StringBuffer().append(" in expression variable Path _expressionName ...").
                         append(_expressionName).toString());
   ServerLog.info(new StringBuffer().append(" in expression variable Path _variableName ...").
                         append(_variableName).toString());
   // The step count is read from _ownerClass, and the head flags are not logged.
   for (int i=0; i<_ownerClass.length; i++) {
      ServerLog.info(new StringBuffer().append(" in expression variable Path _pointerType ...").
                         append(_pointerType[i]).toString());
      ServerLog.info(new StringBuffer().append(" in expression variable Path _pointerClass ...").
                              append(_pointerClass[i]).toString());
      ServerLog.info(new StringBuffer().append(" in expression variable Path _pointerValidClass ...").
                              append(_pointerValidClass[i]).toString());
      ServerLog.info(new StringBuffer().append(" in expression variable Path _ownerClass...").
                              append(_ownerClass[i]).toString());
   }
 }
}
