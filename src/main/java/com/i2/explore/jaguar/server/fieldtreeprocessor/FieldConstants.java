/*
 * Shared character codes for field types (search, result, cross class, edit) and string codes for
 * pointer, boolean and text display types.
 */
package com.i2.explore.jaguar.server.fieldtreeprocessor;

public interface FieldConstants
{
  public final static char SEARCH_TYPE = 'S';
  public final static char RESULT_TYPE = 'R';
  public final static char CROSSCLASS_TYPE = 'C';
  public final static char EDIT_TYPE = 'E';

  public final static String POINTER_DISPLAY_TYPE = "P";
  public final static String BOOLEAN_DISPLAY_TYPE = "B";
  public final static String STRING_DISPLAY_TYPE = "T";
}
