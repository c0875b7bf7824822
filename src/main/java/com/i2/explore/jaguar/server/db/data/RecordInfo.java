/*
 * Wraps a LinkField and, on construction, walks it with a HashVisitor to build a map from alias to
 * Field. It then picks out the field flagged IS_ID. Values are read and written as Field
 * properties: EDIT_VALUE holds the text, and EDIT_VALUE_SPECIFIED marks that a value was
 * explicitly given. The table name is fetched lazily from the base field and cached.
 */
package com.i2.explore.jaguar.server.db.data;

import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.jaguar.common.dbdata.DacException;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.HashVisitor;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class simplifies the task of having to keep track of db information
 * given the search column name or the search alias name
 *
 */
public class RecordInfo
{
    /**
     * A null baseField fails with NullPointerException no later than the accept call while the map
     * is being built.
     */
    public
    RecordInfo( LinkField baseField ) throws XDException
    {
        _baseField = baseField ;
        // The map must be built first, because extractIdField enumerates it.
        buildHashTable() ;
        _idField = extractIdField() ;
    }

    /**
     * _tableName prints as null until getTableName has been called. The alias map is listed only
     * when a base field exists.
     */
    public String
    toString()
    {
        StringBuffer buf = new StringBuffer() ;
        buf.append( "RecordInfo:" ) ;
        buf.append( StringUtils.NEWLINE ) ;
        buf.append( "  _tableName: " ) ;
        buf.append( _tableName ) ;
        buf.append( StringUtils.NEWLINE ) ;
        buf.append( "  _baseField: " ) ;
        if (_baseField == null)
            buf.append( "(null)" ) ;
        else
        {
            buf.append( "view name = " ) ;
            buf.append(  _baseField.getViewName() ) ;
        }
        buf.append( StringUtils.NEWLINE ) ;
        buf.append( "  _idField: " ) ;
        buf.append( _idField ) ;
        buf.append( StringUtils.NEWLINE ) ;
        buf.append( "  _aliasToFieldMap:" ) ;
        if (_baseField != null){
            for (Enumeration e = _aliasToFieldMap.keys(); e.hasMoreElements();) {
                Object key = e.nextElement() ;
                Object value = _aliasToFieldMap.get( key ) ;
                buf.append( "  key = " ) ;
                buf.append( key ) ;
                buf.append( ", value: " ) ;
                buf.append( value ) ;
            }
        }
        else
            buf.append( "(null)" ) ;

        return buf.toString() ;
    }

    public LinkField
    getBaseField() throws DacException
    { return _baseField ; }
    
    /**
     * Caches the first non-null name. If the base field returns null, nothing is cached and it is
     * asked again on the next call.
     */
    public String
    getTableName() throws DacException
    {
    	if( _tableName != null )
    		return _tableName ;
    	
    	_tableName = _baseField.getCurrentTableName() ;
        return _tableName ;    	   		            
    }

    /**
     * Gives null rather than throwing when no field carries IS_ID, unlike setIdValue.
     */
    public String
    getIdValue() throws DacException
    {
        if( _idField == null )
            return null ;

        return _idField.getProperty( "EDIT_VALUE" ) ;
    }

    public void
    setIdValue( String id ) throws DacException
    {
        if( _idField == null )
            throw new DacException( "No ID Field" ) ;

        _idField.addProperty( "EDIT_VALUE", id ) ;
    }

    /**
     * Sets the marker as well as the value, because getValueGivenAlias ignores EDIT_VALUE unless
     * EDIT_VALUE_SPECIFIED is true.
     */
    public void
    setValueGivenAlias( String alias, String value ) throws DacException
    {
        Field field = getFieldGivenAlias(alias) ;
        if (field != null){
            field.addProperty( "EDIT_VALUE_SPECIFIED", "true" ) ;
            field.addProperty( "EDIT_VALUE", value ) ;
            return ;
        }

        throw new DacException( "No Column with Alias : " + alias ) ;
    }

    /**
     * If the alias exists but no value was specified, it returns an empty ValueInfo. An unknown
     * alias throws instead, whereas isExist reports the same case as false.
     */
    public ValueInfo
    getValueGivenAlias( String alias ) throws DacException
    {
        ValueInfo valueInfo = new ValueInfo() ;
        Field field = getFieldGivenAlias(alias) ;

        if (field != null){

            if( field.isSetTrue( "EDIT_VALUE_SPECIFIED" ) ) {
                String value = field.getProperty( "EDIT_VALUE" );
                valueInfo.set( value );
            }
            return valueInfo;
        }

        throw new DacException( "Alias: " + alias + " not found" ) ;
    }

    public boolean
    isExist( String alias ) throws DacException
    {
        Field field = getFieldGivenAlias(alias) ;
        if( field == null )
            return false ;
        else
            return true ;

    }

    /**
     * Unknown aliases yield null. A null alias makes Hashtable.get throw NullPointerException.
     */
    private Field
    getFieldGivenAlias( String alias )
    { return (Field)_aliasToFieldMap.get( alias ); }

    /**
     * Returns the first IS_ID field in Hashtable enumeration order, which is unspecified, so with
     * several such fields the choice is arbitrary. It returns null when there are none.
     */
    private Field
    extractIdField() throws DacException
    {
        Enumeration e = _aliasToFieldMap.elements() ;
        Field field ;
        while( e.hasMoreElements() )
        {
            field = (Field) e.nextElement() ;
            if( field.isSetTrue( "IS_ID" ) )
                return field ;
        }

        return null ;
    }

    /**
     * The map is whatever the visitor collected from the base field, keyed by alias.
     */
    private void
    buildHashTable() throws XDException
    {
        HashVisitor visitor = new HashVisitor( _baseField ) ;
        _baseField.accept(visitor) ;
        _aliasToFieldMap = visitor.getResultHashTable() ;
    }

    /**
     * Lazily filled by getTableName; stays null until that is first called.
     */
    private String _tableName = null ;
    private LinkField _baseField ;
    private Field _idField ;
    private Hashtable _aliasToFieldMap ;
}
