package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.util.DateUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

/**
 * An instance of <code>DB2SymbolFactory</code> is a factory of functions specific to DB2.
 * 
 */
class DB2SymbolFactory extends SymbolFactory
{
  /**
   * Created eagerly. The private constructor leaves this as the only instance.
   */
  private static DB2SymbolFactory _db2SymbolFactory = new DB2SymbolFactory();

  private DB2SymbolFactory()
  {};

  /**
   * Gets a single <code>DB2SymbolFactory</code> instance
   * 
   * @return DB2SymbolFactory instance
   */
  public static DB2SymbolFactory getInstance()
  {
    return _db2SymbolFactory;
  }

  /**
   * Gets a <i>DB2</i> date function
   * 
   * @param dateStr a string containing a date parameter
   * @return date function
   */
  public String getDateFunc(String dateStr)
  {
    String value = dateStr;

    if (DateUtils.isCurrentDateUI(dateStr))
    {
      // The current date takes the same parse-and-reformat path as explicit dates, so both produce
      // one format. If parsing fails, the date-only string is kept.
      value = DateUtils.getCurrentDateAsCanonical(false);
      try
      {
        Date date = DateUtils.parseCanonicalDate(value, false);
        value = DateUtils.formatDateAsCanonical(date, true);
      }
      catch (ParseException ex)
      {
      }
    }
    else if (dateStr.equals("CURRENT TIMESTAMP"))
    {
        // Gives the date-only canonical string without reformatting.
        value = DateUtils.getCurrentDateAsCanonical(false);
    }
    else
    {
      try
      {
        // Input that does not parse is passed through unchanged, still quoted.
        Date date = DateUtils.parseCanonicalDate(dateStr, false);
        value = DateUtils.formatDateAsCanonical(date, true);
      }
      catch (ParseException ex)
      {
      }
    }

    StringBuffer buf = new StringBuffer();
    buf.append("'");
    buf.append(value);
    buf.append("'");

    return buf.toString();
  }

  /**
   * Gets a <i>DB2</i> timestamp function
   * 
   * @param timestampStr a string containing a timestamp parameter
   * @return timestamp function
   */
  public String getTimestampFunc(String timestampStr)
  {
    String value = timestampStr;

    if (DateUtils.isCurrentDateUI(timestampStr))
    {
      // Either current-time form gives the full canonical timestamp.
      value = DateUtils.getCurrentDateAsCanonical(true);
    }
    else if (timestampStr.equals("CURRENT TIMESTAMP"))
    {
        value = DateUtils.getCurrentDateAsCanonical(true);
    }
    else
    {
      try
      {
        Date date = DateUtils.parseCanonicalDate(timestampStr, true);
        value = DateUtils.formatDateAsCanonical(date, true);
      }
      catch (ParseException ex)
      {
      }
    }

    StringBuffer buf = new StringBuffer();
    buf.append("'");
    buf.append(value);
    buf.append("'");

    return buf.toString();
  }

  /**
   * Gets a <i>DB2</i> to upper case function
   * 
   * @param dataStr a string containing a data parameter
   * @return function to get the upper case string
   */
  public String getUpperFunc(String dataStr)
  {
    return "UCASE(" + dataStr + ")";
  }

  /**
   * Gets a <i>DB2</i> to lower case function
   * 
   * @param dataStr a string containing a data parameter
   * @return function to get the lower case string
   */
  public String getLowerFunc(String dataStr)
  {
    return "LCASE(" + dataStr + ")";
  }

  /**
   * Gets a <i>DB2</i> date char function
   * 
   * @param dataStr a string containing a date character parameter
   * @return date char function
   */
  public String getDateCharFunc(String dataStr)
  {
    return dataStr;
  }

  /**
   * Gets a <i>DB2</i> timestamp char function
   * 
   * @param dataStr a string containing a timestamp character parameter
   * @return timestamp char function
   */
  public String getTimestampCharFunc(String dataStr)
  {
    return dataStr;
  }

