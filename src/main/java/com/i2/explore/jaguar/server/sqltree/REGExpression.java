package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;

/**
 * Construct the logical expression for the database
 */
public class REGExpression extends SQLElement
{
   // Name of column
    SQLElement _field;
   // Value Entered by user
    SQLElement _value;
   // Char indicating the type of the data
   char _type;
   // LoginInfo maintained for the database vendor
   LoginInfo _loginInfo;
   /**
    * Constructor for Regular Expression
    * @param field SQLElement form of the field name
    * @param value SQLElement form of the value entered by the user
    * @param type char indicating the type of the column data
    */
   public REGExpression(SQLElement field, SQLElement value, char type, LoginInfo loginInfo)
   {
      _field = field;
      _value = value;
      _type = type;
      _loginInfo = loginInfo;
   }


   /**
    * Constructor for Regular Expression
    * @param field SQLElement form of the field name
    * @param value SQLElement form of the value entered by the user
    * @param type char indicating the type of the column data
    */
   public REGExpression(SQLElement field, SQLElement value, char type, LoginInfo loginInfo, boolean isLikeRequiredForDB2 )
   {
      _field = field;
      _value = value;
      _type = type;
      _loginInfo = loginInfo;
      _isLikeRequiredForDB2 = isLikeRequiredForDB2;
   }

   /**
    * Transform field / values into SQL object.
    * @return String form of the logical expression
    */
   public String toString()
   {
      String  tmp = _value.toString();

      int nullValIndex = tmp.indexOf("IS NULL");
      if (nullValIndex != -1)
      {
         return new StringBuffer().append(_field).append(" ").append("IS NULL").toString();
      }

      nullValIndex = tmp.indexOf("IS NOT NULL");
      if (nullValIndex != -1)
      {
         return new StringBuffer().append(_field).append(" ").append("IS NOT NULL").toString();
      }

      {
         {
            if (_loginInfo.getDBVendor().equalsIgnoreCase("DB2") && _type == 'c' && _isLikeRequiredForDB2)
            {
               return new StringBuffer()
                      .append("(")
                      .append(_field.toString())
                      .append(" LIKE ")
                      .append(tmp)
                      .append(" )")
                      .toString();
            }
            else
            {
               if (_loginInfo.getDBVendor().equalsIgnoreCase("DB2") && (_type == 'd' || _type == 'm' ))
               {
                  return new StringBuffer()
                         .append("( char(")
                         .append(_field.toString())
                         .append(") LIKE ")
                         .append(tmp)
                         .append(" ESCAPE '\\')")
                         .toString();
               }
               else if (_loginInfo.getDBVendor().equalsIgnoreCase("DB2") && (_type == 'n' || _type == 'e' || _type == 'u'
                                                                             || _type == 'f'))
               {
                  return new StringBuffer()
                         .append("RTRIM(s_cls_pa.ltrimchar(")
                         .append(_field.toString())
                         .append(",'0')) LIKE ")
                         .append(tmp)
                         .append(" ESCAPE '\\'")
                         .toString();
               }
               else
               {
                  return new StringBuffer()
                         .append("( ")
                         .append(_field.toString())
                         .append(" LIKE ")
                         .append(tmp)
                         .append(" ESCAPE '\\')")
                         .toString();
               }
            }
         }
      }
   }

   /**
    * visit this element with a visitor
    *
    * @param visitor visitor of this data
    * @throws com.i2.explore.jaguar.common.dbdata.SQLBuilderException thrown on error
    */
   public void accept(ElementVisitor visitor) throws SQLBuilderException
   {
       getChildren();
   }

   /**
    * Indicates if the DB Type is DB2 and there is a need for LIKE clause
    */
   boolean _isLikeRequiredForDB2 = false;
}
