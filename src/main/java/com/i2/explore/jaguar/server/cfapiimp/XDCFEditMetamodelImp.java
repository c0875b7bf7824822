/*
 * Extends the aspect-keyed class metamodel with an override flag and thirteen phase flags for
 * insert, modify, delete, commit and rollback. It also holds system and application override flags
 * that no constructor sets. Its indices run from CLASSCF_SUBCLASS_START (9) through 24, so
 * MEMBER_COUNT is 25. getMember and setMember serve 9 to 24 here, while lower indices go up the
 * chain to the aspect name (8) and the base members (0 to 7). Sorting and the entity key come
 * unchanged from XDCFClassMetamodel.
 */
package com.i2.explore.jaguar.server.cfapiimp;

import com.i2.explore.jaguar.common.core.Members;
import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.xdcfapi.XDCFEditMetamodel;

public class XDCFEditMetamodelImp extends XDCFClassMetamodel implements XDCFEditMetamodel
{
    public XDCFEditMetamodelImp()
    {
    }

    public XDCFEditMetamodelImp(String name, int customFunctionType, int execOrder, boolean force, boolean debug,
                                int customFunctionLanguage, String scriptFileName, String scriptName,
                                String aspectClsName, boolean beforeInsert, boolean beforeDBInsert, boolean afterDBInsert,
                                boolean beforeModify, boolean beforeDBModify, boolean afterDBModify, boolean beforeDelete,
                                boolean beforeDBDelete, boolean afterDBDelete, boolean beforeDBCommit,
                                boolean afterDBCommit, boolean beforeDBRollback, boolean afterDBRollback, boolean override)
    {
        // The aspect class name passes up to XDCFClassMetamodel, and the flags below are
        // independent, so their order does not matter. _systemOverride and _applicationOverride
        // are not arguments and stay false until setMember writes index 23 or 24.
        super(name, customFunctionType, execOrder, force, debug, customFunctionLanguage, scriptFileName, scriptName, aspectClsName);
        _override = override;
        _beforeInsert = beforeInsert;
        _beforeDBInsert = beforeDBInsert;
        _afterDBInsert = afterDBInsert;
        _beforeModify = beforeModify;
        _beforeDBModify = beforeDBModify;
        _afterDBModify = afterDBModify;
        _beforeDelete = beforeDelete;
        _beforeDBDelete = beforeDBDelete;
        _afterDBDelete = afterDBDelete;
        _beforeDBCommit = beforeDBCommit;
        _afterDBCommit = afterDBCommit;
        _beforeDBRollback = beforeDBRollback;
        _afterDBRollback = afterDBRollback;
    }

    public String toString()
    {
        // Output starts with the edit header, then the XDCFClassMetamodel text (base fields
        // followed by the aspect class name), then the flags grouped per operation.
        // _systemOverride and _applicationOverride are left out, so two records that differ only
        // in those print alike.
        return new StringBuffer( "Edit Custom Function:\n  " ).append(
            super.toString() ).append( "\n  " ).append( "override: " ).append(
            _override ).append( "\n  before insert: " ).append( _beforeInsert ).append(
            ", beforeDBInsert: " ).append( _beforeDBInsert ).append( ", afterDBInsert: " ).append(
            _afterDBInsert ).append( "\n  before modify: " ).append( _beforeModify ).append(
            ", beforeDBModify: " ).append( _beforeDBModify ).append( ", afterDBModify: " ).append(
            _afterDBModify ).append( "\n  before delete: " ).append( _beforeDelete ).append(
            ", beforeDBDelete: " ).append( _beforeDBDelete ).append( ", afterDBDelete: " ).append(
            _afterDBDelete ).append( "\n  beforeDBCommit: " ).append( _beforeDBCommit ).append(
            ", afterDBCommit: " ).append( _afterDBCommit ).append(
            "\n  beforeDBRollback: " ).append( _beforeDBRollback ).append(
            ", afterDBRollback: " ).append( _afterDBRollback ).toString();
    }

    /**
     * Shared instance from the no-argument constructor, so every flag is false and every name is
     * null.
     */
    public static final XDCFEditMetamodelImp _methods = new XDCFEditMetamodelImp();

