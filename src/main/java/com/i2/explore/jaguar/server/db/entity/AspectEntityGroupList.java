/*
 * Builds the metamodel entity groups, each of which binds a canonical entity's member slots to a
 * database column, a blank source, a pointer into another group, or a value derived from other
 * members, and pairs them with a loader that runs a metamodel query chosen by numeric id. The
 * constructor passes its arguments to pretor, which creates every group first and then initializes
 * them in dependency order. That order is: the locale group and column info, then the locale-map
 * adjunct, then the groups that read localized text through it, then formula data ahead of the
 * conversions that point into it, and the table tree last. Capability checks on the SqlExecutor
 * (localized schema, item read security, common currency model) decide both which columns are
 * bound and which query runs. getGroup maps the fixed ids 1 to 18 back to these groups.
 */
package com.i2.explore.jaguar.server.db.entity;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.ExcludeClassDef;
import com.i2.explore.jaguar.common.dbdata.GroupToClassPermInfo;
import com.i2.explore.jaguar.common.dbdata.LocaleGroup;
import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.PatternVarDef;
import com.i2.explore.jaguar.common.dbdata.ReadPermInfo;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.dbdata.UserGroupManageInfo;
import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.jaguar.common.entitygroup.EntityFilter;
import com.i2.explore.jaguar.common.entitygroup.EntityGroup;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupSetupException;
import com.i2.explore.jaguar.common.entitygroup.EntityMember;
import com.i2.explore.jaguar.common.entitygroup.EntityMemberId;
import com.i2.explore.jaguar.common.entitygroup.EntityMemberInit;
import com.i2.explore.jaguar.common.entitygroup.EntityMemberSetable;
import com.i2.explore.jaguar.common.entitygroup.EntitySource;
import com.i2.explore.jaguar.common.entitygroup.EntitySourceDatabase;
import com.i2.explore.jaguar.common.entitygroup.EntitySourceDatabaseSpecial;
import com.i2.explore.jaguar.common.entitygroup.EntitySourceDerivedInt;
import com.i2.explore.jaguar.common.entitygroup.EntitySourceNone;
import com.i2.explore.jaguar.common.entitygroup.EntitySourcePointer;
import com.i2.explore.jaguar.common.entitygroup.EntitySourceSpecial;
import com.i2.explore.jaguar.common.entitygroup.EntityVisitor;
import com.i2.explore.jaguar.common.entitygroup.TableTree;
import com.i2.explore.jaguar.common.serveriface.BrokerProvider;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.SqlExecutor;
import com.i2.explore.jaguar.common.uom.FormulaData;
import com.i2.explore.jaguar.common.uom.UomConversionRef;
import com.i2.explore.jaguar.common.uom.UomInfo;
import com.i2.explore.jaguar.server.cfapiimp.XDCFAttachmentMetamodelImp;
import com.i2.explore.jaguar.server.cfapiimp.XDCFEditMetamodelImp;
import com.i2.explore.jaguar.server.cfapiimp.XDCFMetamodelImp;
import com.i2.explore.jaguar.server.cfapiimp.XDCFQueryMetamodelImp;
import com.i2.explore.jaguar.server.cfapiimp.XDCFSessionMetamodelImp;
import com.i2.explore.jaguar.server.cfapiimp.XDCFUOMMetamodelImp;
import com.i2.explore.jaguar.server.db.defs.AspectDbProperty;
import com.i2.explore.jaguar.server.db.util.MetaModelQuery;
import com.i2.explore.jaguar.server.db.util.MetaModelQueryException;
import com.i2.explore.xdapi.XDDBFunctionalityENC;
import com.i2.explore.xdapi.XDException;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * contains all of the EntityGroups used by Aspect.
 */


public class AspectEntityGroupList extends EntityGroupList {


    /**
     * The EntityGroup IDs handled by {@link #getGroup(int)}.
     * <p>
     * their IDs are: <table> <tr><td>1</td><td>{@link #_tableInfoGroup}</td></tr>
     * <tr><td>2</td><td>{@link #_formulaDataGroup}</td></tr> <tr><td>3</td><td>{@link #_uomInfoGroup}</td></tr>
     * <tr><td>4</td><td>{@link #_uomConvGroup}</td></tr> <tr><td>5</td><td>  {@link #_mmLocaleMapAdjunct}</td></tr>
     * <tr><td>6</td><td>  {@link #_localeGroupGroup}</td></tr> <tr><td>7</td><td>{@link #_mmColInfoGroup}</td></tr>
     * <tr><td>8</td><td>{@link #_attachCfGroup}</td></tr> <tr><td>9</td><td>{@link #_editCfGroup}</td></tr>
     * <tr><td>10</td><td>{@link #_queryCfGroup}</td></tr> <tr><td>11</td><td>{@link #_sessionCfGroup}</td></tr>
     * <tr><td>12</td><td>{@link #_uomCfGroup}</td></tr> <tr><td>13</td><td>{@link #_tableTree}</td></tr>
     * <tr><td>14</td><td>{@link #_ptrnVarGroup }</td></tr> <tr><td>15</td><td>{@link #_excludeClassGroup }</td></tr>
     * <tr><td>16</td><td>{@link #_readPermissionGroup}</td></tr> <tr><td>17</td><td>{@link #_userGroupManageGroup }</td></tr>
     * <tr><td>18</td><td>{@link #_gcpInfoGroup }</td></tr> </table>
     */
    private EntityGroup _tableInfoGroup;
    /**
     * Like the other group fields, this stays null until pretor assigns it, so getGroup returns
     * null for its id before then.
     */
    private EntityGroup _formulaDataGroup;
    private EntityGroup _uomInfoGroup;
    private EntityGroup _uomConvGroup;
    private EntityGroup _ptrnVarGroup;
    private EntityGroup _excludeClassGroup;
    private EntityGroup _readPermissionGroup;
    private EntityGroup _attachCfGroup;
    private EntityGroup _editCfGroup;
    private EntityGroup _queryCfGroup;
    private EntityGroup _sessionCfGroup;
    private EntityGroup _uomCfGroup;
    private EntityGroup _gcpInfoGroup;
    private EntityGroup _userGroupManageGroup;
    private EntityGroup _localeGroupGroup;
    private EntityGroup _mmColInfoGroup;

    /**
     * Group id 5. The localized text members of table info and UOM info depend on it, and the
     * derived label members read its data as a MetamodelLocaleMap when they are evaluated.
     */
    private MetamodelLocaleMapAdjunct _mmLocaleMapAdjunct;

    /**
     * Group id 13, built last in pretor from this list and the class filter.
     */
    private TableTree _tableTree;

    /**
     * Assigned first in pretor because the table info, formula data, UOM info and UOM conversion
     * initializers call getSqlExecutor on this field rather than on their parameters.
     */
    private BrokerProvider _provider;


    /**
     * Constructor.
     * @param provider provides access to global resources
     * @param mmq meta model queries
     * @param classFilter class filter passed on to the table tree
     * @throws XDException if an unexpected error occurs
     */
    public AspectEntityGroupList(BrokerProvider provider, MetaModelQuery mmq, String classFilter) throws XDException {
        // The three arguments reach pretor as one AspectEglArgs, which pretor casts back from its
        // Object parameter.
        super (new AspectEglArgs (provider, mmq, classFilter));
    }


