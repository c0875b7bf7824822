/*
 * Holds a minimum and a maximum string value, set once in the constructor and read back through
 * getters or the text form.
 */
package com.i2.explore.jaguar.server.db;

public class DBRvv {

    private String _minValue;
    private String _maxValue;

    public DBRvv( String minValue, String maxValue ) {
        _minValue = minValue;
        _maxValue = maxValue;
    }

    /**
     * Builds text such as "RVV: { min=a, max=b }"; a null bound prints as "null", because that is
     * how StringBuffer.append renders a null String.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append( "RVV: { " );
        buf.append( "min=" );
        buf.append( _minValue );
        buf.append( ", max=" );
        buf.append( _maxValue );
        buf.append( " }" );
        return buf.toString();
    }

    public String getMinValue() {
        return _minValue;
    }

    public String getMaxValue() {
        return _maxValue;
    }
}