    /**
     * Numbering picks up where XDCFClassMetamodel stops, so OVERRIDE_IDX is 9 and each following
     * constant adds one. Inserting a constant here shifts every later index and MEMBER_COUNT.
     */
    public static final int OVERRIDE_IDX = CLASSCF_SUBCLASS_START;
    public static final int BEFORE_INSERT_IDX = OVERRIDE_IDX + 1;
    public static final int BEFORE_DB_INSERT_IDX = BEFORE_INSERT_IDX + 1;
    public static final int AFTER_DB_INSERT_IDX = BEFORE_DB_INSERT_IDX + 1;
    public static final int BEFORE_MODIFY_IDX = AFTER_DB_INSERT_IDX + 1;
    public static final int BEFORE_DB_MODIFY_IDX = BEFORE_MODIFY_IDX + 1;
    public static final int AFTER_DB_MODIFY_IDX = BEFORE_DB_MODIFY_IDX + 1;
    public static final int BEFORE_DELETE_IDX = AFTER_DB_MODIFY_IDX + 1;
    public static final int BEFORE_DB_DELETE_IDX = BEFORE_DELETE_IDX + 1;
    public static final int AFTER_DB_DELETE_IDX = BEFORE_DB_DELETE_IDX + 1;
    public static final int BEFORE_DB_COMMIT_IDX = AFTER_DB_DELETE_IDX + 1;
    public static final int AFTER_DB_COMMIT_IDX = BEFORE_DB_COMMIT_IDX + 1;
    public static final int BEFORE_DB_ROLLBACK_IDX = AFTER_DB_COMMIT_IDX + 1;
    public static final int AFTER_DB_ROLLBACK_IDX = BEFORE_DB_ROLLBACK_IDX + 1;
    /**
     * System and application overrides take 23 and 24, after the thirteen phase flags at 10 to 22,
     * and are reachable only by index and through their getters.
     */
    public static final int SYS_OVERRIDE_IDX = AFTER_DB_ROLLBACK_IDX + 1;
    public static final int APP_OVERRIDE_IDX = SYS_OVERRIDE_IDX + 1;
    /**
     * Equals 25, one past APP_OVERRIDE_IDX, so indices 0 to 24 are valid on this type.
     */
    public static final int MEMBER_COUNT = APP_OVERRIDE_IDX + 1;

    /**
     * Reads the flag set by the constructor's last argument or through index 9; it is separate
     * from getSystemOverride and getApplicationOverride.
     */
    public boolean isOverride()
    {
        return _override;
    }

    public boolean isBeforeInsertEnabled()
    {
        return _beforeInsert;
    }

    public boolean isBeforeDBInsertEnabled()
    {
        return _beforeDBInsert;
    }

    public boolean isAfterDBInsertEnabled()
    {
        return _afterDBInsert;
    }

    public boolean isBeforeModifyEnabled()
    {
        return _beforeModify;
    }

    public boolean isBeforeDBModifyEnabled()
    {
        return _beforeDBModify;
    }

    public boolean isAfterDBModifyEnabled()
    {
        return _afterDBModify;
    }

    public boolean isBeforeDeleteEnabled()
    {
        return _beforeDelete;
    }

    public boolean isBeforeDBDeleteEnabled()
    {
        return _beforeDBDelete;
    }

    public boolean isAfterDBDeleteEnabled()
    {
        return _afterDBDelete;
    }

    public boolean isBeforeDBCommitEnabled()
    {
        return _beforeDBCommit;
    }

    public boolean isAfterDBCommitEnabled()
    {
        return _afterDBCommit;
    }

    public boolean isBeforeDBRollbackEnabled()
    {
        return _beforeDBRollback;
    }

    public boolean isAfterDBRollbackEnabled()
    {
        return _afterDBRollback;
    }

    public Entity createEntity()
    {
        return new XDCFEditMetamodelImp();
    }

