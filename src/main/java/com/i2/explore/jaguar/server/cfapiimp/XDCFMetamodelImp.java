/*
 * Abstract base entity holding the settings shared by every metamodel type: a name, a type code,
 * an execution order, force and debug flags, a language code and two script names. Each setting
 * has a fixed member index from 0 to 7. getMember and setMember map those indices to the fields,
 * while subclasses claim indices from SUBCLASS_START (8) upward and pass lower ones down here.
 * Records compare by name, then by execution order, and are keyed on the name index unless a
 * subclass swaps the key.
 */
package com.i2.explore.jaguar.server.cfapiimp;

import com.i2.explore.jaguar.common.core.Members;
import com.i2.explore.jaguar.common.core.Orderable;
import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.jaguar.common.entity.EntityKey;
import com.i2.explore.xdcfapi.XDCFMetamodel;

public abstract class XDCFMetamodelImp extends Entity implements XDCFMetamodel
{
    public XDCFMetamodelImp()
    {
    }

    public XDCFMetamodelImp(String javaClassName, int customFunctionType, int execOrder, boolean force, boolean debug,
        int customFunctionLanguage, String scriptFileName, String scriptName)
    {
        _javaClassName = javaClassName;
        _customFunctionType = customFunctionType;
        _executionOrder = execOrder;
        _isForced = force;
        _debug = debug;
        _customFunctionLanguage = customFunctionLanguage;
        _scriptFileName = scriptFileName;
        _scriptName = scriptName;
    }

    @Override
    public String toString()
    {
        return new StringBuffer( "Java class: " ).append( _javaClassName ).append( "\n  " ).append( "type: " ).append(
            _customFunctionType ).append( ", exec order: " ).append( _executionOrder ).append( ", forced: " ).append(
                _isForced ).append( ", debug: " ).append( _debug ).append(", custom Function Language: " ).append(_customFunctionLanguage).append(
                ", Script File Name: ").append(_scriptFileName).append(", Script Name: ").append(_scriptName).toString();
    }

    /**
     * Indices start at 0 and rise by one. Subclasses derive their first index from SUBCLASS_START,
     * so renumbering here moves every subclass index too.
     */
    public static final int JAVA_CLASS_NAME_IDX = 0;
    public static final int EXEC_ORDER_IDX = JAVA_CLASS_NAME_IDX + 1;
    public static final int CF_TYPE_IDX = EXEC_ORDER_IDX + 1;
    public static final int DEBUG_IDX = CF_TYPE_IDX + 1;
    public static final int IS_FORCED_IDX = DEBUG_IDX + 1;
    public static final int FUNCTION_LANGUAGE_IDX = IS_FORCED_IDX + 1;
    public static final int SCRIPT_FILE_NAME_IDX = FUNCTION_LANGUAGE_IDX + 1;
    public static final int SCRIPT_NAME_IDX = SCRIPT_FILE_NAME_IDX + 1;
    /**
     * Equals 8, one past SCRIPT_NAME_IDX.
     */
    public static final int SUBCLASS_START = SCRIPT_NAME_IDX + 1;

    @Override
    public String getName()
    {
        return _javaClassName;
    }

    @Override
    public boolean isDebug()
    {
        return _debug;
    }

    @Override
    public int getCustomFunctionType()
    {
        return _customFunctionType;
    }

    @Override
    public int getExecutionOrder()
    {
        return _executionOrder;
    }

    @Override
    public boolean isForcedExecution()
    {
        return _isForced;
    }

    @Override
    public int getCustomFunctionLanguage()
    {
        return _customFunctionLanguage;
    }

    @Override
    public String getScriptName()
    {
        return _scriptName;
    }

    @Override
    public String getScriptFileName()
    {
        return _scriptFileName;
    }

    /**
     * Language code 1 always yields false. For any other code, the result is true exactly when a
     * script file name is set: language 0 with a null file name gives false, and with any non-null
     * name gives true.
     */
    @Override
    public boolean isFile()
    {
        if(_customFunctionLanguage == 1)
            return false;
        else
        {
            if (_scriptFileName == null)
                return false;
            else
                return true;
        }
    }

