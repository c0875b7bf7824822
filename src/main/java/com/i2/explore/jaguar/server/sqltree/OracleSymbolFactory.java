/*
 * Builds Oracle SQL text fragments for the SQL tree. It makes quoted date and timestamp literals,
 * UPPER/LOWER/TO_CHAR wrappers, and DECODE expressions for booleans, rounding and access-checked
 * values that are replaced by the mask '?*?*?'. One shared instance is created when the class
 * loads and is returned by getInstance. getSecureDecodeFunc splits the access list into chunks of
 * MAX_AGS_FOR_DECODE and calls getNestedSecureDecodeFunc once per chunk to build each access test.
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.util.DateUtils;

import java.util.Vector;

class OracleSymbolFactory extends SymbolFactory
{
   private OracleSymbolFactory()
   {
   }

   public static OracleSymbolFactory getInstance()
   {
      return _oracleSymbolFactory;
   }

   public String getDateFunc(String dateStr)
   {
      String value = dateStr;
      // When the input is the UI marker for the current date, it is replaced by the canonical
      // current date. The timestamp variant below passes true instead of false.
      if (DateUtils.isCurrentDateUI(dateStr))
      {
         value = DateUtils.getCurrentDateAsCanonical(false);
      }
      StringBuffer buf = new StringBuffer();
      buf.append("'");
      buf.append(value);
      buf.append("'");
      return buf.toString();
   }

   public String getTimestampFunc(String timestampStr)
   {
      String value = timestampStr;
      if (DateUtils.isCurrentDateUI(timestampStr))
      {
         value = DateUtils.getCurrentDateAsCanonical(true);
      }
      StringBuffer buf = new StringBuffer();
      buf.append("'");
      buf.append(value);
      buf.append("'");
      return buf.toString();
   }

   public String getUpperFunc(String dataStr)
   {
      return new StringBuffer().append("UPPER(").append(dataStr).append(")").toString();
   }

   public String getLowerFunc(String dataStr)
   {
      return new StringBuffer().append("LOWER(").append(dataStr).append(")").toString();
   }

   public String getCharFunc(String dateCol, String fmt)
   {
      return new StringBuffer()
             .append("TO_CHAR(")
             .append(dateCol)
             .append(", '")
             .append(fmt)
             .append("')")
             .toString();
   }

   public String getDateCharFunc(String dataStr)
   {
      return dataStr;
   }

   public String getTimestampCharFunc(String dataStr)
   {
      return dataStr;
   }

   public String getBoolDecodeFunc(String field, String trueWord, String falseWord)
   {
      return new StringBuffer()
             .append("DECODE(")
             .append(field)
             .append(", 0, '")
             .append(falseWord)
             .append("', 1, '")
             .append(trueWord)
             .append("')")
             .toString();
   }

   public String getRoundFunc(String field, String precision, String storageLength)
   {
      String rndStr = new StringBuffer()
                  .append("ROUND(")
                  .append(field)
                  .append(", ")
                  .append(precision)
                  .append(")")
                  .toString();

      // A rounded value of 0 falls back to the unrounded field, so a small non-zero value stays
      // visible instead of showing 0; for example, 0.004 rounded to precision 2 is returned as
      // 0.004.
      return new StringBuffer()
            .append("DECODE(")
            .append(rndStr)
            .append(", 0, ")
            .append(field)
            .append(", ")
            .append(rndStr)
            .append(")")
            .toString();
   }

   public String getSecureDecodeFunc(String field, char fieldType, String accessField, Vector accessList)
   {
      String fieldToChar = null;

      // The type code picks how the field becomes text: 'd' uses the canonical date format, 'm'
      // and 't' the canonical timestamp format, and the listed codes plain TO_CHAR. Any other code
      // uses the field as it is.
      switch(fieldType)
      {
      case 'd':
         StringBuffer dateStr = new StringBuffer();
         dateStr.append("TO_CHAR(");
         dateStr.append(field);
         dateStr.append(", '");
         dateStr.append(DateUtils.CANONICAL_SQL_DATE_FORMAT.getFormat());
         dateStr.append("')");
         fieldToChar = dateStr.toString();
         break;
      case 'm':
      case 't':
        StringBuffer timestampStr = new StringBuffer();
        timestampStr.append("TO_CHAR(");
        timestampStr.append(field);
        timestampStr.append(", '");
        timestampStr.append(DateUtils.CANONICAL_SQL_TIMESTAMP_FORMAT.getFormat());
        timestampStr.append("')");
        fieldToChar = timestampStr.toString();
        break;
      case 'e':
      case 'f':
      case 'g':
      case 'i':
      case 'n':
      case 'q':
      case 'r':
      case 's':
      case 'u':
      case 'y':
        fieldToChar = new StringBuffer()
                      .append("TO_CHAR(")
                      .append(field)
                      .append(")")
                      .toString();
         break;
      default:
         fieldToChar = field;
         break;
      }
      StringBuffer buf = new StringBuffer();
      // Rounds the chunk count up, with at least one chunk. For example, 120 ids give 2 plus 1 for
      // the remainder of 20, so 3 chunks; 100 ids give 2; an empty list gives 1, which still tests
      // for NULL.
      int numOfNestedDecodes = accessList.size() / MAX_AGS_FOR_DECODE;
      if (accessList.size() % MAX_AGS_FOR_DECODE > 0 || accessList.isEmpty())
      {
         numOfNestedDecodes++;
      }

      // Each level yields the converted field when its chunk's test returns 1, and otherwise falls
      // through to the next level. The innermost fallback is the mask literal, and each opened
      // DECODE is closed by one ')' in the loop after it.
      for (int i = 0; i < numOfNestedDecodes; i++)
      {
         String nestedDecode = getNestedSecureDecodeFunc(accessField, accessList, i * MAX_AGS_FOR_DECODE );
         buf.append("DECODE(");
         buf.append(nestedDecode);
         buf.append(", 1,").append(fieldToChar).append(",");
      }
      buf.append("'?*?*?'");
      for (int i = 0; i < numOfNestedDecodes; i++)
      {
         buf.append(")");
      }
      return buf.toString();
   }

   public String getNestedSecureDecodeFunc(String accessField,Vector accessList,int index)
   {
      StringBuffer buf = new StringBuffer();
      buf.append("DECODE(").append(accessField);
      // Clamped so the last chunk stops at the list end; for example, index 100 with 120 ids
      // covers entries 100 to 119.
      int curMax = index + MAX_AGS_FOR_DECODE;
      if (curMax > accessList.size())
        curMax = accessList.size();
      for(int i=index;i < curMax;i++ )
      {
         // Elements are cast to String, so any other element type throws ClassCastException here.
         String accessId = (String) accessList.elementAt(i);
         buf.append(", '").append(accessId).append("',").
                append("1");
      }
      // A NULL access field counts as allowed (1); any value not in this chunk yields 0.
      buf.append(", NULL, ").append("1");
      buf.append(", 0)");
      return buf.toString();
    }

   /**
    * A null expression stays null, and any non-null value is replaced by the mask literal.
    */
   String getSimpleSecureDecodeFunc(String fieldExp)
   {
      StringBuffer buf = new StringBuffer();
      buf.append(new StringBuffer().
                  append("DECODE(").
                  append(fieldExp).
                  append(", null, null, '").
                  append("?*?*?").
                  append("')").
                  toString());

    return buf.toString();
  }


   private static OracleSymbolFactory _oracleSymbolFactory = new OracleSymbolFactory();

   /**
    * Number of access ids placed in each nested DECODE chunk.
    */
   private static final int MAX_AGS_FOR_DECODE =  50;
}