    public Object getMember(int memberIdx) throws Members.MemberException
    {
        // Each flag comes back boxed as a Boolean. Indices below 9 and any unknown index go to
        // XDCFClassMetamodel, which serves 8 and hands the rest to the base, where an unknown
        // index raises UnknownMemberException.
        switch( memberIdx )
        {
            case OVERRIDE_IDX:
                return new Boolean( _override );
            case BEFORE_INSERT_IDX:
                return new Boolean( _beforeInsert );
            case BEFORE_DB_INSERT_IDX:
                return new Boolean( _beforeDBInsert );
            case AFTER_DB_INSERT_IDX:
                return new Boolean( _afterDBInsert );
            case BEFORE_MODIFY_IDX:
                return new Boolean( _beforeModify );
            case BEFORE_DB_MODIFY_IDX:
                return new Boolean( _beforeDBModify );
            case AFTER_DB_MODIFY_IDX:
                return new Boolean( _afterDBModify );
            case BEFORE_DELETE_IDX:
                return new Boolean( _beforeDelete );
            case BEFORE_DB_DELETE_IDX:
                return new Boolean( _beforeDBDelete );
            case AFTER_DB_DELETE_IDX:
                return new Boolean( _afterDBDelete );
            case BEFORE_DB_COMMIT_IDX:
                return new Boolean( _beforeDBCommit );
            case AFTER_DB_COMMIT_IDX:
                return new Boolean( _afterDBCommit );
            case BEFORE_DB_ROLLBACK_IDX:
                return new Boolean( _beforeDBRollback );
            case AFTER_DB_ROLLBACK_IDX:
                return new Boolean( _afterDBRollback );
            case SYS_OVERRIDE_IDX:
                return new Boolean( _systemOverride );
            case APP_OVERRIDE_IDX:
                return new Boolean( _applicationOverride );
            default:
                return super.getMember( memberIdx );
        }
    }

    public void setMember(int memberIdx, Object value) throws Members.MemberException
    {
        // Indices below OVERRIDE_IDX belong to the superclasses and are passed up unchanged, so
        // their values need not be Boolean.
        if (memberIdx < OVERRIDE_IDX)
            super.setMember(memberIdx, value);
        else {
            // Unboxing happens before the switch. For any index of 9 or more, a non-Boolean value
            // raises ClassCastException and null raises NullPointerException, even when the index
            // is unknown.
            boolean boolValue = ((Boolean)value).booleanValue();
            switch( memberIdx )
            {
                case OVERRIDE_IDX:
                    _override = boolValue;
                    break;
                case BEFORE_INSERT_IDX:
                    _beforeInsert = boolValue;
                    break;
                case BEFORE_DB_INSERT_IDX:
                    _beforeDBInsert = boolValue;
                    break;
                case AFTER_DB_INSERT_IDX:
                    _afterDBInsert = boolValue;
                    break;
                case BEFORE_MODIFY_IDX:
                    _beforeModify = boolValue;
                    break;
                case BEFORE_DB_MODIFY_IDX:
                    _beforeDBModify = boolValue;
                    break;
                case AFTER_DB_MODIFY_IDX:
                    _afterDBModify = boolValue;
                    break;
                case BEFORE_DELETE_IDX:
                    _beforeDelete = boolValue;
                    break;
                case BEFORE_DB_DELETE_IDX:
                    _beforeDBDelete = boolValue;
                    break;
                case AFTER_DB_DELETE_IDX:
                    _afterDBDelete = boolValue;
                    break;
                case BEFORE_DB_COMMIT_IDX:
                    _beforeDBCommit = boolValue;
                    break;
                case AFTER_DB_COMMIT_IDX:
                    _afterDBCommit = boolValue;
                    break;
                case BEFORE_DB_ROLLBACK_IDX:
                    _beforeDBRollback = boolValue;
                    break;
                case AFTER_DB_ROLLBACK_IDX:
                    _afterDBRollback = boolValue;
                    break;
                case SYS_OVERRIDE_IDX:
                    _systemOverride = boolValue;
                    break;
                case APP_OVERRIDE_IDX:
                    _applicationOverride = boolValue;
                    break;
                // An index of 25 or more with a Boolean value ends here rather than going to the
                // superclass, since every superclass index is below 9.
                default:
                    throw new Members.UnknownMemberException(memberIdx);
            }
        }
    }

    /**
     * Returns 25, so callers that walk indices from 0 reach both override indices as well.
     */
    public int getMemberCount()
    {
        return MEMBER_COUNT;
    }


    /**
     * Stays false unless index 23 is set, because no constructor takes it.
     */
    public boolean getSystemOverride()
    {
        return _systemOverride;
    }

    /**
     * Stays false unless index 24 is set, because no constructor takes it.
     */
    public boolean getApplicationOverride()
    {
        return _applicationOverride;
    }

    private boolean _override, _beforeInsert, _beforeDBInsert, _afterDBInsert, _beforeModify, _beforeDBModify,
        _afterDBModify, _beforeDelete, _beforeDBDelete, _afterDBDelete, _beforeDBCommit, _afterDBCommit,
        _beforeDBRollback, _afterDBRollback, _systemOverride, _applicationOverride;

}
