package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Reads the alias table (name in column 1, value in column 2; a null value is kept as an empty
 * string), e.g. META_MODEL_CLASS_EDITABLE.
 */
public class AliasTableVisitor implements ResultSetVisitor
{
    public AliasTableVisitor()
    {
    }

    public void acceptRow(ResultSet rs) throws SQLException
    {
        String name = rs.getString(1);
        if (name == null)
            return;
        String value = rs.getString(2);
        _aliasTable.setProperty(name.trim(), (value == null) ? "" : value.trim());
    }

    /**
     * @return the aliases read, by name
     */
    public Properties getAliasTable()
    {
        return _aliasTable;
    }

    private Properties _aliasTable = new Properties();
}
