/*
 * Mutable holder describing one property to copy between owner classes: its type, name and value,
 * a search option string, the source and target owner classes, and a flag marking the target as a
 * primary key. Callers either pass everything but the flag to the full constructor or fill the
 * fields through the setters.
 */
package com.i2.explore.jaguar.server.expression;

public class CopyProperty {

    private String _PropertyName = null ;
    private String _PropertyType = null ;
    private String _PropertyValue = null;
    private String _UseForSearch = null;
    private String _SourceOwnerClass = null;
    private String _TargetOwnerClass = null;
    /**
     * Neither constructor sets this, so it stays false until setTargetPrimaryKey is called.
     */
    private boolean _IsTargetPrimaryKey = false;

    public CopyProperty() {
    }

    /**
     * The type comes before the name in the argument list, unlike the getter and field order.
     */
    public CopyProperty(String propType, String propName , String propValue, 
                        String useForSearch, String sourceClass , String targetClass) {
         _PropertyType = propType;
        _PropertyName = propName ;
        _PropertyValue = propValue;
        _UseForSearch = useForSearch;
        _SourceOwnerClass = sourceClass;
        _TargetOwnerClass = targetClass;
    }

    public String getPropertyType() {
        return _PropertyType ;
    }
    public String getPropertyName() {
        return _PropertyName ;
    }

    public String getPropertyValue() {
        return _PropertyValue;
    }

    /**
     * Returns the string passed as useForSearch, unchanged and not parsed into a boolean.
     */
    public String getSearchOption() {
        return _UseForSearch;
    }

    public String getSourceOwnerClass() {
        return _SourceOwnerClass;
    }

    public String getTargetOwnerClass() {
        return _TargetOwnerClass;
    }

    public boolean getTargetPrimaryKey() {
        return _IsTargetPrimaryKey ;
    }

    public void setPropertyType(String type) {
        _PropertyType = type ;
    }
    public void setPropertyName(String name) {
        _PropertyName = name ;
    }
    public void setPropertyValue(String value) {
        _PropertyValue = value;
    }

    public void setSearchOption(String useForSearch) {
         _UseForSearch = useForSearch;
    }

    public void setSourceOwnerClass(String sourceClass) {
        _SourceOwnerClass = sourceClass;
    }

    public void setTargetOwnerClass(String targetClass) {
        _TargetOwnerClass =  targetClass;
    }

    public void setTargetPrimaryKey(boolean pKey) {
        _IsTargetPrimaryKey = pKey ;
    }

}