  /**
   * Gets a <i>DB2</i> bool decode function
   * 
   * @param field a string containing a field expression
   * @param trueWord a true word
   * @param falseWord a false word
   * @return bool decode function
   */
  public String getBoolDecodeFunc(String field, String trueWord, String falseWord)
  {
    // Any value other than 0 or 1 yields NULL, since there is no ELSE.
    return "CASE " + field + " WHEN 0 THEN '" + falseWord + "' WHEN 1 THEN '" + trueWord + "' END ";
  }

  /**
   * Gets a <i>DB2</i> round function
   * 
   * @param field a string containing a field expression
   * @param precision a string containing the precision value
   * @param storageLength a string containing the storage length value
   * @return round function
   */
  public String getRoundFunc(String field, String precision, String storageLength)
  {
    String rndStr = "ROUND(" + field + ", " + precision + ")";
    // Precision serves as both rounding digits and scale. Field amt, precision 2 and length 10
    // give DECIMAL(ROUND(amt, 2),10,2). NULL stays NULL.
    return "CASE WHEN " + rndStr + " IS NULL THEN NULL " + " ELSE DECIMAL(" + rndStr + "," + storageLength + "," + precision + ")"
        + " END ";
  }

  /**
   * Get SQL string which provides an in-line security map for the given access list.
   * 
   * @param field string for field in DB
   * @param fieldType type of <code>field</code>
   * @param accessField string for field checked against the access list
   * @param accessList list of accessId strings for checking
   * 
   * @return string SQL security map function
   */
  public String getSecureDecodeFunc(String field, char fieldType, String accessField, Vector accessList)
  {
    String fieldToChar = null;

    // these field types must be converted to character data before comparison
    switch (fieldType)
    {
      case 'd':
      case 'e':
      case 'f':
      case 'g':
      case 'i':
      case 'm':
      case 'n':
      case 'q':
      case 'r':
      case 's':
      case 't':
      case 'u':
      case 'y':
        // Every THEN branch shares a result type with the '?*?*?' literal, so non-character types
        // are wrapped in CHAR.
        fieldToChar = "CHAR(" + field + ")";
        break;

      default:
        fieldToChar = field;
        break;
    }

    // With no ids there can be no WHEN branch, so every non-null value is masked.
    if (accessList.isEmpty())
      return getSimpleSecureDecodeFunc(fieldToChar);

    StringBuffer buf = new StringBuffer();
    // The caller's access id, as character data, is matched against each listed id; any match
    // returns the real field value unmasked.
    buf.append("CASE ").append("CHAR(").append(accessField).append(")");
    for (int i = 0; i < accessList.size(); i++)
    {
      String accessId = (String) accessList.elementAt(i);
      buf.append(" WHEN '").append(accessId).append("' THEN ").append(fieldToChar).append(" ");
    }
    // Non-matching rows keep NULL as NULL and show every other value as '?*?*?'. For ids A and B
    // this gives: CASE CHAR(acc) WHEN 'A' THEN f WHEN 'B' THEN f ELSE CASE WHEN f IS NULL THEN
    // NULL ELSE '?*?*?' END END.
    buf.append(" ELSE CASE WHEN ").append(fieldToChar).append(" IS NULL THEN NULL ");
    buf.append(" ELSE '?*?*?' END  END");

    return buf.toString();
  }

  /**
   * Get a simple SQL string which gives '?*?*?' value for non null field value.
   * 
   * @param fieldExp string expression for field
   * 
   * @return string SQL security map function
   */
  String getSimpleSecureDecodeFunc(String fieldExp)
  {
    StringBuffer buf = new StringBuffer();
    buf.append("CASE WHEN ").append(fieldExp).append(" IS NULL THEN NULL ").append("ELSE '").append("?*?*?").append("' END ");
    return buf.toString();
  }
}
