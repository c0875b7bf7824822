/*
 * Renders a SQL BETWEEN predicate on a field from two bound elements; for numeric type 'n' it
 * widens the bounds by a precision-based delta from inherited helpers before truncating them.
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;

import java.math.BigDecimal;

  public class BETExpression extends SQLElement
  {
    private SQLElement _field;
    private SQLElement _lvalue;
    private SQLElement _rvalue;
    /**
     * Left as the default char by the four-argument constructor, which therefore always takes the
     * plain BETWEEN branch.
     */
    private char _type;
    private int _precision;
  	
    public  BETExpression(SQLElement field, SQLElement lvalue, SQLElement rvalue, int precision)
    {
      _field = field;
      _lvalue = lvalue;
      _rvalue = rvalue;
      _precision = precision;
    }
    
    public  BETExpression(SQLElement field, SQLElement lvalue, SQLElement rvalue, char type, int precision)
    {
      _field = field;
      _lvalue = lvalue;
      _rvalue = rvalue;
      _type = type;
      _precision = precision;
    }
  	
    public String toString()
    {
      String str = "";
      String leftStr = _lvalue.toString();
      String rightStr = _rvalue.toString();

      // An element rendering as IS NULL becomes the bare literal NULL so it fits between BETWEEN
      // and AND.
      if (leftStr.equals("IS NULL"))
        leftStr = "NULL";
      if (rightStr.equals("IS NULL"))
        rightStr = "NULL";
      
      if (_type == 'n')
      {
        // Both bounds must parse as numbers here; BigDecimal throws NumberFormatException
        // otherwise, including for the NULL substitution above.
        BigDecimal val1 = new BigDecimal(leftStr);
        BigDecimal val2 = new BigDecimal(rightStr);
        
        BigDecimal delta1 = generateDelta(val1, _precision);
        BigDecimal delta2 = generateDelta(val2, _precision);
        
        String value = "BETWEEN " + truncateToPrecision(val1.subtract(delta1), _precision) + " AND " +
                                    truncateToPrecision(val2.add(delta2), _precision);

        str = _field.toString() + " " + value;
      }
      else
        str = _field.toString() + " BETWEEN " + leftStr + " AND " + rightStr;
      
  		return str;
  	}

    public void accept(ElementVisitor visitor) throws SQLBuilderException {
      getChildren();
    }

}
