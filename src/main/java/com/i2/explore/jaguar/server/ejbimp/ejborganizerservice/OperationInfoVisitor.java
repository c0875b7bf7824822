/*
 * Converts each row of an operation query into an OperationInfo collected in the Vector returned
 * by getItems. Label and description are filled through two setter objects handed to the inherited
 * localisation helper. The constructor creates them, passes them to the superclass and fetches
 * them back by index. Each row then repoints both setters at the new OperationInfo before the
 * helper's callSetters runs. The other columns are read by name, with NULL-checked flags and ids.
 */
package com.i2.explore.jaguar.server.ejbimp.ejborganizerservice;

import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.OperationInfo;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.db.LoczHelperForVisitor;
import com.i2.explore.jaguar.server.db.VisitorWithLoczHelper;
import com.i2.explore.xdapi.XDException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

class OperationInfoVisitor extends VisitorWithLoczHelper
{

	public OperationInfoVisitor(DBBroker broker, MetamodelLocaleMap mmLocaleMap, boolean isDbLocz)
		throws XDException
	{
		// createSetters must be static because it runs as a super-constructor argument, before
		// this object's fields exist. The casts at indices 0 and 1 rely on it putting the label
		// setter first and the description setter second.
		super(mmLocaleMap, isDbLocz, OPR_TYPES, createSetters());

		_operLabelSetter = (OperLabelSetter) getSetter(0);
		_operDescrSetter = (OperDescrSetter) getSetter(1);
	}

	private static LoczHelperForVisitor.SetLoczOrLegacy[] createSetters()
    {
        LoczHelperForVisitor.SetLoczOrLegacy[] setters = new LoczHelperForVisitor.SetLoczOrLegacy[2];
        setters[0] = new OperLabelSetter();
        setters[1] = new OperDescrSetter();
        return setters;
    }

    /**
     * Sends the helper's result to the current OperationInfo's label, either as localised text or
     * as a plain legacy string. _operItem is null until setLoczData assigns it, so a call before
     * then throws NullPointerException.
     */
    static class OperLabelSetter implements LoczHelperForVisitor.SetLoczOrLegacy
    {
        OperationInfo	_operItem	= null;

        public void setLocz(LocaleText labelText)
        {
            _operItem.setLoczLabel(labelText);
        }
        public void setLegacy(String legacy)
        {
            _operItem.setLabel(legacy);
        }
	}

    /**
     * Description counterpart of OperLabelSetter, writing the localised or plain description of
     * the current OperationInfo.
     */
    static class OperDescrSetter implements LoczHelperForVisitor.SetLoczOrLegacy
    {
        OperationInfo	_operItem	= null;

        public void setLocz(LocaleText descText)
        {
            _operItem.setLoczDescr(descText);
        }
        public void setLegacy(String legacy)
        {
            _operItem.setDescription(legacy);
        }
	}

	@Override
	public void acceptRow (ResultSet rs)
		throws SQLException, DBException
	{
		String value;

		value = rs.getString("OPR_ID");
		OperationInfo operInfo = new OperationInfo(Long.parseLong(value));
		value = rs.getString("OPR_NAME");
		operInfo.setName(value);
		setLoczData(rs, operInfo);
		value = rs.getString("OPR_TYPE");
		operInfo.setType(value);
		value = rs.getString("OPR_ENABLE_CNF");
        // Flags are checked with getString first because getBoolean reports SQL NULL as false.
        // Only a non-null value is set, and it is set as an explicit Boolean.
        if (value != null)
            operInfo.setEnableConfig(new Boolean(rs.getBoolean("OPR_ENABLE_CNF")));
		value = rs.getString("OPR_NAMED_SRCH");
        operInfo.setNamedSearchConfig(value);
		value = rs.getString("OPR_NAMED_PAT");
        operInfo.setNamedSearchPattern(value);
		value = rs.getString("OPR_NAMED_EDIT");
        operInfo.setNamedEditConfig(value);
		value = rs.getString("OPR_CNF_PROMPT");
        if (value != null)
            operInfo.setPromptForValues(new Boolean(rs.getBoolean("OPR_CNF_PROMPT")));
		value = rs.getString("OPR_CLR_SRCH");
        if (value != null)
            operInfo.setClearSearchValues(new Boolean(rs.getBoolean("OPR_CLR_SRCH")));
		// The id columns are optional: NULL skips the setter, and non-numeric text throws
		// NumberFormatException.
		value = rs.getString("OPR_CLS_ID");
        if (value != null)
            operInfo.setConfigClassID(Long.parseLong(value));
		value = rs.getString("OPR_SR_ID");
        if (value != null)
            operInfo.setSearchResultConfigID(Long.parseLong(value));
		value = rs.getString("OPR_SRCH_PAT");
        if (value != null)
            operInfo.setSearchPatternID(Long.parseLong(value));
		value = rs.getString("OPR_EDIT_CNF");
        if (value != null)
            operInfo.setEditConfigID(Long.parseLong(value));
		value = rs.getString("OPR_CNF_ID");
        if (value != null)
            operInfo.setPropertyConfigID(Long.parseLong(value));
		value = rs.getString("OPR_EXP_ID");
        if (value != null)
            operInfo.setExportID(Long.parseLong(value));
		value = rs.getString("OPR_WIN_CMD_ID");
        if (value != null)
            operInfo.setWindowsToolCommandID(Long.parseLong(value));
		value = rs.getString("OPR_UNIX_CMD_ID");
        if (value != null)
            operInfo.setUnixToolCommandID(Long.parseLong(value));
		value = rs.getString("OPR_LIST_CNF_ID");
        if (value != null)
            operInfo.setListViewerConfigID(Long.parseLong(value));
		value = rs.getString("OPR_NAMED_LIST_VIEWER");
        operInfo.setNamedListViewerConfig(value);

		_itemVector.addElement (operInfo);
	}

    public Vector getItems ()
    {
        return _itemVector;
    }

    private void setLoczData(ResultSet rs, OperationInfo operationInfo)
		throws SQLException, DBException
    {
		// The setters are created once and reused for every row. Both must be repointed at the
		// current OperationInfo before callSetters, or values would land on the previous row's
		// object.
		_operLabelSetter._operItem = operationInfo;
		_operDescrSetter._operItem = operationInfo;
		callSetters(rs);
    }

    private void setLoczDescr(ResultSet rs, OperationInfo operationInfo)
		throws SQLException, DBException
    {
		_operDescrSetter._operItem = operationInfo;
		callSetters(rs);
    }

    /**
     * Listed label first and description second, the same order in which createSetters fills its
     * array.
     */
    public static final MetamodelColumnInfo.Type[] OPR_TYPES =
		{ MetamodelColumnInfo.Type.OPERATION_LABEL, MetamodelColumnInfo.Type.OPERATION_DESCR }
		;

	private OperLabelSetter	_operLabelSetter = null;
	private OperDescrSetter	_operDescrSetter = null;

	private Vector _itemVector = new Vector ();
}
