/*
 * Builds and applies the target-property table for a copy expression. Each mapping or setting
 * method turns query rows into CopyProperty entries keyed by target property name in a
 * caller-supplied Hashtable, so a later entry with the same name replaces an earlier one.
 * prepareForClassCopy fills the table by matching the target class's DETAIL view columns to source
 * fields. prepareForCopyOperation marks primary keys and searches for an existing target row.
 * executeCopyOperation builds a one-row EditData from the table and runs it through the edit
 * service.
 */
package com.i2.explore.jaguar.server.expression;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.ColumnInfo;
import com.i2.explore.jaguar.common.dbdata.EditData;
import com.i2.explore.jaguar.common.dbdata.EditOptions;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.dbdata.ViewInfo;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.ejbintf.EditService;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDExpressionException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CopyExpressionSupport
{

    /**
     * The broker is fetched once here and reused by the mapping methods; a lookup failure becomes
     * an XDExpressionException.
     */
    public CopyExpressionSupport(EJBSessionInfo session)
            throws XDExpressionException
    {
        _session = session;
        try
        {
            _broker = AppServerHook.getBroker(_session);
        }
        catch (XDException e)
        {
            throw new XDExpressionException(e,e.getMessage());
        }

        _copySqlUtils = new CopySqlUtils(session);
    }

    /**
     * After this, any method that builds SQL through _copySqlUtils can no longer be called.
     */
    public void deleteAll()
    {
        _copySqlUtils = null;

    }


    /**
     * Expects row columns 0 to 8 as source subordinate key, source property, source class, source
     * composite, target subordinate key, target property, target class, target composite and
     * search option. For each row every source field is scanned; a match whose NAME equals the
     * source property becomes a "PM" entry holding its EDIT_VALUE. If several fields share that
     * name, the last one enumerated wins.
     */
    public Hashtable executePropertyMapping(QueryResult qrPropMap, Hashtable sourceTable,
                                            Hashtable propMapTable) throws XDExpressionException
    {


        String type = "PM";

        for (int row = 0; row < qrPropMap.rowsize(); row++)
        {

            String sourceComposite = null;
            String targetComposite = null;

            String sourceProp = null;
            String targetProp = null;
            try {

                // On a localized database a non-null composite column means the real property name
                // comes from a subordinate-property lookup, and the first cell of that lookup is
                // used.
                if(AppServerHook.getBroker(_session).isDbVersionLocz())
                {
                    sourceComposite = qrPropMap.getResult(row, 3);
                    targetComposite = qrPropMap.getResult(row, 7);
                    QueryResult qrSubordSourceProp;
                    QueryResult qrSubordTargetProp;
                    String groupCode = null;
					try
					{
					// The group code is derived from the session's locale group id through the
					// broker cache; it stays null on a database that is not localized.
					if (_broker.isDbVersionLocz())
					{
						long groupId = _session.getLocaleInfo().getLocaleGroupId();
						groupCode = _broker.getCache().getLocGroupCode(groupId);
					}
					}
					catch (XDException e)
					{
					e.printStackTrace();
					throw new XDExpressionException(e);
					}
                    if (sourceComposite != null) {
                        qrSubordSourceProp = _copySqlUtils.getSubordinateProps(qrPropMap.getResult(row, 0),groupCode);
                        sourceProp = qrSubordSourceProp.getResult(0, 0);
                    } else
                        sourceProp = qrPropMap.getResult(row, 1);
                    if (targetComposite != null) {
                        qrSubordTargetProp = _copySqlUtils.getSubordinateProps(qrPropMap.getResult(row, 4) ,groupCode);
                        targetProp = qrSubordTargetProp.getResult(0, 0);
                    } else
                       targetProp = qrPropMap.getResult(row, 5);
                } else {
                   sourceProp = qrPropMap.getResult(row, 1);
                   targetProp = qrPropMap.getResult(row, 5);
                }
			}
			catch (XDException e)
			{
				throw new XDExpressionException(e);
			}

            String sourceClass = qrPropMap.getResult(row, 2);
            String targetClass = qrPropMap.getResult(row, 6);

            String sOption = qrPropMap.getResult(row, 8);
            int count = 0;


            Enumeration en = sourceTable.elements();

            while (en.hasMoreElements()) {

                Field field = (Field) en.nextElement();
                // Fields flagged IS_PPK are never copied by a mapping.
                if (!field.isSetTrue("IS_PPK") && sourceProp.equals(field.getProperty("NAME"))) {


                    {
                        CopyProperty property = new CopyProperty();
                        property.setPropertyName(targetProp);
                        property.setPropertyType("PM");
                        property.setPropertyValue(field.getProperty("EDIT_VALUE"));
                        property.setSearchOption(sOption);
                        property.setSourceOwnerClass(sourceClass);
                        property.setTargetOwnerClass(targetClass);
                        propMapTable.put(targetProp, property);
                    }
                }
                count++;
            }
        }

        return propMapTable;
    }

    /**
     * Unlike a mapping, the value comes from column 4 of the query row, not from a source field.
     * Columns 0 to 5 are subordinate key, property, class, composite, value and search option. No
     * source owner class is set. Because the engine calls this after the mappings, a setting
     * replaces a mapped entry with the same target name.
     */
    public Hashtable executePropertySetting(QueryResult qrPropSet, Hashtable sourceTable,
                                            Hashtable propSetTable) throws XDExpressionException
    {

        String type = "PS";
        for (int row = 0; row < qrPropSet.rowsize(); row++)
        {
            String targetComposite = null;

            String targetProp = null;
            try {

                if(AppServerHook.getBroker(_session).isDbVersionLocz())
                {
                    targetComposite = qrPropSet.getResult(row, 3);
                    QueryResult qrSubordTargetProp;
                    String groupCode = null;
					try
					{
					if (_broker.isDbVersionLocz())
					{
						long groupId = _session.getLocaleInfo().getLocaleGroupId();
						groupCode = _broker.getCache().getLocGroupCode(groupId);
					}
					}
					catch (XDException e)
					{
						e.printStackTrace();
						throw new XDExpressionException(e);
					}
                    if (targetComposite != null) {
                        qrSubordTargetProp = _copySqlUtils.getSubordinateProps(qrPropSet.getResult(row, 0),groupCode);
                        targetProp = qrSubordTargetProp.getResult(0, 0);
                    } else
                       targetProp = qrPropSet.getResult(row, 1);
                } else {
                   targetProp = qrPropSet.getResult(row, 1);
                }
			}
			catch (XDException e)
			{
				throw new XDExpressionException(e);
			}

            String targetClass = qrPropSet.getResult(row, 2);
            String value = qrPropSet.getResult(row, 4);
            String sOption = qrPropSet.getResult(row, 5);
            {
                CopyProperty property = new CopyProperty();

                property.setPropertyType("PS");
                property.setPropertyName(targetProp);
                property.setPropertyValue(value);
                property.setSearchOption(sOption);


                property.setTargetOwnerClass(targetClass);

                propSetTable.put(targetProp, property);
            }
        }

        return propSetTable;
    }

    /**
     * Pointer mappings take names straight from columns 0 to 4, with no subordinate lookup, and
     * produce "TM" entries from matching source fields. An empty result returns the table
     * unchanged.
     */
    public Hashtable executePointerMapping(QueryResult qrPointMap, Hashtable sourceTable,
                                           Hashtable pointMapTable) throws XDExpressionException
    {


        String type = "TM";

        if (qrPointMap.rowsize() > 0)
        {

            for (int row = 0; row < qrPointMap.rowsize(); row++)
            {

                String sourceProp = qrPointMap.getResult(row, 0);
                String sourceClass = qrPointMap.getResult(row, 1);
                String targetProp = qrPointMap.getResult(row, 2);
                String targetClass = qrPointMap.getResult(row, 3);

                String sOption = qrPointMap.getResult(row, 4);
                int count = 0;


                Enumeration en = sourceTable.elements();

                while (en.hasMoreElements()) {

                    Field field = (Field) en.nextElement();
                    if (!field.isSetTrue("IS_PPK") && sourceProp.equals(field.getProperty("NAME"))) {


                        {
                            CopyProperty property = new CopyProperty();
                            property.setPropertyName(targetProp);
                            property.setPropertyType("TM");
                            property.setPropertyValue(field.getProperty("EDIT_VALUE"));
                            property.setSearchOption(sOption);
                            property.setSourceOwnerClass(sourceClass);
                            property.setTargetOwnerClass(targetClass);
                            pointMapTable.put(targetProp, property);
                        }
                    }
                    count++;
                }
            }
            return pointMapTable;
        } else return pointMapTable;
    }

    /**
     * Plain string equality: "c" and "c" match, while "c" and "C" do not.
     */
    public boolean isValidType(String source, String target)
    {

        if(source.equals(target))
            return true;

        else
            return false;
    }

    /**
     * For each non-system target column other than CLASS_ID, OBJ_ID and OBJ_TYPE, scans source
     * fields that have no IS_SYSTEM and no IS_PPK. A field is copied when its name equals the
     * column name, its type equals the column type (a missing type counts as "c"), and the
     * column's storage length is at least the field's. Example: a target column NAME of type c and
     * length 40 takes a source NAME of length 30 but not one of length 50.
     */
    public Hashtable prepareForClassCopy(CopyExpression copyExp, Hashtable sTable,
                                  Hashtable tTable) throws XDExpressionException
    {




        Field field;
        Vector columnInfos = null;
        String sDbName = null;
        String tDbName = null;
        String sOwnerClass = null;
        String tOwnerClass = null;
        String sType = null;
        String tType = null;
        String isSystem = null;
        boolean isPointer = false;
        boolean isTPointer = false;

        int sStorageLength = 0;
        int tStorageLength = 0;
        EditService eService = null;
        ViewInfo eviSource = null;

        String sourceDBName = copyExp.getSourceDBName();
        String targetDBName = copyExp.getTargetDBName();

        String isTargetPrimaryKey = null;


        // get Target Class Information
        try
        {


            eService = (EditService) getConnection(_session).getEditService();
            // The column list comes from the DETAIL view of the target class, not the source.
            eviSource = eService.getEditViewInfo(targetDBName, "DETAIL");
            columnInfos = eviSource.getColumnInfos(_session.getLocaleInfo(), 'R');

        } catch (XDException e)
        {
            // The original exception is dropped; only the expression name reaches the caller.
            throw new XDExpressionException("Error in Copy Expression " +
                    copyExp.getExprName());
        }


        for (int yy = 0; yy < columnInfos.size(); yy++)
        {

            ColumnInfo colInfo = (ColumnInfo) columnInfos.elementAt(yy);
            tDbName = colInfo.getColumnName();

            if (!(colInfo.isSystem()) &&
                    !(tDbName.equals("CLASS_ID")) &&
                    !(tDbName.equals("OBJ_ID")) &&
                    !(tDbName.equals("OBJ_TYPE"))) {



                long tColumnId = colInfo.getId();
                tOwnerClass = colInfo.getTableName();
                tType = colInfo.getTypeStr();
                tStorageLength = colInfo.getStorageLength();

                isTPointer = colInfo.isPointer();

                if (tType == null)
                    tType = "c";

                Enumeration en = sTable.elements();

                while (en.hasMoreElements())
                {
                    field = (Field) en.nextElement();

                    isSystem = field.getProperty("IS_SYSTEM");

                    if (isSystem == null) {

                        sDbName = field.getProperty("NAME").toString();
                        sType = field.getProperty("TYPE");
                        if (sType == null)
                            sType = "c";


                        boolean isPPK = field.isSetTrue("IS_PPK");
                        if (isPPK)
                            continue;

                        String sLength = field.getProperty("STORAGE_LENGTH");

                        // A missing length counts as 0, so it always passes the length test; a
                        // non-numeric value makes Integer.parseInt throw NumberFormatException.
                        if (sLength == null)
                            sStorageLength = 0;
                        else
                            sStorageLength = Integer.parseInt(sLength);


                        if (tDbName.equals(sDbName) &&
                                isValidType(tType, sType) &&
                                (tStorageLength >= sStorageLength)) {


                            isPointer = field.isLink();


                            // A pointer column accepts only link fields, but a non-pointer column
                            // accepts both, and a link field then yields a "TM" entry.
                            if (isTPointer == true && isPointer == false)
                                continue;


                            sOwnerClass = field.getProperty("OWNER_TABLE").toString();

                            isTargetPrimaryKey = field.getProperty("IS_PRIMARY_KEY");



                            {
                                CopyProperty property = new CopyProperty();

                                String sColumnId = field.getProperty("OWNER_TABLE").toString();


                                property.setPropertyName(tDbName);
                                if (isPointer)
                                    property.setPropertyType("TM");
                                else
                                    property.setPropertyType("PM");

                                String value = field.getProperty("EDIT_VALUE");
                                // A null edit value is stored as "@" rather than left null.
                                if (value == null)
                                    value = "@";
                                property.setPropertyValue(value);
                                // The search option is "1" whenever the source field carries any
                                // IS_PRIMARY_KEY value, and "0" otherwise.
                                if (isTargetPrimaryKey == null)
                                    property.setSearchOption("0");
                                else
                                    property.setSearchOption("1");
                                property.setSourceOwnerClass(sOwnerClass);
                                property.setTargetOwnerClass(tOwnerClass);
                                // Keyed by target column name, so this replaces any entry from the
                                // mapping steps for the same column.
                                tTable.put(tDbName, property);
                            }
                        }
                    }
                }
            }
        }

        return tTable;
    }

    /**
     * Flags each table entry whose column is a non-system primary key of the target view. Then it
     * copies keys and entries into parallel arrays, which CopySqlUtils uses to look for a target
     * row matching these values.
     */
    public QueryResult prepareForCopyOperation(CopyExpression copyExpression, Hashtable targetTable)
            throws XDExpressionException
    {

        QueryResult qResult;
        Vector columnInfos = null;
        CopyProperty property[];


        String sourceDBName = copyExpression.getSourceDBName();
        String targetDBName = copyExpression.getTargetDBName();
        String operation = copyExpression.getOperation();

        String insertModify = null;
        // Both arrays have exactly one slot per table entry, which the enumeration loop below
        // fills completely.
        property = new CopyProperty[targetTable.size()];
        String targetKey[] = new String[targetTable.size()];

        try
        {

            EditService eService = (EditService) getConnection(_session).getEditService();
            ViewInfo eviSource = eService.getEditViewInfo(targetDBName, "DETAIL");
            columnInfos = eviSource.getColumnInfos(_session.getLocaleInfo(), 'R');

        } catch (XDException e)
        {
            throw new XDExpressionException("Error in Copy Expression " +
                    copyExpression.getExprName());
        }

        int noColumns = columnInfos.size();
        for (int yy = 0; yy < noColumns; yy++) {
            ColumnInfo colInfo = (ColumnInfo) columnInfos.elementAt(yy);
            if(!colInfo.isSystem())
            {
                boolean pKey = colInfo.isPrimaryKey();
                String dbName = colInfo.getColumnName();
                CopyProperty prop = (CopyProperty) targetTable.get(dbName);
                if(prop != null)
                {
                    prop.setTargetPrimaryKey(pKey);
                    targetTable.put(dbName,prop);
                }
            }
        }
        int count = 0;
        Enumeration enKey = targetTable.keys();
        Enumeration enElem = targetTable.elements();
        // The key and element enumerations are advanced together, so targetKey[i] is meant to be
        // the key of property[i]; the table must not change between the two calls.
        while (enElem.hasMoreElements()) {
            targetKey[count] = (String) enKey.nextElement();
            property[count] = (CopyProperty) enElem.nextElement();
            count++;
        }
        qResult = _copySqlUtils.searchTargetClassSQL(targetKey, property,
                copyExpression);

        return qResult;
    }

    /**
     * Takes the object id from the first cell of the search result, or null when nothing was
     * found. It then fills one EditData row, column by column in the target view's order, and
     * submits it as a single edit.
     */
    public void executeCopyOperation(CopyExpression cpExp,QueryResult qrFinal,
                                     Hashtable sourceTable, Hashtable targetTable)
            throws XDExpressionException
    {

        int noRows;

        int count = 0;
        Enumeration enKey = targetTable.keys();
        String ObjectID = null;


        if( qrFinal != null && qrFinal.rowsize() > 0)
            ObjectID = qrFinal.getResult(0, 0).toString();

        String targetDBName = cpExp.getTargetDBName();
        String expName = cpExp.getExprName();
        Vector columnInfo;
        ViewInfo eviSource;
        EditOptions editOptions = null;
        EditData targetData = null;
        try
        {

            EditService eService = (EditService) getConnection(_session).getEditService();
            eviSource = eService.getEditViewInfo(targetDBName, "DETAIL");
            columnInfo = eviSource.getColumnInfos(_session.getLocaleInfo(), 'R');


            int noColumns = columnInfo.size();
            noRows = 1;

            if (cpExp.getOperation().compareTo("Insert/Update") == 0)
            {

                // Passes 2 when a matching target row was found and 1 when none was.
                if (qrFinal != null && qrFinal.rowsize() > 0)
                    targetData = new EditData(columnInfo, noRows, 2, true);
                else
                    targetData = new EditData(columnInfo, noRows, 1, true);

                for (int yy = 0; yy < noColumns; yy++)
                {

                    ColumnInfo colInfo = (ColumnInfo) columnInfo.elementAt(yy);
                    int length = colInfo.getStorageLength();
                    char type = colInfo.getStorageType();
                    String dbName = colInfo.getColumnName();
                    String defValue = colInfo.getDefaultValue();

                    CopyProperty prop = (CopyProperty) targetTable.get(dbName);

                    if (prop != null)
                    {


                        String value =  prop.getPropertyValue();
                        // Character values longer than the column are cut to fit: with length 10,
                        // a 14-character value keeps its first 10 characters. Pointer columns are
                        // never cut.
                        if (!colInfo.isPointer() && (type == 'C' || type == 'c') && value != null && (length <  value.length() ))
                        {
                            value =  value.substring(0, length);
                        }
                        targetData.setValue(0, yy, value);

                    }
                    else if(qrFinal != null && qrFinal.rowsize() > 0
                            && dbName.compareTo("OBJ_ID") == 0)
                        targetData.setValue(0, yy, ObjectID);
                    else if (defValue != null)
                    {
                        targetData.setValue(0, yy, defValue);
                    }


                }
            } else if (cpExp.getOperation().compareTo("Delete") == 0) {

                // A delete sets only OBJ_ID, using the id found by the search.
                targetData = new EditData(columnInfo, noRows, 4, true);


                for (int yy = 0; yy < noColumns; yy++) {

                    ColumnInfo colInfo = (ColumnInfo) columnInfo.elementAt(yy);
                    String dbName = colInfo.getColumnName();
                    if (dbName.compareTo("OBJ_ID") == 0)
                        targetData.setValue(0, yy, ObjectID);
                }
            }
            // Submits as a single non-batch edit that stops at the first error, runs no
            // expressions and returns no full data.
            editOptions = new EditOptions();
            editOptions.setBatchEditMode(false);
            editOptions.setContinueOnError(false);
            editOptions.setExecuteExpression(false);
            editOptions.setReturnFullData(false);
            eService.executeEdit(targetData, editOptions);

        } catch (XDException e)
        {

            // A primary key already in use is only logged, and only when error logging is on, so
            // the copy ends without an error. Any other failure is dumped and rethrown with just
            // the expression name.
            if (e instanceof XDEditException.PKeyUsedException) {
               if(ServerLog._show._error)
                   ServerLog.info("Copy Expression: " + cpExp.getExprName() +
                           " Primary Keys Already Used."	);
            } else {

                ServerLog.dumpStackTrace(e);
                throw new XDExpressionException.CopyExpressionException(cpExp.getExprName());

            }
        }


    }


    private AppConnection getConnection(EJBSessionInfo ejbSessionInfo )
    {
        return AppServerHook.getAppConnection(ejbSessionInfo);
    }


    private CopySqlUtils _copySqlUtils = null;
    private EJBSessionInfo _session = null;
    private DBBroker _broker = null;
}