    /**
    * Build the data structure for processing.
    * @param args pretor args
    * @throws XDException if an unexpected error occurs
    */
    @Override
    protected void pretor (Object args) throws XDException {

        // Every RemoteException raised by the executor capability checks or the initializers below
        // is rethrown as an EntityGroupSetupException with the original as its cause.
        try {

            // Only the constructor creates the argument object, so this cast matches what it
            // passed; any other argument type would fail here with ClassCastException.
            AspectEglArgs pretorArgs = (AspectEglArgs) args;
            _provider = pretorArgs._provider;

            // All groups are created before any init call because several initializers refer to
            // other groups through their fields. Examples are the self-pointer in table info, the
            // locale-group pointer in column info, and the custom function fields used by
            // initCustomFuncGroups.
            _tableInfoGroup = new EntityGroup();
            _formulaDataGroup = new EntityGroup();
            _uomInfoGroup = new EntityGroup();
            _uomConvGroup = new EntityGroup();
            _ptrnVarGroup = new EntityGroup();
            _excludeClassGroup = new EntityGroup();
            _readPermissionGroup = new EntityGroup();
            _attachCfGroup = new EntityGroup();
            _editCfGroup = new EntityGroup();
            _queryCfGroup = new EntityGroup();
            _sessionCfGroup = new EntityGroup();
            _uomCfGroup = new EntityGroup();
            _gcpInfoGroup = new EntityGroup();
            _userGroupManageGroup = new EntityGroup();
            _localeGroupGroup = new EntityGroup();
            _mmColInfoGroup = new EntityGroup();

            // The locale group (6) and column info (7) come first, because column info member 3
            // points into the locale group. The adjunct (5) is built after both and before table
            // info (1) and UOM info (3), whose localized members depend on it.
            initLocaleGroupGroup (6, _localeGroupGroup, pretorArgs._mmq, pretorArgs._provider);
            initMmColInfoGroup (7, _mmColInfoGroup, pretorArgs._mmq, pretorArgs._provider);
            _mmLocaleMapAdjunct = new MetamodelLocaleMapAdjunct (5, pretorArgs._provider, this);
            initTableInfoGroup (1, _tableInfoGroup, _mmLocaleMapAdjunct, pretorArgs._mmq, pretorArgs._provider);
            initFormulaDataGroup (2, _formulaDataGroup, _mmLocaleMapAdjunct, pretorArgs._mmq);
            initUomInfoGroup (3, _uomInfoGroup, _mmLocaleMapAdjunct, pretorArgs._mmq);
            // UOM conversions receive the formula data group, already initialized just above, as
            // the target of their member 3 pointer.
            initUomConvGroup (4, _uomConvGroup, _formulaDataGroup, pretorArgs._mmq);
            initPtrnVarGroup (14, _ptrnVarGroup, pretorArgs._mmq);
            initExcludeClassGroup (15, _excludeClassGroup, pretorArgs._mmq);
            initReadPermissionGroup (16, _readPermissionGroup, pretorArgs._mmq);
            // Assigns ids 8 to 12 to the attach, edit, query, session and UOM custom function
            // groups.
            initCustomFuncGroups (pretorArgs._mmq);
            initGCPInfoGroup (18, _gcpInfoGroup, pretorArgs._mmq);
            initUserGroupManageGroup (17, _userGroupManageGroup, pretorArgs._mmq);

            // The table tree is created only after every other group has been initialized; the
            // class filter is passed on unchanged.
            _tableTree = new AspectTableTree (13, pretorArgs._provider, this,
                pretorArgs._classFilter);

        }
        catch (RemoteException e) {
            // The setup exception keeps the RemoteException as its cause.
            throw new EntityGroupSetupException (e, "Error using EJB");
        }

    }


    /**
     * Reads the item-security and localized-schema flags once and passes the same values to both
     * member setup and loader selection, so the bound columns and the chosen query agree. The
     * filter then drops detached entries.
     */
    private void initTableInfoGroup (int tiId, EntityGroup tiGroup,
        MetamodelLocaleMapAdjunct mmLocMapAdj, MetaModelQuery mmq, BrokerProvider brokerProv)
        throws XDException, RemoteException {

        // The canonical entity is used here only to size the member array; init receives
        // TableInfo._methods directly.
        Entity canonEntity = TableInfo._methods;
        SqlExecutor sqlExecutor = _provider.getSqlExecutor();
        boolean hasItemSecure = sqlExecutor.isDBFunctionalitySupported (
            XDDBFunctionalityENC.ITEM_READ_SECURITY);
        boolean hasLocz = sqlExecutor.isDbVersionLocz();

        // Each slot must be filled exactly once; the setters that call checkMemberInfo throw if a
        // slot is already set.
        EntityMember[] memberInfo = new EntityMember [canonEntity.getMemberCount()];
        setTableInfoMemberInfo (memberInfo, tiGroup, mmLocMapAdj, hasLocz, hasItemSecure);

        EntityLoadFromVisitor dbLoader  = getTableInfoLoader (mmq, tiGroup, mmLocMapAdj, hasLocz, hasItemSecure);

        // Passed as the fifth argument to init: entities whose isDetached() is true are discarded,
        // and all others are kept.
        EntityFilter detachedFilter = new EntityFilter() {
            public boolean keepEntity (Entity ent) {
                TableInfo tiEnt = (TableInfo) ent;
                return (! tiEnt.isDetached());
            }
        };

        tiGroup.init (tiId, TableInfo._methods, memberInfo, dbLoader, detachedFilter);

    }


    /**
     * On a localized schema, members 23 (display label) and 6 (description) are derived from the
     * localized text members 24 and 25, and no columns are bound for them. Otherwise 23 and 6 are
     * read from S_CLS_DISPLAY_LABEL and S_CLS_DESCR, and 24 and 25 stay blank.
     */
    private void setTableInfoMemberInfo (EntityMember[] memberInfo, EntityGroup tiGroup,
        MetamodelLocaleMapAdjunct mmLocMapAdj, boolean hasLocz, boolean hasItemSecure)
        throws EntityGroupSetupException {

        // setPreLoczMember writes its slot without the duplicate check, so nothing else may assign
        // members 23 or 6 in this branch.
        if (hasLocz) {
            setPreLoczMember (memberInfo, tiGroup, mmLocMapAdj, 23, 24,
                MetamodelColumnInfo.Type.CLASS_DISPLAY_LABEL);
            setPreLoczMember (memberInfo, tiGroup, mmLocMapAdj, 6, 25,
                MetamodelColumnInfo.Type.CLASS_DESC);
        }
        else {
            setMemberInfoToDb (memberInfo, tiGroup, 23, "S_CLS_DISPLAY_LABEL", 'c');
            setMemberInfoToDb (memberInfo, tiGroup, 6, "S_CLS_DESCR", 'c');
        }
        setMemberInfoToDb (memberInfo, tiGroup, 2, "S_CLS_LABEL", 'c');
        setMemberInfoToDb (memberInfo, tiGroup, 8, "S_CLS_URL", 'c');
        setMemberInfoToDb (memberInfo, tiGroup, 3, "S_CLS_GROUP", 'c');
        setMemberInfoToDb (memberInfo, tiGroup, 7, "S_CLS_TAG", 'c');
        setMemberInfoToDb (memberInfo, tiGroup, 11, "S_CLS_USAGE", 'c');
        setMemberInfoToDb (memberInfo, tiGroup, 10, "S_CLS_HELPURL", 'c');
        setMemberInfoToDb (memberInfo, tiGroup, 5, "S_CLS_IS_SYSTEM_SPECIFIC", 'q');
        setMemberInfoToDb (memberInfo, tiGroup, 1, "S_CLS_NAME", 'c');

        // Members 14, 15, 20 and 21 have no source and are never loaded.
        setMemberInfoToBlank (memberInfo, tiGroup, 14);

        setMemberInfoToDb (memberInfo, tiGroup, 4, "S_CLS_TYPE", 'c');
        // Members 0, 13, 12 and 9 are integer columns ('i'); the others read above are strings
        // ('c'), except member 5, which uses type 'q'.
        setMemberInfoToDb (memberInfo, tiGroup, 0, "S_CLL_CLS_ID_CHILD", 'i');
        setMemberInfoToDb (memberInfo, tiGroup, 13, "S_CLL_DISPLAY_ORDER", 'i');

        setMemberInfoToDb (memberInfo, tiGroup, 12, "S_CLS_NOBJECT", 'i');

        setMemberInfoToDb (memberInfo, tiGroup, 9, "S_CLS_ATT_COUNT", 'i');

        setMemberInfoToBlank (memberInfo, tiGroup, 15);

        // Member 16 is a pointer that uses the value of member 17 (S_CLL_CLS_ID_PARENT) to look up
        // an entry in _tableInfoGroup, the same group being built. The field and the tiGroup
        // parameter are the same object here, which only holds because pretor creates the group
        // before initializing it.
        setMemberInfo (memberInfo, tiGroup, 16, new EntitySourcePointer (17, _tableInfoGroup),
            new EntityMemberId (tiGroup, 17));
        setMemberInfoToDb (memberInfo, tiGroup, 17, "S_CLL_CLS_ID_PARENT", 'i');
        // Member 18 is derived by TableInfoChildrenInit and depends on members 16 and 19. Member
        // 19 is derived by TableInfoChildCountInit and depends on member 16 alone.
        EntityMemberId[] childrenDep = { new EntityMemberId (tiGroup, 16),
            new EntityMemberId (tiGroup, 19) };
        setMemberInfo (memberInfo, tiGroup, 18, new EntitySourceDerivedInt (
            TableInfoChildrenInit._methods), childrenDep);
        setMemberInfo (memberInfo, tiGroup, 19, new EntitySourceDerivedInt (
            TableInfoChildCountInit._methods), new EntityMemberId (tiGroup, 16));

        setMemberInfoToBlank (memberInfo, tiGroup, 20);
        setMemberInfoToBlank (memberInfo, tiGroup, 21);

        // without item read security, S_CLS_ITEM_RSECU isn't read and the member is blank:
        if (! hasItemSecure) setMemberInfoToBlank (memberInfo, tiGroup, 22);
        else setMemberInfoToDb (memberInfo, tiGroup, 22, "S_CLS_ITEM_RSECU", 'c');

        // Localized members 24 and 25 read their text through the adjunct for their column type,
        // with a dependency on the adjunct at member index -1.
        if (hasLocz) {
            setMemberInfo (memberInfo, tiGroup, 24, new LocaleTextDatabaseSource (mmLocMapAdj,
                MetamodelColumnInfo.Type.CLASS_DISPLAY_LABEL), new EntityMemberId (mmLocMapAdj, -1));
            setMemberInfo (memberInfo, tiGroup, 25, new LocaleTextDatabaseSource (mmLocMapAdj,
                MetamodelColumnInfo.Type.CLASS_DESC), new EntityMemberId (mmLocMapAdj, -1));
        }
        else {
            setMemberInfoToBlank (memberInfo, tiGroup, 24);
            setMemberInfoToBlank (memberInfo, tiGroup, 25);
        }

    }