    @Override
    public EntityKey getPrimaryKeyMember()
    {
        return PRIMARY_KEY;
    }

    @Override
    public Object getMember(int memberIdx) throws Members.MemberException
    {
        switch( memberIdx )
        {
            case JAVA_CLASS_NAME_IDX:
                return _javaClassName;
            case EXEC_ORDER_IDX:
                // Numeric fields come back boxed as Integer and flags as Boolean; the string
                // fields are returned as stored, possibly null.
                return new Integer( _executionOrder );
            case CF_TYPE_IDX:
                return new Integer( _customFunctionType );
            case DEBUG_IDX:
                return new Boolean( _debug );
            case IS_FORCED_IDX:
                return new Boolean( _isForced );
            case FUNCTION_LANGUAGE_IDX:
                return new Integer( _customFunctionLanguage );
            case SCRIPT_FILE_NAME_IDX:
                return _scriptFileName;
            case SCRIPT_NAME_IDX:
                return _scriptName;
            default:
                // Any index outside 0 to 7 reaches this throw, which is where subclass getMember
                // chains end for unknown indices.
                throw new Members.UnknownMemberException(memberIdx);
        }
    }

    @Override
    public void setMember(int memberIdx, Object value) throws Members.MemberException
    {
        switch( memberIdx )
        {
            case JAVA_CLASS_NAME_IDX:
                _javaClassName = (String)value;
                break;
            case EXEC_ORDER_IDX:
                // Execution order must arrive as a Long even though getMember returns an Integer,
                // so an Integer here raises ClassCastException. A Long outside int range keeps
                // only its low 32 bits: 4294967297 becomes 1.
                _executionOrder = (int)(long)(Long)value;
                break;
            case CF_TYPE_IDX:
                // Type, language and the flags are unboxed directly, so a null value raises
                // NullPointerException and a wrong wrapper type raises ClassCastException.
                _customFunctionType = (Integer)value;
                break;
            case DEBUG_IDX:
                _debug = (Boolean)value;
                break;
            case IS_FORCED_IDX:
                _isForced = (Boolean)value;
                break;
            case FUNCTION_LANGUAGE_IDX:
                _customFunctionLanguage = (Integer)value;
                break;
            case SCRIPT_FILE_NAME_IDX:
                _scriptFileName = (String)value;
                break;
            case SCRIPT_NAME_IDX:
                _scriptName = (String)value;
                break;
            default:
                throw new Members.UnknownMemberException(memberIdx);
        }
    }

    @Override
    public int compareTo(Orderable rhsOrd)
    {
        XDCFMetamodelImp rhs = (XDCFMetamodelImp)rhsOrd;
        int result;
        // A null name on the other side makes the two compare equal, whatever this record's name
        // or order.
        if( rhs.getName() == null )
            result = 0;
        else
        {
            // Names compare lexicographically through String.compareTo, so this record's name must
            // be non-null here. Equal names are ordered by execution order, so (A, 5) sorts before
            // (A, 7) and both sort before (B, 1).
            result = _javaClassName.compareTo( rhs.getName() );
            if( result == 0 )
            {
                if( _executionOrder < rhs.getExecutionOrder() )
                    result = -1;
                else if( _executionOrder > rhs.getExecutionOrder() )
                    result = 1;
            }
        }

        return result;
    }

    /**
     * Key built from JAVA_CLASS_NAME_IDX; XDCFClassMetamodel and its subclasses return their own
     * key instead.
     */
    public static final EntityKey PRIMARY_KEY = new EntityKey( JAVA_CLASS_NAME_IDX, 1);

    /**
     * Fields are protected, so subclasses may read them directly as well as through the getters.
     */
    protected String _javaClassName;
    protected int _executionOrder, _customFunctionType;
    protected boolean _debug, _isForced;
    protected int _customFunctionLanguage;
    protected String _scriptName;
    protected String _scriptFileName;
}
