/*
 * Holds a base metamodel record plus two flags, checkin and checkout, and exposes them through
 * getters and through the inherited member-index protocol. Its two indices continue the base
 * numbering at SUBCLASS_START (8). getMember and setMember handle 8 and 9 here and pass every
 * other index to the base switch, which covers 0 to 7 and throws UnknownMemberException beyond
 * that. getMemberCount reports 10, so callers iterating indices see the base members and both
 * flags.
 */
package com.i2.explore.jaguar.server.cfapiimp;

import com.i2.explore.jaguar.common.core.Members;
import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.xdcfapi.XDCFAttachmentMetamodel;

import java.io.Serializable;

public class XDCFAttachmentMetamodelImp extends XDCFMetamodelImp implements XDCFAttachmentMetamodel, Serializable
{
    public XDCFAttachmentMetamodelImp()
    {
    }

    public XDCFAttachmentMetamodelImp(String name, int customFunctionType, int execOrder, boolean force, boolean debug,
                                      int customFunctionLanguage, String scriptFileName, String scriptName,
                                      boolean checkinEnable, boolean checkoutEnable)
    {
        super( name, customFunctionType, execOrder, force, debug, customFunctionLanguage,
            scriptFileName, scriptName );
        _checkinEnable = checkinEnable;
        _checkoutEnable = checkoutEnable;
    }

    @Override
    public String toString()
    {
        return new StringBuffer( "Attachment Custom Function:\n  " ).append( super.toString() ).append( "\n  " ).append(
            "on checkin: " ).append( _checkinEnable ).append( ", on checkout: " ).append( _checkoutEnable ).toString();
    }

    /**
     * Shared instance made with the no-argument constructor, so its name is null and both flags
     * are false.
     */
    public static final XDCFAttachmentMetamodelImp _methods = new XDCFAttachmentMetamodelImp();

    /**
     * Checkout takes the lower index, 8, and checkin takes 9, the reverse of the constructor's
     * argument order.
     */
    public static final int CHECKOUT_ENABLE_IDX = SUBCLASS_START;
    public static final int CHECKIN_ENABLE_IDX = CHECKOUT_ENABLE_IDX + 1;
    public static final int MEMBER_COUNT = CHECKIN_ENABLE_IDX + 1;

    @Override
    public boolean isCheckinEnabled()
    {
        return _checkinEnable;
    }

    @Override
    public boolean isCheckoutEnabled()
    {
        return _checkoutEnable;
    }

    @Override
    public Entity createEntity()
    {
        return new XDCFAttachmentMetamodelImp();
    }

    @Override
    public Object getMember(int memberIdx) throws Members.MemberException
    {
        switch( memberIdx )
        {
            case CHECKOUT_ENABLE_IDX:
                return new Boolean( _checkoutEnable );
            case CHECKIN_ENABLE_IDX:
                return new Boolean( _checkinEnable );
            default:
                return super.getMember( memberIdx );
        }
    }

    @Override
    public void setMember(int memberIdx, Object value) throws Members.MemberException
    {
        switch( memberIdx )
        {
            case CHECKOUT_ENABLE_IDX:
                // The value must be a Boolean: any other type raises ClassCastException, and null
                // raises NullPointerException when unboxed.
                _checkoutEnable = ((Boolean)value).booleanValue();
                break;
            case CHECKIN_ENABLE_IDX:
                _checkinEnable = ((Boolean)value).booleanValue();
                break;
            default:
                super.setMember( memberIdx, value );
                break;
        }
    }

    @Override
    public int getMemberCount()
    {
        // Returns 10, one past CHECKIN_ENABLE_IDX, so indices 0 to 9 are valid on this type.
        return MEMBER_COUNT;
    }

    private boolean _checkoutEnable, _checkinEnable;
}