    /**
     * On a localized schema the loader is an EntityLoadFromVisitorLocz, which receives the query
     * id and a map from each localized column type to its query argument name. Otherwise the SQL
     * text is fetched once and handed to a plain EntityLoadFromVisitor.
     */
    private EntityLoadFromVisitor getTableInfoLoader (MetaModelQuery mmq, EntityGroup tiGroup,
        MetamodelLocaleMapAdjunct mmLocMapAdj, boolean hasLocz, boolean hasItemSecure)
        throws MetaModelQueryException {

        // The id can only be 4650, 9164650 or 9144650; getTableInfoMmq picks it from the two
        // flags.
        int mmqId = getTableInfoMmq (hasLocz, hasItemSecure);
        EntityLoadFromVisitor dbLoader;
        if (hasLocz) {
            // Only the two localized types used by table info are put in the map: display label
            // and description.
            Hashtable argHt = new Hashtable();
            argHt.put (MetamodelColumnInfo.Type.CLASS_DISPLAY_LABEL,
                AspectDbProperty.getMmqArgName (MetamodelColumnInfo.Type.CLASS_DISPLAY_LABEL));
            argHt.put (MetamodelColumnInfo.Type.CLASS_DESC,
                AspectDbProperty.getMmqArgName (MetamodelColumnInfo.Type.CLASS_DESC));
            dbLoader = new EntityLoadFromVisitorLocz (tiGroup, mmq, mmqId, argHt, mmLocMapAdj);
        }
        else {
            String tiSql = mmq.getQuery (mmqId);
            dbLoader = new EntityLoadFromVisitor (tiGroup, tiSql);
        }
        return dbLoader;

    }

    /**
     * The localized flag takes precedence. With hasLocz true, 4650 is returned whatever
     * hasItemSecure is, while member 22 still follows hasItemSecure. With hasLocz false and
     * hasItemSecure true the result is 9164650, and with both false it is 9144650.
     */
    private int getTableInfoMmq (boolean hasLocz, boolean hasItemSecure) {

        if (hasLocz) return 4650;
        else if (hasItemSecure) return 9164650;
        else return 9144650;

    }


    /**
     * Members 0 to 5 come from columns, with 4 and 5 numeric ('n'). Members 7 and 8 are blank.
     * Member 6 is derived by calling initStack after members 3 to 5 are available. The common
     * currency model flag selects query 4820 or 9164820.
     */
    private void initFormulaDataGroup (int fdId, EntityGroup fdGroup,
        MetamodelLocaleMapAdjunct mmLocMapAdj, MetaModelQuery mmq) throws XDException,
        RemoteException {

        EntityMember[] memberInfo = new EntityMember [FormulaData._methods.getMemberCount()];
        EntityLoadFromVisitor dbLoader  = null;
        int mmqId = 0;
        setMemberInfoToDb (memberInfo, fdGroup, 1, "S_FML_NAME", 'c');
        setMemberInfoToDb (memberInfo, fdGroup, 2, "S_FML_DESCR", 'c');
        setMemberInfoToDb (memberInfo, fdGroup, 0, "OBJ_ID", 'i');
        setMemberInfoToDb (memberInfo, fdGroup, 3, "S_FML_RULE_ADD_MULT", 'c');
        setMemberInfoToDb (memberInfo, fdGroup, 4, "S_FML_MULT", 'n');
        setMemberInfoToDb (memberInfo, fdGroup, 5, "S_FML_ADDEND", 'n');
        setMemberInfoToBlank (memberInfo, fdGroup, 7);
        setMemberInfoToBlank (memberInfo, fdGroup, 8);
        // Member 6 is assigned directly rather than through setMemberInfo, so the duplicate-slot
        // check does not run for it.
        EntityMemberId[] stackDataMembers = {
            new EntityMemberId (fdGroup, 3), new EntityMemberId (fdGroup, 4),
            new EntityMemberId (fdGroup, 5) };
        // member 6 initializes the formula stack from members 3 to 5
        memberInfo [6]
                = new EntityMember (new EntityMemberId (fdGroup, 6),
                new EntitySourceDerivedInt (getInitStackVisitor()), stackDataMembers);

        // The capability is read through _provider, so pretor must have assigned the provider
        // before this point.
        SqlExecutor sqlExecutor = _provider.getSqlExecutor();
        boolean hasSRMCommonCurrencyModel = sqlExecutor.isDBFunctionalitySupported (
            XDDBFunctionalityENC.SRM_COMMON_CURRENCY_MODEL);

        String fdFullSql = null;
        if (hasSRMCommonCurrencyModel) fdFullSql = mmq.getQuery (4820);
        else fdFullSql = mmq.getQuery (9164820);

        // Formula data has no entity filter, so every loaded row is kept.
        dbLoader = new EntityLoadFromVisitor (fdGroup, fdFullSql);
        fdGroup.init (fdId, FormulaData._methods, memberInfo, dbLoader);

    }


    /**
     * The visitor casts each entity to FormulaData, so it may only be attached to a group whose
     * canonical entity is FormulaData.
     */
    private EntityVisitor getInitStackVisitor() {

        return new EntityVisitor() {
            public void visitEntity (Entity formulaDataEnt) throws XDException {
                FormulaData formulaData = (FormulaData) formulaDataEnt;
                formulaData.initStack();
            }
        };

    }


