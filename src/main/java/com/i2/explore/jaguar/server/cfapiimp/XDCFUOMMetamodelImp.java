package com.i2.explore.jaguar.server.cfapiimp;

import com.i2.explore.jaguar.common.core.Members;
import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.xdcfapi.XDCFUOMMetamodel;

//--------------------------------------------------------------------------------------------------
//
//       PURPOSE: to hold unit of measure custom function metamodel information. 
//
//--------------------------------------------------------------------------------------------------

public class XDCFUOMMetamodelImp extends XDCFMetamodelImp implements
	XDCFUOMMetamodel
{

// constructor
    public XDCFUOMMetamodelImp()
    {
	super(null, 0, 0, false, false, 0, null, null);
    }

// constructor
    public XDCFUOMMetamodelImp(String command, boolean cfDirect,
	    int cfLanguage, String cfScriptFileName, String cfScript,
	    boolean convertEnable)
    {
	super(command, 0, 0, false, cfDirect, cfLanguage, cfScriptFileName, cfScript);
	_convertEnable = convertEnable;
    }

    public String toString()
    {
	return new StringBuffer().append("Unit Custom Function:\n  ").append(super.toString()).append("\n  ")
		.append("on convert: ").append(_convertEnable).toString();
    }

//********************************************************
//
// XDCFUOMMetamodel
//
//********************************************************

// public method to determine whether the convert operation is enabled
    public boolean isConvertEnabled()
    {
	return _convertEnable;
    } // end isConvertEnabled()

//********************************************************
//
// Members
//
//********************************************************

    final public static int CONVERT_ENABLE_IDX = 8;

    final public static int MEMBER_COUNT = 9;

    public Entity createEntity()
    {
	return new XDCFUOMMetamodelImp();
    }

    public int getMemberCount()
    {
	return MEMBER_COUNT;
    }

// get member of this entity as a value at index idx
    public Object getMember(int idx) throws Members.MemberException
    {
	switch (idx)
	{
	case CONVERT_ENABLE_IDX:
	    return new Boolean(_convertEnable);

	default:
	    return super.getMember(idx);
	}
    }

// set member of this entity as a value at index idx
    public void setMember(int idx, Object value) throws Members.MemberException
    {
	switch (idx)
	{
	case CONVERT_ENABLE_IDX:
	    _convertEnable = ((Boolean) value).booleanValue();
	    break;

	default:
	    super.setMember(idx, value);
	}
    }

    final public static XDCFUOMMetamodelImp _methods = new XDCFUOMMetamodelImp();

//********************************************************
//
// Variables
//
//********************************************************

    private boolean _convertEnable;
} // end class XDCFUOMMetamodelImp
