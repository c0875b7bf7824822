/*
 * Renders a binary comparison between two SQL elements, translating operator tokens to SQL and
 * visiting left, right, then itself.
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;

import java.math.BigDecimal;

public class Condition extends SQLCondition {

  public Condition(SQLElement leftExp, String relOperator, SQLElement rightExp, Field field)
  {
  	// Type " " and precision 0 keep this constructor off the numeric and 'q' special cases.
  	this(leftExp, relOperator, rightExp, field, " ",0);
  }
  public Condition(SQLElement leftExp, String relOperator, SQLElement rightExp, Field field, String type, int precision) {
    super(leftExp, rightExp, field);
    _relOperator = relOperator;
    _type = type;
    _precision = precision;

  }
  private String _type;
  private int _precision;
  String _relOperator = null;

  public String toString() {
    String str = "";

    // Requires a non-empty type string; only its first character is used.
    char tch = _type.charAt(0);
    
    // Numeric equality becomes a BETWEEN range of the value minus and plus a precision-based delta
    // instead of an exact match.
    if ((tch == 'n') && !_rightExp.toString().equals("IS NULL") && getSQLOperator().equals("="))
    {
      String tmpstr = _rightExp.toString();
      BigDecimal val = new BigDecimal(tmpstr);
      BigDecimal delta = generateDelta(val, _precision);

      String value = "BETWEEN " + truncateToPrecision(val.subtract(delta), _precision) + " AND " +
                                truncateToPrecision(val.add(delta), _precision);

      str = _leftExp.toString() + " " + value;
    }
    else
    {
      str = _leftExp.toString();
      String value = _rightExp.toString();
      // For type 'q', an IS NULL right side is appended without an operator, giving for example
      // T.X IS NULL.
      if (tch == 'q' && value.equals("IS NULL"))
        str = str + " " + value;
      else
        str = str + " " + getSQLOperator() + " " + value;
    }
    return str;
  }

  public void accept(ElementVisitor visitor) throws SQLBuilderException {
    getChildren();
    _leftExp.accept(visitor);
    _rightExp.accept(visitor);
    visitor.visitCondition(this);
  }
  
  /**
   * Maps ~= to LIKE and ! to <>; any other operator passes through unchanged.
   */
  String getSQLOperator()
  {
  	if(_relOperator.equals("~="))
  		return "LIKE";
  	else if(_relOperator.equals("!"))
  		return "<>";
  	
  	return _relOperator;
  }
}