    /**
     * Follows the same pattern as table info. On a localized schema, members 2 (symbol) and 3
     * (description) are derived from localized members 5 and 6. Otherwise they are read from
     * columns and 5 and 6 stay blank.
     */
    private void initUomInfoGroup (int uomId, EntityGroup uomGroup,
        MetamodelLocaleMapAdjunct mmLocMapAdj, MetaModelQuery mmq) throws XDException,
        RemoteException {

        EntityLoadFromVisitor dbLoader  = null;
        int mmqId = 0;
        EntityMember[] memberInfo = new EntityMember [UomInfo._methods.getMemberCount()];
        SqlExecutor sqlExecutor = _provider.getSqlExecutor();
        boolean hasLocz, hasSRMCommonCurrencyModel;
        hasLocz = sqlExecutor.isDbVersionLocz();
        hasSRMCommonCurrencyModel = sqlExecutor.isDBFunctionalitySupported (
            XDDBFunctionalityENC.SRM_COMMON_CURRENCY_MODEL);

        if (hasLocz) {
            setPreLoczMember (memberInfo, uomGroup, mmLocMapAdj, 2, 5,
                MetamodelColumnInfo.Type.UOM_SYMBOL);
            setPreLoczMember (memberInfo, uomGroup, mmLocMapAdj, 3, 6,
                MetamodelColumnInfo.Type.UOM_DESCR);
        }
        else {
            setMemberInfoToDb (memberInfo, uomGroup, 2, "S_UOM_DISPL_SYMBOL", 'c');
            setMemberInfoToDb (memberInfo, uomGroup, 3, "S_UOM_DESCR", 'c');
        }
        setMemberInfoToDb (memberInfo, uomGroup, 0, "OBJ_ID", 'i');
        setMemberInfoToDb (memberInfo, uomGroup, 1, "S_UOM_NAME", 'c');

        // Member 4 (S_UOM_TYPE) is read only when the common currency model is supported;
        // otherwise it stays blank.
        if (hasSRMCommonCurrencyModel) setMemberInfoToDb (memberInfo, uomGroup, 4, "S_UOM_TYPE",
            'c');
        else setMemberInfoToBlank (memberInfo, uomGroup, 4);

        if (hasLocz) {
            setMemberInfo (memberInfo, uomGroup, 5, new LocaleTextDatabaseSource (mmLocMapAdj,
                MetamodelColumnInfo.Type.UOM_SYMBOL), new EntityMemberId (mmLocMapAdj, -1));
            setMemberInfo (memberInfo, uomGroup, 6, new LocaleTextDatabaseSource (mmLocMapAdj,
                MetamodelColumnInfo.Type.UOM_DESCR), new EntityMemberId (mmLocMapAdj, -1));
        }
        else {
            setMemberInfoToBlank (memberInfo, uomGroup, 5);
            setMemberInfoToBlank (memberInfo, uomGroup, 6);
        }

        // The query id depends only on the localized flag, 4825 or 9164825, even though the
        // currency model flag changes the columns bound for member 4.
        if (hasLocz) {
            mmqId = 4825;

            Hashtable argHt = new Hashtable();
            argHt.put (MetamodelColumnInfo.Type.UOM_SYMBOL,
                AspectDbProperty.getMmqArgName (MetamodelColumnInfo.Type.UOM_SYMBOL));
            argHt.put (MetamodelColumnInfo.Type.UOM_DESCR,
                AspectDbProperty.getMmqArgName (MetamodelColumnInfo.Type.UOM_DESCR));
            dbLoader = new EntityLoadFromVisitorLocz (uomGroup, mmq, mmqId, argHt, mmLocMapAdj);
        }
        else {
            mmqId = 9164825;
            String uomFullSql = mmq.getQuery (mmqId);
            dbLoader = new EntityLoadFromVisitor (uomGroup, uomFullSql);
        }

        uomGroup.init (uomId, UomInfo._methods, memberInfo, dbLoader);

    }


    /**
     * Members 0 to 2 are integer columns, the last holding a formula id. Member 3 is a pointer
     * that uses member 2's value to look up an entry in the formula data group, with a dependency
     * on that whole group. The query is 4830 or 9164830, depending on the common currency model.
     */
    private void initUomConvGroup (int uomConvId, EntityGroup uomConvGroup,
        EntityGroup formulaDataGroup, MetaModelQuery mmq) throws XDException, RemoteException {

        EntityMember[] memberInfo = new EntityMember [UomConversionRef._methods.getMemberCount()];
        setMemberInfoToDb (memberInfo, uomConvGroup, 0, "S_UCF_UOM_ID_BASE", 'i');
        setMemberInfoToDb (memberInfo, uomConvGroup, 1, "S_UCF_UOM_ID_TARGET", 'i');
        setMemberInfoToDb (memberInfo, uomConvGroup, 2, "S_UCF_FML_ID", 'i');
        // Assigned directly, without the duplicate-slot check.
        memberInfo [3] = new EntityMember (new EntityMemberId (uomConvGroup, 3),
            new EntitySourcePointer (2, formulaDataGroup),
            new EntityMemberId (formulaDataGroup));

        SqlExecutor sqlExecutor = _provider.getSqlExecutor();
        boolean hasSRMCommonCurrencyModel = sqlExecutor.isDBFunctionalitySupported (
            XDDBFunctionalityENC.SRM_COMMON_CURRENCY_MODEL);

        String uomConvFullSql = null;
        if (hasSRMCommonCurrencyModel) uomConvFullSql = mmq.getQuery (4830);
        else uomConvFullSql = mmq.getQuery (9164830);

        EntityLoadFromVisitor dbLoader = new EntityLoadFromVisitor (uomConvGroup, uomConvFullSql);

        uomConvGroup.init (uomConvId, UomConversionRef._methods, memberInfo, dbLoader);

    }


    /**
     * All six members are plain database columns, built directly rather than through
     * setMemberInfoToDb, so the duplicate-slot check does not run. The loader uses query 4160.
     */
    private void initPtrnVarGroup (int ptrnVarId, EntityGroup ptrnVarGroup, MetaModelQuery mmq)
        throws MetaModelQueryException {

        int memberCount = PatternVarDef._methods.getMemberCount();
        EntityMember[] memberInfo = new EntityMember [memberCount];

        memberInfo [0] = new EntityMember (new EntityMemberId (ptrnVarGroup, 0),
            new EntitySourceDatabase ("S_PVD_NAME", 'c'), EntityMemberId.DATABASE_MEMBER);
        memberInfo [1] = new EntityMember (new EntityMemberId (ptrnVarGroup, 1),
            new EntitySourceDatabase ("S_PVD_DEFAULT_VALUE", 'c'), EntityMemberId.DATABASE_MEMBER);
        memberInfo [2] = new EntityMember (new EntityMemberId (ptrnVarGroup, 2),
            new EntitySourceDatabase ("S_PVC_VALUE", 'c'), EntityMemberId.DATABASE_MEMBER);
        memberInfo [3] = new EntityMember (new EntityMemberId (ptrnVarGroup, 3),
            new EntitySourceDatabase ("S_PVC_CNF_ID", 'i'), EntityMemberId.DATABASE_MEMBER);
        memberInfo [4] = new EntityMember (new EntityMemberId (ptrnVarGroup, 4),
            new EntitySourceDatabase ("S_PVC_USR_ID", 'i'), EntityMemberId.DATABASE_MEMBER);
        memberInfo [5] = new EntityMember (new EntityMemberId (ptrnVarGroup, 5),
            new EntitySourceDatabase ("S_PVC_PMG_ID", 'i'), EntityMemberId.DATABASE_MEMBER);

        String ptrnVarFullSql = mmq.getQuery (4160);
        EntityLoadFromVisitor dbLoader = new EntityLoadFromVisitor (ptrnVarGroup, ptrnVarFullSql);

        ptrnVarGroup.init (ptrnVarId, PatternVarDef._methods, memberInfo, dbLoader);

    }


