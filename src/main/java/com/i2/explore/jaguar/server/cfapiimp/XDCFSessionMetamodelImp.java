/*
 * Adds connect and disconnect flags directly to the base metamodel record, without the aspect
 * class name. Its indices start at SUBCLASS_START: connect at 8 and disconnect at 9, giving
 * MEMBER_COUNT 10. getMember and setMember handle those two and pass every other index to the
 * base, which throws UnknownMemberException outside 0 to 7. Because it does not extend
 * XDCFClassMetamodel, it keeps the base PRIMARY_KEY and compares by name and execution order only.
 */
package com.i2.explore.jaguar.server.cfapiimp;

import com.i2.explore.jaguar.common.core.Members;
import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.xdcfapi.XDCFSessionMetamodel;

public class XDCFSessionMetamodelImp extends XDCFMetamodelImp implements XDCFSessionMetamodel
{
    public XDCFSessionMetamodelImp()
    {
    }

    public XDCFSessionMetamodelImp(String name, int customFunctionType, int execOrder, boolean force, boolean debug,
                                   int customFunctionLanguage, String scriptFileName, String scriptName,
                                   boolean onConnectEnable, boolean onDisconnectEnable)
    {
        super( name, customFunctionType, execOrder, force, debug, customFunctionLanguage, scriptFileName, scriptName );
        _onConnectEnable = onConnectEnable;
        _onDisconnectEnable = onDisconnectEnable;
    }

    @Override
    public String toString()
    {
        return new StringBuffer( "Session Custom Function:\n  " ).append( super.toString() ).append( "\n  " ).append(
            "on connect: " ).append( _onConnectEnable ).append( ", on disconnect: " ).append(
                _onDisconnectEnable ).toString();
    }

    /**
     * Shared instance from the no-argument constructor, with both flags false and every name null.
     */
    public static final XDCFSessionMetamodelImp _methods = new XDCFSessionMetamodelImp();

    /**
     * Index 8 here means something different from index 8 in XDCFClassMetamodel, where it is the
     * aspect class name.
     */
    public static final int ON_CONNECT_IDX = SUBCLASS_START;
    public static final int ON_DISCONNECT_IDX = ON_CONNECT_IDX + 1;
    public static final int MEMBER_COUNT = ON_DISCONNECT_IDX + 1;

    @Override
    public boolean isOnConnectEnabled()
    {
        return _onConnectEnable;
    }

    @Override
    public boolean isOnDisconnectEnabled()
    {
        return _onDisconnectEnable;
    }

    @Override
    public Entity createEntity()
    {
        return new XDCFSessionMetamodelImp();
    }

    @Override
    public Object getMember(int memberIdx) throws Members.MemberException
    {
        switch( memberIdx )
        {
            case ON_CONNECT_IDX:
                return new Boolean( _onConnectEnable );
            case ON_DISCONNECT_IDX:
                return new Boolean( _onDisconnectEnable );
            default:
                return super.getMember( memberIdx );
        }
    }

    @Override
    public void setMember(int memberIdx, Object value) throws Members.MemberException
    {
        switch( memberIdx )
        {
            case ON_CONNECT_IDX:
                // Unboxes directly, so null raises NullPointerException and a non-Boolean value
                // raises ClassCastException.
                _onConnectEnable = (Boolean)value;
                break;
            case ON_DISCONNECT_IDX:
                _onDisconnectEnable = (Boolean)value;
                break;
            default:
                super.setMember( memberIdx, value );
                break;
        }
    }

    @Override
    public int getMemberCount()
    {
        return MEMBER_COUNT;
    }

    private boolean _onConnectEnable, _onDisconnectEnable;
}
