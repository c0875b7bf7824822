/*
 * Runs one named copy expression against a table of source fields. The expression's definition row
 * is read first, and processing stops unless its return value equals the one the caller asked for.
 * Property mappings, pointer mappings and property settings then fill one shared target table.
 * Class copy is added only when the two mapping steps found nothing. Finally the existing target
 * is searched for and the insert, update or delete edit is run.
 */
package com.i2.explore.jaguar.server.expression;

import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.xdapi.XDExpressionException;

import java.util.Hashtable;

public class CopyExpEngine
{
    public CopyExpEngine(EJBSessionInfo session)
            throws XDExpressionException
    {
        _session = session;
        _copySqlUtils = new CopySqlUtils(session);
        _copyExpSupport = new CopyExpressionSupport(session);
        _targetTable = new Hashtable();
    }

    /**
     * Clears both helpers' SQL utilities and the target table, so after this the engine cannot run
     * another expression.
     */
    public void deleteAll()
    {
        _copySqlUtils = null;
        _copyExpSupport.deleteAll();
        _targetTable = null;
    }

    public void executeCopyExpression(Hashtable sourceTable, String copyExpName, String expRetValue)
            throws XDExpressionException
    {
        QueryResult qrCopyExp, qrPropMap, qrPointMap, qrPropSet, qrFinal;
        qrCopyExp = _copySqlUtils.makeCopyExpressionSQL(copyExpName);

        CopyExpression copyExpression = new CopyExpression(qrCopyExp,copyExpName);
        String copyObjId = copyExpression.getExpObjID();

        String retValue = copyExpression.getReturnValue();

        // The comparison is exact and case-sensitive; a mismatch returns before deleteAll, so the
        // engine stays usable.
        if (retValue.compareTo(expRetValue) != 0) {
            return;
        }

        qrPropMap = _copySqlUtils.makePropertyMapSQL(copyObjId, copyExpName);
        _targetTable = _copyExpSupport.executePropertyMapping(qrPropMap, sourceTable, _targetTable);
        qrPropMap = null;
        qrPointMap = _copySqlUtils.makePointerMapSQL(copyObjId, copyExpName);
        _targetTable = _copyExpSupport.executePointerMapping(qrPointMap, sourceTable, _targetTable);

        qrPointMap = null;
        // Measured before property settings are added, so settings alone never stop a class copy:
        // with no mapped fields and two settings, the table has two entries yet class copy still
        // runs.
        boolean needClassCopy = _targetTable.isEmpty();

        qrPropSet = _copySqlUtils.makePropertySetSQL(copyObjId, copyExpName);
        _targetTable = _copyExpSupport.executePropertySetting(qrPropSet, sourceTable, _targetTable);

        qrPropSet = null;
        if (needClassCopy)
            _targetTable = _copyExpSupport.prepareForClassCopy(copyExpression, sourceTable, _targetTable);
        qrFinal = _copyExpSupport.prepareForCopyOperation(copyExpression, _targetTable);
        _copyExpSupport.executeCopyOperation(copyExpression, qrFinal, sourceTable, _targetTable);

        qrFinal = null;
        // Runs only after a successful copy.
        deleteAll();
    }



    private CopyExpressionSupport _copyExpSupport = null;
    private CopySqlUtils _copySqlUtils = null;
    private Hashtable _targetTable = null;
    private EJBSessionInfo _session = null;


}