    /**
     * Four database columns, assigned directly as in the pattern variable group, loaded by query
     * 4250.
     */
    private void initExcludeClassGroup (int excludeClsId, EntityGroup excludeClsGroup,
        MetaModelQuery mmq) throws MetaModelQueryException {

        int memberCount = ExcludeClassDef._methods.getMemberCount();
        EntityMember[] memberInfo = new EntityMember [memberCount];

        memberInfo [0] = new EntityMember (new EntityMemberId (excludeClsGroup, 0),
            new EntitySourceDatabase ("S_ECS_CLS_ID", 'i'), EntityMemberId.DATABASE_MEMBER);
        memberInfo [1] = new EntityMember (new EntityMemberId (excludeClsGroup, 1),
            new EntitySourceDatabase ("S_CLS_LABEL", 'c'), EntityMemberId.DATABASE_MEMBER);
        memberInfo [2] = new EntityMember (new EntityMemberId (excludeClsGroup, 2),
            new EntitySourceDatabase ("S_ECS_SOL_ID", 'i'), EntityMemberId.DATABASE_MEMBER);
        memberInfo [3] = new EntityMember (new EntityMemberId (excludeClsGroup, 3),
            new EntitySourceDatabase ("S_ECS_PMG_ID", 'i'), EntityMemberId.DATABASE_MEMBER);

        String excludeClsFullSql = mmq.getQuery (4250);
        EntityLoadFromVisitor dbLoader = new EntityLoadFromVisitor (
            excludeClsGroup, excludeClsFullSql);

        excludeClsGroup.init (excludeClsId, ExcludeClassDef._methods, memberInfo, dbLoader);

    }


    /**
     * Two integer columns loaded by query 4832; a second assignment to either slot throws
     * EntityGroupSetupException.
     */
    private void initReadPermissionGroup (int readPermissionId, EntityGroup readPermGroup,
        MetaModelQuery mmq) throws MetaModelQueryException, EntityGroupSetupException {

        int memberCount = ReadPermInfo._methods.getMemberCount();
        EntityMember[] memberInfo = new EntityMember [memberCount];

        setMemberInfoToDb (memberInfo, readPermGroup, 0, "S_GPO_PMG_ID", 'i');
        setMemberInfoToDb (memberInfo, readPermGroup, 1, "S_GPO_CLP_ID", 'i');

        String readPermFullSql = mmq.getQuery (4832);
        EntityLoadFromVisitor dbLoader = new EntityLoadFromVisitor (
            readPermGroup, readPermFullSql);

        readPermGroup.init (readPermissionId, ReadPermInfo._methods, memberInfo, dbLoader);

    }


    /**
     * Two columns read as strings ('c'), loaded by query 9959.
     */
    private void initUserGroupManageGroup (int userGroupManageId, EntityGroup userGroupManageGroup,
        MetaModelQuery mmq) throws MetaModelQueryException, EntityGroupSetupException {

        int memberCount = UserGroupManageInfo._methods.getMemberCount();
        EntityMember[] memberInfo = new EntityMember [memberCount];

        setMemberInfoToDb (memberInfo, userGroupManageGroup, 0, "S_PTP_PMG_ID1", 'c');
        setMemberInfoToDb (memberInfo, userGroupManageGroup, 1, "S_PTP_PMG_ID2", 'c');

        String sql = mmq.getQuery (9959);
        EntityLoadFromVisitor dbLoader = new EntityLoadFromVisitor (
            userGroupManageGroup, sql);

        userGroupManageGroup.init (userGroupManageId, UserGroupManageInfo._methods, memberInfo,
            dbLoader);

    }


    /**
     * Six string columns loaded by query 436. Member 1 is set before member 0, which is harmless
     * because each call targets a distinct slot.
     */
    private void initGCPInfoGroup (int gcpId, EntityGroup gcpInfoGroup, MetaModelQuery mmq)
        throws MetaModelQueryException, EntityGroupSetupException {

        int memberCount = GroupToClassPermInfo._methods.getMemberCount();
        EntityMember[] memberInfo = new EntityMember [memberCount];

        setMemberInfoToDb (memberInfo, gcpInfoGroup, 1, "S_GCP_CLS_ID", 'c');
        setMemberInfoToDb (memberInfo, gcpInfoGroup, 0, "S_GCP_PMG_ID", 'c');
        setMemberInfoToDb (memberInfo, gcpInfoGroup, 2, "S_GCP_READ_PERM", 'c');
        setMemberInfoToDb (memberInfo, gcpInfoGroup, 3, "S_GCP_CREATE_PERM", 'c');
        setMemberInfoToDb (memberInfo, gcpInfoGroup, 4, "S_GCP_UPDATE_PERM", 'c');
        setMemberInfoToDb (memberInfo, gcpInfoGroup, 5, "S_GCP_DELETE_PERM", 'c');

        String gcpInfoFullSql = mmq.getQuery (436);
        EntityLoadFromVisitor dbLoader = new EntityLoadFromVisitor (gcpInfoGroup, gcpInfoFullSql);

        gcpInfoGroup.init (gcpId, GroupToClassPermInfo._methods, memberInfo, dbLoader);

    }


    /**
     * Without a localized schema, every member is blank and the group is initialized with no
     * loader and no filter. Otherwise four columns are bound and query 34010 is used.
     */
    private void initLocaleGroupGroup (int localeMapId, EntityGroup localeGroupGroup,
        MetaModelQuery mmq, BrokerProvider brokerProv) throws XDException, RemoteException {

        if (! brokerProv.getSqlExecutor().isDbVersionLocz()) {
            initGroupToBlank (localeMapId, localeGroupGroup, LocaleGroup._methods);
            return;
        }

        int memberCount = LocaleGroup._methods.getMemberCount();
        EntityMember[] memberInfo = new EntityMember [memberCount];

        setMemberInfoToDb (memberInfo, localeGroupGroup, 0, "OBJ_ID", 'i');
        setMemberInfoToDb (memberInfo, localeGroupGroup, 1, "S_LGR_LOCALE_CODE", 'c');
        setMemberInfoToDb (memberInfo, localeGroupGroup, 2, "S_LGR_ACTIVE", 'c');
        setMemberInfoToDb (memberInfo, localeGroupGroup, 3, "S_LGR_DESCR", 'c');

        String fullSql = mmq.getQuery (34010);
        EntityLoadFromVisitor dbLoader = new EntityLoadFromVisitor (localeGroupGroup, fullSql);

        localeGroupGroup.init (localeMapId, LocaleGroup._methods, memberInfo, dbLoader);

    }


    /**
     * Without a localized schema, the whole group is blank. Otherwise member 0 is read from the
     * column whose name the executor supplies and converted to a MetamodelColumnInfo.Type. Member
     * 3 points into the locale group through the value of member 2, and query 34020 loads the
     * rows.
     */
    private void initMmColInfoGroup (int colInfoId, EntityGroup colInfoGroup, MetaModelQuery mmq,
        BrokerProvider brokerProv) throws XDException, RemoteException {

        SqlExecutor sqlEx = brokerProv.getSqlExecutor();
        if (! sqlEx.isDbVersionLocz()) {
            initGroupToBlank (colInfoId, colInfoGroup, MetamodelColumnInfo._methods);
            return;
        }

        int memberCount = MetamodelColumnInfo._methods.getMemberCount();
        EntityMember[] memberInfo = new EntityMember [memberCount];

        String mmTypeColName = sqlEx.getMetamodelTypeColumnName();
        memberInfo [0] = new EntityMember (new EntityMemberId (colInfoGroup, 0),
            new EntitySourceDatabaseSpecial (mmTypeColName, 'c', getSpecialColumnReader()));

        setMemberInfoToDb (memberInfo, colInfoGroup, 1, "S_CLP_NAME", 'c');

        setMemberInfoToDb (memberInfo, colInfoGroup, 2, "S_CLP_LGR_ID", 'i');
        // Uses the _localeGroupGroup field, so it relies on pretor having created that group and
        // initialized it before this method runs.
        memberInfo [3] = new EntityMember (new EntityMemberId (colInfoGroup, 3),
            new EntitySourcePointer (2, _localeGroupGroup), new EntityMemberId (_localeGroupGroup));

        setMemberInfoToDb (memberInfo, colInfoGroup, 4, "IS_COMPOSITE", 'q');

        String fullSql = mmq.getQuery (34020);
        EntityLoadFromVisitor dbLoader = new EntityLoadFromVisitor (colInfoGroup, fullSql);

        colInfoGroup.init (colInfoId, MetamodelColumnInfo._methods, memberInfo, dbLoader);

    }


