package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;

/**
 * Reads the database constants (name in column 1, value in column 2), such as the password
 * expiration days and the wrong password limits of <code>AspectDBConstants</code>. Constants without a
 * value are left out.
 */
public class DBConstantsVisitor implements ResultSetVisitor
{
    public DBConstantsVisitor()
    {
    }

    public void acceptRow(ResultSet rs) throws SQLException
    {
        String name = rs.getString(1);
        String value = rs.getString(2);
        if (name != null && value != null)
            _constants.put(name.trim(), value.trim());
    }

    /**
     * @return the constant values (<code>String</code>) by name
     */
    public Map getDBConstantsTable()
    {
        return _constants;
    }

    private Hashtable _constants = new Hashtable();
}
