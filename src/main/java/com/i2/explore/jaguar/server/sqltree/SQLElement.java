/*
 * Root type of the SQL tree. Its default composite operations either fail (add, remove,
 * sortChildren, removeOuterJoin) or yield an empty enumeration, so only subclasses that override
 * them can hold children. It stores the parent and the integer position that SQLComposite uses for
 * sorting and pruning. It also supplies decimal helpers that truncate by editing the number's
 * string form.
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.core.NullEnumeration;
import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDLEPException;

import java.math.BigDecimal;
import java.util.Enumeration;

public abstract class SQLElement {

    public abstract String toString();

    //composite interface functions

    public void add(SQLElement element)
            throws XDException {

        // Adding or removing on a leaf always throws an XDLEPException.
        throw new XDLEPException("");
    }

    public void remove(SQLElement element)
            throws XDException {

        throw new XDLEPException("");
    }

    public Enumeration getChildren() {
        return new NullEnumeration();
    }

    public void sortChildren() throws SQLBuilderException {
        throw new SQLBuilderException("Try to sort children for a leaf node");
    }

    public void removeOuterJoin() throws SQLBuilderException {
        throw new SQLBuilderException("Try to removeOuterJoin for a leaf node");
    }

    public SQLElement getParent() {
        return _parent;
    }

    public void setParent(SQLElement parent) {
        _parent = parent;
    }

    public void setPosition(int position) {
        _position = position;
    }

    public int getPosition() {
        return _position;
    }

    public abstract void accept(ElementVisitor visitor) throws SQLBuilderException;

    public boolean isComposite() {
        return false;
    }

    public String getTableAlias() {
        return _tableAlias;
    }

    public String getFieldName() {
        return _fieldName;
    }

    /**
     * Keeps the digits up to the decimal point and then precision+1 further characters. "3.14159"
     * with precision 2 gives endIndex 4 and yields "3.141". Values with no point come back whole,
     * and values printed with an exponent are returned unchanged.
     */
    protected BigDecimal truncateToPrecision(BigDecimal val, int precision) {
        boolean decimalPresent = false;
        String value = val + "";
        if (value.indexOf("e") != -1 || value.indexOf("E") != -1) {

        } else {
            String newValue = "";
            int i;
            int startIndex = 0;
            int endIndex;

            for (i = 0; i < value.length(); i++) {
                newValue += value.charAt(i);
                if (value.charAt(i) == '.') {
                    decimalPresent = true;
                    startIndex = i;
                    break;
                }
            }

            endIndex = startIndex + precision + 1;

            if (!decimalPresent) {
                endIndex = 0;
            }
            for (i = startIndex + 1; i < value.length() && (i <= endIndex); i++) {
                newValue += value.charAt(i);
            }
            return new BigDecimal(newValue);
        }
        return val;
    }

    /**
     * Returns half of 10^-precision after truncation; for precision 2 that is 0.005. A zero value
     * or a zero precision gives 0.
     */
    protected BigDecimal generateDelta(BigDecimal val, int precision) {
        if (val.doubleValue() == 0) {
            return new BigDecimal(0.0);
        }
        if (precision == 0) {
            return new BigDecimal(0.0);
        }
        double delta = (Math.pow(10, -precision));

        delta = delta / 2;
        BigDecimal bd = new BigDecimal(delta);
        return truncateToPrecision(bd, precision);
    }

    private SQLElement _parent = null;
    private int _position = 0;

    protected String _tableAlias;
    protected String _fieldName;

}
