/*
 * Extends the aspect-keyed class metamodel with two flags, query VV and edit VV, stored at indices
 * 9 and 10 from CLASSCF_SUBCLASS_START, so MEMBER_COUNT is 11. Other indices pass up to
 * XDCFClassMetamodel and then to the base. Sorting and the entity key are inherited unchanged.
 * Unlike the edit metamodel, it keeps no override field, and isOverride is fixed at false.
 */
package com.i2.explore.jaguar.server.cfapiimp;

import com.i2.explore.jaguar.common.core.Members;
import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.xdcfapi.XDCFQueryMetamodel;

public class XDCFQueryMetamodelImp extends XDCFClassMetamodel implements XDCFQueryMetamodel
{
    public XDCFQueryMetamodelImp()
    {
    }

    public XDCFQueryMetamodelImp(String name, int customFunctionType, int execOrder, boolean force, boolean debug,
                                 int customFunctionLanguage, String scriptFileName, String scriptName, String aspectClsName,
                                 boolean computeQueryVVEnable, boolean computeEditVVEnable)
    {
        super(name, customFunctionType, execOrder, force, debug, customFunctionLanguage, scriptFileName,
            scriptName, aspectClsName);
        _queryVVEnable = computeQueryVVEnable;
        _editVVEnable = computeEditVVEnable;
    }

    @Override
    public String toString()
    {
        return new StringBuffer( "Query Custom Function:\n  " ).append( super.toString() ).append( "\n  " ).append(
            "on compute query VV: " ).append( _queryVVEnable ).append( ", on compute edit VV: " ).append(
                _editVVEnable ).toString();
    }


    /**
     * Shared instance from the no-argument constructor, with both flags false and every name null.
     */
    public static final XDCFQueryMetamodelImp _methods = new XDCFQueryMetamodelImp();

    /**
     * Shares index 9 with XDCFEditMetamodelImp.OVERRIDE_IDX, so an index is only meaningful for
     * its own type.
     */
    public static final int QUERY_VV_ENABLE_IDX = CLASSCF_SUBCLASS_START;
    public static final int EDIT_VV_ENABLE_IDX = QUERY_VV_ENABLE_IDX + 1;
    public static final int MEMBER_COUNT = EDIT_VV_ENABLE_IDX + 1;

    @Override
    public boolean isComputeQueryValidValuesEnabled()
    {
        return _queryVVEnable;
    }

    @Override
    public boolean isComputeEditValidValuesEnabled()
    {
        return _editVVEnable;
    }

    /**
     * No member stores an override setting, so no setMember call changes this answer.
     */
    @Override
    public boolean isOverride()
    {
        return false;
    }

    @Override
    public Entity createEntity()
    {
        return new XDCFQueryMetamodelImp();
    }

    @Override
    public Object getMember(int memberIdx) throws Members.MemberException
    {
        switch( memberIdx )
        {
            case QUERY_VV_ENABLE_IDX:
                return new Boolean( _queryVVEnable );
            case EDIT_VV_ENABLE_IDX:
                return new Boolean( _editVVEnable );
            default:
                return super.getMember( memberIdx );
        }
    }

    @Override
    public void setMember(int memberIdx, Object value) throws Members.MemberException
    {
        switch( memberIdx )
        {
            case QUERY_VV_ENABLE_IDX:
                // The value must be a Boolean: null raises NullPointerException on unboxing, and
                // other types raise ClassCastException.
                _queryVVEnable = (Boolean)value;
                break;
            case EDIT_VV_ENABLE_IDX:
                _editVVEnable = (Boolean)value;
                break;
            default:
                super.setMember( memberIdx, value );
                break;
        }
    }

    @Override
    public int getMemberCount()
    {
        // Returns 11, so indices 0 to 10 are valid here.
        return MEMBER_COUNT;
    }

    private boolean _queryVVEnable, _editVVEnable;
}