    /**
     * Reads the column as a string and returns the Type that
     * AspectDbProperty.getTypeForSpecialColumnCode maps it to, so member 0 holds a Type rather
     * than the raw code.
     */
    private EntityMemberSetable getSpecialColumnReader() {

        return new EntityMemberSetable() {
            public Object readFromResultSet (ResultSet rs, int rsColumn, Entity readingEntity)
                throws SQLException, XDException {

                String dbCode = rs.getString (rsColumn);
                MetamodelColumnInfo.Type typeForCode = AspectDbProperty.getTypeForSpecialColumnCode (
                    dbCode);
                return typeForCode;
            }
        };

    }


    /**
     * Configures the five custom function groups, ids 8 to 12, each with its own table name, query
     * id, and common and subclass column arrays. Only edit and query supply subclass tables and
     * column types, and only edit supplies a special initializer.
     */
    private void initCustomFuncGroups (MetaModelQuery mmq) throws MetaModelQueryException,
        EntityGroupSetupException {

        initCustomFuncSubclass (8, _attachCfGroup, mmq, XDCFAttachmentMetamodelImp._methods,
            "S_ATT_CLASS", 7210, ATTACH_COMMON_COLS, ATTACH_COLS, null, null, null,
            ATTACH_COMMON_TABLES);
        initCustomFuncSubclass (9, _editCfGroup, mmq, XDCFEditMetamodelImp._methods, "S_EDT_CLASS",
            7220, EDIT_COMMON_COLS, EDIT_COLS, EDIT_TABLES, EDIT_COL_TYPES, new EditCfSpecialInit(),
            EDIT_COMMON_TABLES);
        initCustomFuncSubclass (10, _queryCfGroup, mmq, XDCFQueryMetamodelImp._methods,
            "S_QRY_CLASS", 7180, QUERY_COMMON_COLS, QUERY_COLS, QUERY_TABLES, QUERY_COL_TYPES,
            null, QUERY_COMMON_TABLES);

        initCustomFuncSubclass (11, _sessionCfGroup, mmq, XDCFSessionMetamodelImp._methods,
            "S_SSN_CLASS", 7190, SESSION_COMMON_COLS, SESSION_COLS, null, null, null,
            SESSION_COMMON_TABLES);
        initCustomFuncSubclass (12, _uomCfGroup, mmq, XDCFUOMMetamodelImp._methods, "S_UCC_CLASS",
            7200, UOM_COMMON_COLS, UOM_COLS, null, null, null, UOM_COMMON_TABLES);

    }


    /**
     * Members are filled in three steps: the eight common members 0 to 7, then subclass members
     * from 8 up, then the optional special initializer. The initializer may fill slots the first
     * two steps left null.
     */
    private void initCustomFuncSubclass (int subclassGroupId, EntityGroup subclassGroup,
        MetaModelQuery mmq, XDCFMetamodelImp subclassMethods, String subclassTable,
        int subclassMmq, String[] commonCfCols, String[] subclassCfCols, String[] subclassCfTables,
        char[] subclassColTypes, SpecialGroupInit specialInit, String[] commonCfTables)
        throws MetaModelQueryException, EntityGroupSetupException {

        EntityMember[] memberInfo = new EntityMember [subclassMethods.getMemberCount()];

        setCfMemberInfo (memberInfo, subclassGroup, subclassTable, commonCfCols, commonCfTables);
        setSubclassMemberInfo (memberInfo, subclassGroup, subclassTable, subclassCfCols,
            subclassCfTables, subclassColTypes);

        // For the edit group, EDIT_COLS entry 1 is null, so member 9 (8 + 1) is still empty at
        // this point, and EditCfSpecialInit assigns it here.
        if (specialInit != null) specialInit.init (memberInfo, subclassGroup);

        String fullSql = mmq.getQuery (subclassMmq);
        EntityLoadFromVisitor dbLoader = new EntityLoadFromVisitor (subclassGroup, fullSql);

        subclassGroup.init (subclassGroupId, subclassMethods, memberInfo, dbLoader);

    }


    /**
     * Covers the eight common members, so columnNames must have at least eight entries and
     * memberInfo at least eight slots. A null name produces a blank member without the duplicate
     * check. Member 2 uses the type reader, member 5 uses the language reader, and the rest are
     * plain columns typed by COMMON_CF_COLUMN_TYPES. For example, UOM has nulls at 1, 2 and 4, so
     * its member 2 is blank and the type reader is never used for it.
     */
    private void setCfMemberInfo (EntityMember[] memberInfo, EntityGroup group,
        String subclassTable, String[] columnNames, String[] commonCfTables)
        throws EntityGroupSetupException {

        for (int memberIdx = 0; memberIdx < 8; memberIdx++) if (columnNames[memberIdx] == null) memberInfo [memberIdx] = new EntityMember (
            new EntityMemberId (group, memberIdx), new EntitySourceNone());
        else if (memberIdx == 2) // member 2 is custom function type int
            memberInfo [memberIdx] = new EntityMember (new EntityMemberId (group, memberIdx),
                new EntitySourceDatabaseSpecial (columnNames[memberIdx],
                COMMON_CF_COLUMN_TYPES[memberIdx], getCfTypeReader()),
                EntityMemberId.DATABASE_MEMBER);
        else if (memberIdx == 5) // member 5 is the language code, read from the language string
            memberInfo [memberIdx] = new EntityMember (new EntityMemberId (group, memberIdx),
                new EntitySourceDatabaseSpecial (columnNames[memberIdx],
                COMMON_CF_COLUMN_TYPES[memberIdx], getCfLanguageReader()),
                EntityMemberId.DATABASE_MEMBER);
        else
            setMemberInfoToDb (memberInfo, group, memberIdx, columnNames[memberIdx],
                COMMON_CF_COLUMN_TYPES[memberIdx]);

    }


    /**
     * The comparison is exact and case-sensitive: only the string "System" gives 1. Any other
     * value, including a null column, gives 2.
     */
    private EntityMemberSetable getCfTypeReader() {

        return new EntityMemberSetable() {
            public Object readFromResultSet (ResultSet rs, int rsColumn, Entity readingEntity)
                throws SQLException, XDException {

                String cfType = rs.getString (rsColumn);
                // cf_type = 1 means system, 2 means application.
                if ((cfType != null) && cfType.equals ("System")) return new Integer (1);
                else return new Integer (2);

            }
        };

    }

    /**
     * Only an exact, case-sensitive "Java" gives 1; a null column also gives 2.
     */
    private EntityMemberSetable getCfLanguageReader() {

        return new EntityMemberSetable() {
            public Object readFromResultSet (ResultSet rs, int rsColumn, Entity readingEntity)
                throws SQLException, XDException {

                String cfLanguage = rs.getString (rsColumn);
                // 1 means Java, anything else 2.
                if ((cfLanguage != null) && cfLanguage.equals ("Java")) return new Integer (1);
                else return new Integer (2);

            }
        };

    }


    /**
     * Member 8 + i takes columnNames[i], so columnNames must have at least memberInfo.length - 8
     * entries. A null name leaves the slot null for a special initializer. Without a types array,
     * each column is read as 'q'. For the edit group, entries 15 and 16 land on members 23 and 24,
     * which are the override flags EditCfSpecialInit depends on.
     */
    private void setSubclassMemberInfo (EntityMember[] memberInfo, EntityGroup group,
        String subclassTable, String[] columnNames, String[] subclassTableArray, char[] columnTypes)
        throws EntityGroupSetupException {

        final int firstSubclassMember = 8;
        for (int memberIdx = firstSubclassMember; memberIdx < memberInfo.length; memberIdx++) {

            int subclassIdx = memberIdx - firstSubclassMember;
            if (columnNames[subclassIdx] != null) {
                char colType = (columnTypes == null) ? 'q' : columnTypes[subclassIdx];
                setMemberInfoToDb (memberInfo, group, memberIdx, columnNames[subclassIdx], colType);
            }

        }

    }


