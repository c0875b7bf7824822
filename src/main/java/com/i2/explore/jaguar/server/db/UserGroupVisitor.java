/*
 * Turns each row of a user-group query into a UserGroupInfo and appends it to a list, in row
 * order. The display name comes from the group label when one is found and otherwise from
 * S_PMG_NAME. callSetters in the superclass feeds the GroupLabelSetter, which keeps either a plain
 * label or localized text, and acceptRow reads back what it kept. Which optional columns exist is
 * decided from the metadata of the first row.
 */
package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.xdapi.XDException;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Reads user groups: S_PMG_ID (the group id), S_PMG_NAME (its name), the group label when group labels are
 * localized (the text of the broker's locale, the default text without a locale) and, when the query
 * has it, IS_PREFERRED (whether it is the preferred group of the user, flag 0/1).
 */
public class UserGroupVisitor extends VisitorWithLoczHelper
{
    /**
     * @param broker the broker whose locale picks the localized group label
     */
    public UserGroupVisitor(DBBroker broker, MetamodelLocaleMap mmLocaleMap, boolean isLocz) throws DBException
    {
        // The cast at 658 assumes setter 0 is the GroupLabelSetter passed here, so acceptRow can
        // read what callSetters stored in it.
        super(mmLocaleMap, isLocz, MetamodelColumnInfo.Type.GROUP_LABEL, new GroupLabelSetter());
        _broker = broker;
        _mmLocaleMap = mmLocaleMap;
        _labelSetter = (GroupLabelSetter) getSetter(0);
    }

    public void acceptRow(ResultSet rs) throws SQLException, DBException
    {
        // Metadata is taken once, and hasColumn checks every later row against it, since all rows
        // come from one result set.
        if (_columns == null)
            _columns = rs.getMetaData();

        long groupId = rs.getLong("S_PMG_ID");
        // The name is null when the column is absent, and the group is not preferred without
        // IS_PREFERRED; getBoolean reads flag 1 as true and 0 as false.
        String name = hasColumn("S_PMG_NAME") ? rs.getString("S_PMG_NAME") : null;
        boolean isPreferred = hasColumn("IS_PREFERRED") && rs.getBoolean("IS_PREFERRED");

        // Cleared so that a label from the previous row does not carry over when callSetters sets
        // none.
        _labelSetter._label = null;
        callSetters(rs);
        String label = _labelSetter._label;
        // A plain label wins, and localized text is used only when no plain label was set. With
        // S_PMG_NAME "G1" and label "Sales", the group is named "Sales".
        if (label == null && _labelSetter._localeText != null)
            label = getLocalizedLabel(_labelSetter._localeText);
        if (label != null)
            name = label;

        UserGroupInfo group = new UserGroupInfo(groupId, name, isPreferred);
        if (ServerLog._show._db)
            ServerLog.info("  read user group: " + group);
        _userGroups.addElement(group);
    }

    /**
     * @return the user groups read (<code>UserGroupInfo</code>)
     */
    public Vector getUserGroups() throws DBException
    {
        return _userGroups;
    }

    private String getLocalizedLabel(LocaleText localeText) throws DBException
    {
        try
        {
            // The text of the broker's locale is tried first, then the composite position. If that
            // position is negative, out of range or holds null, the first non-null text is taken.
            // For three texts with the position at 2 and text 2 null, the loop returns text 0 or,
            // failing that, text 1, and null when all are null.
            int pos = _mmLocaleMap.getLocaleTextIndex(MetamodelColumnInfo.Type.GROUP_LABEL, _broker.getLocaleInfo());
            if (pos < 0)
                pos = _mmLocaleMap.getCompositeIndex(MetamodelColumnInfo.Type.GROUP_LABEL);
            String label = (pos >= 0 && pos < localeText.size()) ? localeText.getTextByLocalePos(pos) : null;
            for (int i = 0; label == null && i < localeText.size(); i++)
                label = localeText.getTextByLocalePos(i);
            return label;
        }
        catch (DBException e)
        {
            // DBException passes through unchanged, and any other XDException is wrapped, so only
            // DBException leaves this method.
            throw e;
        }
        catch (XDException e)
        {
            throw new DBException(e);
        }
    }

    private boolean hasColumn(String label) throws SQLException
    {
        // The column label is matched without regard to case, scanning all columns on every call.
        for (int col = 1; col <= _columns.getColumnCount(); col++)
        {
            if (label.equalsIgnoreCase(_columns.getColumnLabel(col)))
                return true;
        }
        return false;
    }

    /**
     * Keeps the group label of the current row.
     */
    static class GroupLabelSetter implements LoczHelperForVisitor.SetLoczOrLegacy
    {
        /**
         * Each setter clears the other field, so after a call only one of the two is set.
         */
        public void setLocz(LocaleText localeText)
        {
            _localeText = localeText;
            _label = null;
        }

        public void setLegacy(String label)
        {
            _localeText = null;
            _label = label;
        }

        LocaleText _localeText;
        String _label;
    }

    private DBBroker _broker;
    private MetamodelLocaleMap _mmLocaleMap;
    private GroupLabelSetter _labelSetter;
    private ResultSetMetaData _columns = null;
    private Vector _userGroups = new Vector();
}
