/*
 * Adds an aspect class name to the base metamodel record and makes it lead both the entity key and
 * the sort order. The aspect name sits at member index 8 (SUBCLASS_START). CLASSCF_SUBCLASS_START,
 * which is 9, is where the edit and query subclasses begin their own indices. Sorting compares
 * aspect names first, then falls back to the base order of class name and execution order.
 */
package com.i2.explore.jaguar.server.cfapiimp;

import com.i2.explore.jaguar.common.core.Members;
import com.i2.explore.jaguar.common.core.Orderable;
import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.jaguar.common.entity.EntityKey;

public class XDCFClassMetamodel extends XDCFMetamodelImp
{
    public XDCFClassMetamodel()
    {
    }

    public XDCFClassMetamodel(String javaClassName, int customFunctionType, int execOrder, boolean force, boolean debug,
        int customFunctionLanguage, String scriptFileName, String scriptName, String aspectClsName)
    {
        super( javaClassName, customFunctionType, execOrder, force, debug, customFunctionLanguage,
            scriptFileName, scriptName);
        _aspectClsName = aspectClsName;
    }

    /**
     * Shortcut that leaves type and language at 0, force and debug off and both script names null.
     * Such a record's isFile returns false, because 0 is not 1 and the null script file name gives
     * false.
     */
    public XDCFClassMetamodel( String aspectClsName, String javaClassName, int execOrder)
    {
        this( javaClassName, 0, execOrder, false, false, 0, null, null, aspectClsName);
    }

    @Override
    public String toString()
    {
        return new StringBuffer( super.toString() ).append( "\n  " ).append( "Aspect class: ").append( _aspectClsName ).toString();
    }


    public static final XDCFClassMetamodel _methods = new XDCFClassMetamodel();

    public static final int ASPECT_CLS_NAME_IDX = SUBCLASS_START;
    public static final int CLASSCF_SUBCLASS_START = ASPECT_CLS_NAME_IDX + 1;

    @Override
    public Entity createEntity()
    {
        return new XDCFClassMetamodel();
    }

    /**
     * Overrides the base PRIMARY_KEY, so records of this type and its subclasses are keyed through
     * CLASS_NAME_KEY, which is built on the aspect class name index.
     */
    @Override
    public EntityKey getPrimaryKeyMember()
    {
        return CLASS_NAME_KEY;
    }

    @Override
    public Object getMember(int memberIdx) throws Members.MemberException
    {
        if( memberIdx == ASPECT_CLS_NAME_IDX )
            return _aspectClsName;

        return super.getMember( memberIdx );
    }

    @Override
    public void setMember(int memberIdx, Object value) throws Members.MemberException
    {
        if( memberIdx == ASPECT_CLS_NAME_IDX )
            _aspectClsName = (String)value;
        else
            super.setMember( memberIdx, value );
    }

    @Override
    public int getMemberCount()
    {
        // Returns 9, covering indices 0 to 8; subclasses with more members override it.
        return CLASSCF_SUBCLASS_START;
    }

    @Override
    public int compareTo(Orderable rhsOrd)
    {
        // Both sides must be XDCFClassMetamodel or a subclass, and this record's aspect name must
        // be non-null, since it is dereferenced.
        XDCFClassMetamodel rhs = (XDCFClassMetamodel)rhsOrd;
        int result = _aspectClsName.compareTo( rhs.getAspectClassName() );
        if( result == 0 )
            result = super.compareTo( rhsOrd );

        return result;
    }

    public String getAspectClassName()
    {
        return _aspectClsName;
    }

    protected static final EntityKey CLASS_NAME_KEY = new EntityKey( ASPECT_CLS_NAME_IDX, 0, 1);

    private String _aspectClsName;
}