    /**
     * Every member gets EntitySourceNone, and init receives null for both the loader and the
     * filter, so the group never reads the database. The message is logged only when entity
     * logging is switched on.
     */
    private void initGroupToBlank (int groupId, EntityGroup group, Entity canonObject) {

        if (ServerLog._show._entity) ServerLog.info ("Setting group " + group + " to blank");

        int memberCount = canonObject.getMemberCount();
        EntityMember[] memberInfo = new EntityMember [memberCount];

        for (int memberIdx = 0; memberIdx < memberCount; memberIdx++)
            memberInfo [memberIdx] = createUnusedMember (group, memberIdx);

        group.init (groupId, canonObject, memberInfo, null, null);

    }


    /**
     * Binds a slot to a column with the DATABASE_MEMBER dependency marker. It throws
     * EntityGroupSetupException if the slot is already filled.
     */
    private void setMemberInfoToDb (EntityMember[] memberInfo, EntityGroup group, int memberIdx,
        String columnName, char columnType) throws EntityGroupSetupException {

        setMemberInfo (memberInfo, group, memberIdx, new EntitySourceDatabase (columnName,
            columnType), EntityMemberId.DATABASE_MEMBER);

    }


    /**
     * Performs no duplicate check; it is only called by initGroupToBlank on a freshly allocated
     * array.
     */
    private EntityMember createUnusedMember (EntityGroup group, int memberIdx) {

        EntityMember member = new EntityMember (new EntityMemberId (group, memberIdx),
            new EntitySourceNone());
        return member;

    }


    /**
     * Checks the slot before assigning, so blanking a member that was already bound throws instead
     * of silently replacing it.
     */
    private void setMemberInfoToBlank (EntityMember[] memberInfo, EntityGroup group, int memberIdx)
        throws EntityGroupSetupException {

        checkMemberInfo (memberInfo, memberIdx);
        memberInfo [memberIdx] = new EntityMember (new EntityMemberId (group, memberIdx),
            new EntitySourceNone());

    }


    /**
     * Single-dependency form; the array form below is used when a derived member depends on
     * several members.
     */
    private void setMemberInfo (EntityMember[] memberInfo, EntityGroup group, int memberIdx,
        EntitySource source, EntityMemberId depend) throws EntityGroupSetupException {

        checkMemberInfo (memberInfo, memberIdx);
        memberInfo [memberIdx] = new EntityMember (new EntityMemberId (group, memberIdx), source,
            depend);

    }


    private void setMemberInfo (EntityMember[] memberInfo, EntityGroup group, int memberIdx,
        EntitySource source, EntityMemberId[] depends) throws EntityGroupSetupException {

        checkMemberInfo (memberInfo, memberIdx);
        memberInfo [memberIdx] = new EntityMember (new EntityMemberId (group, memberIdx), source,
            depends);

    }


    /**
     * Guards against assigning one slot twice. An index outside the array raises
     * ArrayIndexOutOfBoundsException instead.
     */
    private void checkMemberInfo (EntityMember[] memberInfo, int memberIdx)
        throws EntityGroupSetupException {

        if (memberInfo [memberIdx] != null) throw new EntityGroupSetupException (
            "Member " + memberIdx + " already set.");

    }


    /**
     * Builds a derived member that, each time it is evaluated, reads the adjunct's data as a
     * MetamodelLocaleMap. It picks that type's composite index when the type is localized, or
     * position 0 when it is not. It then takes the text at that position from the LocaleText in
     * loczMember and stores it in preLoczMember. The slot is written without the duplicate check,
     * and the member depends on both the localized member and the adjunct.
     */
    private void setPreLoczMember (EntityMember[] memberInfo, EntityGroup eGroup,
        MetamodelLocaleMapAdjunct mmLocMapAdj, final int preLoczMember, final int loczMember,
        final MetamodelColumnInfo.Type mmColType) {

        EntityVisitor preLoczVisitor = new EntityVisitor() {
            public void visitEntity (Entity ent) throws XDException {
                MetamodelLocaleMap map = (MetamodelLocaleMap) mmLocMapAdj.getData();
                int compIdx;
                if (map.isLocalized (mmColType)) compIdx = map.getCompositeIndex (mmColType);
                else compIdx = 0;

                LocaleText locText = (LocaleText) ent.getMember (loczMember);
                String label = locText.getTextByLocalePos (compIdx);
                ent.setMember (preLoczMember, label);
            }
        };

        EntityMemberId[] labelDep = { new EntityMemberId (eGroup, loczMember),
            new EntityMemberId (mmLocMapAdj) };
        memberInfo [preLoczMember] = new EntityMember (new EntityMemberId (eGroup, preLoczMember),
            new EntitySourceDerivedInt (preLoczVisitor), labelDep);

    }


    /**
     * Ids 1 to 18 match those passed to the initializers in pretor. Any other id returns null, and
     * so does every id before pretor has run. The adjunct and the table tree are returned as
     * EntityGroup like the others.
     */
    @Override
    public EntityGroup getGroup (int groupId) {

        switch (groupId) {
        case 1:
            return _tableInfoGroup;
        case 2:
            return _formulaDataGroup;
        case 3:
            return _uomInfoGroup;
        case 4:
            return _uomConvGroup;
        case 5:
            return _mmLocaleMapAdjunct;
        case 6:
            return _localeGroupGroup;
        case 7:
            return _mmColInfoGroup;
        case 8:
            return _attachCfGroup;
        case 9:
            return _editCfGroup;
        case 10:
            return _queryCfGroup;
        case 11:
            return _sessionCfGroup;
        case 12:
            return _uomCfGroup;
        case 13:
            return _tableTree;
        case 14:
            return _ptrnVarGroup;
        case 15:
            return _excludeClassGroup;
        case 16:
            return _readPermissionGroup;
        case 17:
            return _userGroupManageGroup;
        case 18:
            return _gcpInfoGroup;
        default:
            return null;
        }

    }


    /**
     * Carries the constructor arguments to pretor; its package-private fields are read directly.
     */
    static class AspectEglArgs {

        BrokerProvider _provider;
        MetaModelQuery _mmq;
        String _classFilter;

        AspectEglArgs (BrokerProvider provider, MetaModelQuery mmq, String classFilter) {

            _provider = provider;
            _mmq = mmq;
            _classFilter = classFilter;

        }

    }


    /**
     * Runs after the common and subclass columns are bound and may assign slots directly,
     * including ones those steps left null.
     */
    interface SpecialGroupInit {
        void init (EntityMember[] memberInfo, EntityGroup group);
    }


    /**
     * Gives edit member 9 a special source that depends on members 23 and 24, which
     * setSubclassMemberInfo binds to the two override columns.
     */
    static class EditCfSpecialInit implements SpecialGroupInit {
        public void init (EntityMember[] memberInfo, EntityGroup group) {

            EntityMemberId[] overDep = new EntityMemberId [2];
            overDep[0] = new EntityMemberId (group, 23);        // S_OVR_EDIT_CF_SYS
            overDep[1] = new EntityMemberId (group, 24);        // S_OVR_EDIT_CF_APP
            memberInfo [9] = // override flag, chosen by custom function type
                    new EntityMember (new EntityMemberId (group, 9),
                    new EntitySourceSpecial (getOverrideCreator()), overDep);

        }


        /**
         * A type of 1, which is also the value getCfTypeReader yields for "System", selects the
         * system override. Any other type selects the application override.
         */
        private EntityMemberInit getOverrideCreator() {

            return new EntityMemberInit() {
                public Object createMember (EntityGroupList entityGroups, Entity memberOwner)
                    throws EntityGroupSetupException, DBException {
                    XDCFEditMetamodelImp editCf = (XDCFEditMetamodelImp) memberOwner;
                    if (editCf.getCustomFunctionType() == 1) return new Boolean (editCf.getSystemOverride());
                    else return new Boolean (editCf.getApplicationOverride());
                }
            };

        }

    }


    /**
     * Entry i is the column type of common member i, for i from 0 to 7. The entries for members 2
     * and 5 are also passed to their special sources.
     */
    private static final char[] COMMON_CF_COLUMN_TYPES = { 'c', 'i', 'c', 'q', 'q',
        'c',                    // getCfLanguageReader
            'c',                    // script file name
            'c',                    // script name
    };

