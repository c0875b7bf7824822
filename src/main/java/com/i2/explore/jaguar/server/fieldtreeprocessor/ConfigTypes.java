/*
 * Character codes for configuration kinds: search result, edit and property.
 */
package com.i2.explore.jaguar.server.fieldtreeprocessor;

public interface ConfigTypes
{
  char SEARCH_RESULT = 'S';
  char EDIT          = 'E';
  char PROPERTY = 'P';
}