    /**
     * All eight entries are non-null, so every common attach member is read from a column, with
     * member 2 going through the type reader and member 5 through the language reader.
     */
    private static final String[] ATTACH_COMMON_COLS = { "S_ATT_JAVA_CLS_NAME",
        // java class name
            "S_ATT_EXEC_ORDER",
            "S_ATT_JCF_TYPE",       // cf type
            "S_ATT_DEBUG",          // debug flag
            "S_ATT_FORCE",
        // force flag
            "S_ATT_CF_LANGUAGE", "S_ATT_SCR_FILE_NAME", "S_SCR_SCRIPT_NAME", };
    /**
     * Entry i lines up with ATTACH_COMMON_COLS entry i; the script name column pairs with
     * S_SCR_CLASS.
     */
    private static final String[] ATTACH_COMMON_TABLES = { "S_ATT_CLASS", "S_ATT_CLASS",
            "S_ATT_CLASS", "S_ATT_CLASS", "S_ATT_CLASS", "S_ATT_CLASS", "S_ATT_CLASS",
            "S_SCR_CLASS", };
    /**
     * Become attach members 8 and 9. No types array is passed, so both are read as 'q'.
     */
    private static final String[] ATTACH_COLS = { "S_ATT_OUT_CHECKIN",
            "S_ATT_ON_CHECKIN" };

    /**
     * Same eight-column layout as the attach columns, with the edit prefix.
     */
    private static final String[] EDIT_COMMON_COLS = { "S_EDT_JAVA_CLS_NAME",
            "S_EDT_EXEC_ORDER", "S_EDT_JCF_TYPE", "S_EDT_DEBUG", "S_EDT_FORCE",
            "S_EDT_CF_LANGUAGE", "S_EDT_SCR_FILE_NAME", "S_SCR_SCRIPT_NAME", };
    private static final String[] EDIT_COMMON_TABLES = { "S_EDT_CLASS", "S_EDT_CLASS",
            "S_EDT_CLASS", "S_EDT_CLASS", "S_EDT_CLASS", "S_EDT_CLASS", "S_EDT_CLASS",
            "S_SCR_CLASS" };
    /**
     * Entry i becomes edit member 8 + i. For example, S_OVR_EDIT_CF_SYS at entry 15 becomes member
     * 23.
     */
    private static final String[] EDIT_COLS = { "S_CLS_LABEL",
            // no column; this member is set by EditCfSpecialInit
            null, "S_EDT_BEF_INS_ENABLE",
            "S_EDT_BEF_DB_INS_ENABLE", "S_EDT_AFT_DB_INS_ENABLE",
            "S_EDT_BEF_MDF_ENABLE", "S_EDT_BEF_DB_MDF_ENABLE", "S_EDT_AFT_DB_MDF_ENABLE",
            "S_EDT_BEF_DEL_ENABLE", "S_EDT_BEF_DB_DEL_ENABLE", "S_EDT_AFT_DB_DEL_ENABLE",
            "S_EDT_BEF_DB_COMMIT_ENABLE", "S_EDT_AFT_DB_COMMIT_ENABLE",
            "S_EDT_BEF_DB_ROLLBACK_ENABLE", "S_EDT_AFT_DB_ROLLBACK_ENABLE",
            "S_OVR_EDIT_CF_SYS", "S_OVR_EDIT_CF_APP", };
    /**
     * Seventeen entries aligned with EDIT_COLS, including the null at entry 1.
     */
    private static final String[] EDIT_TABLES = { "S_CLS_TABLE", null,
            "S_EDT_CLASS", "S_EDT_CLASS", "S_EDT_CLASS", "S_EDT_CLASS", "S_EDT_CLASS",
            "S_EDT_CLASS", "S_EDT_CLASS", "S_EDT_CLASS", "S_EDT_CLASS", "S_EDT_CLASS",
            "S_EDT_CLASS", "S_EDT_CLASS", "S_EDT_CLASS", "S_OVR_CLASS", "S_OVR_CLASS" };
    /**
     * Seventeen entries aligned with EDIT_COLS: member 8 (S_CLS_LABEL) is read as 'c' and the rest
     * as 'q'. The 'q' at entry 1 is never used because that column name is null.
     */
    private static final char[] EDIT_COL_TYPES = { 'c', 'q', 'q', 'q', 'q', 'q', 'q', 'q', 'q',
            'q', 'q', 'q', 'q', 'q', 'q', 'q', 'q', };

    /**
     * Same eight-column layout with the query prefix.
     */
    private static final String[] QUERY_COMMON_COLS = { "S_QRY_JAVA_CLS_NAME",
            "S_QRY_EXEC_ORDER", "S_QRY_JCF_TYPE", "S_QRY_DEBUG", "S_QRY_FORCE",
            "S_QRY_CF_LANGUAGE", "S_QRY_SCR_FILE_NAME", "S_SCR_SCRIPT_NAME", };
    /**
     * Aligned with QUERY_COMMON_COLS; the script name again pairs with S_SCR_CLASS.
     */
    private static final String[] QUERY_COMMON_TABLES = { "S_QRY_CLASS", "S_QRY_CLASS",
            "S_QRY_CLASS", "S_QRY_CLASS", "S_QRY_CLASS", "S_QRY_CLASS", "S_QRY_CLASS",
            "S_SCR_CLASS" };
    /**
     * Become query members 8, 9 and 10.
     */
    private static final String[] QUERY_COLS = { "S_CLS_LABEL",
            "S_QRY_QUERY_VV_ENABLE", "S_QRY_EDIT_VV_ENABLE", };
    /**
     * Aligned with QUERY_COLS.
     */
    private static final String[] QUERY_TABLES = { "S_CLS_TABLE", "S_QRY_CLASS", "S_QRY_CLASS" };
    /**
     * Types for query members 8 to 10: the label is read as 'c' and the two enable flags as 'q'.
     */
    private static final char[] QUERY_COL_TYPES = { 'c', 'q', 'q' };

    /**
     * Same eight-column layout with the session prefix.
     */
    private static final String[] SESSION_COMMON_COLS = { "S_SSN_JAVA_CLS_NAME",
            "S_SSN_EXEC_ORDER", "S_SSN_JCF_TYPE", "S_SSN_DEBUG", "S_SSN_FORCE",
            "S_SSN_CF_LANGUAGE", "S_SSN_SCR_FILE_NAME", "S_SCR_SCRIPT_NAME", };
    /**
     * Aligned with SESSION_COMMON_COLS.
     */
    private static final String[] SESSION_COMMON_TABLES = { "S_SSN_CLASS", "S_SSN_CLASS",
            "S_SSN_CLASS", "S_SSN_CLASS", "S_SSN_CLASS", "S_SSN_CLASS", "S_SSN_CLASS",
            "S_SCR_CLASS" };
    /**
     * Become session members 8 and 9, both read as 'q' because no types array is passed.
     */
    private static final String[] SESSION_COLS = { "S_SSN_CONN_ENABLE",
        "S_SSN_DISCONN_ENABLE" };

    // null entries have no column for UOM custom functions and stay blank
    private static final String[] UOM_COMMON_COLS = { "S_UCC_JAVA_CLS_NAME", null,
            null,
            "S_UCC_DEBUG",
        // debug
            null,
            "S_UCC_CF_LANGUAGE", "S_UCC_SCR_FILE_NAME", "S_SCR_SCRIPT_NAME", };
    /**
     * Eight entries aligned with UOM_COMMON_COLS, including the positions whose column name is
     * null.
     */
    private static final String[] UOM_COMMON_TABLES = { "S_UCC_CLASS", "S_UCC_CLASS",
            "S_UCC_CLASS", "S_UCC_CLASS", "S_UCC_CLASS", "S_UCC_CLASS", "S_UCC_CLASS",
            "S_SCR_CLASS" };

    /**
     * The single entry becomes UOM member 8, read as 'q'.
     */
    private static final String[] UOM_COLS = { "S_UCC_CONVERT", };



}
