/*
 * Reads one row and reports a translated EVV when the CLP valid-value flag is "E" in either case
 * and its composite type is non-null.
 */
package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.server.db.util.SingleRowVisitor;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Determine if this is a translated EVV from a CLP.
 */
public class ClpXlatedEvvVisitor extends SingleRowVisitor
{
    protected void acceptSingleRow(ResultSet rs) throws SQLException, DBException
    {
        String vvType = rs.getString("S_CLP_VALID_VALUE_FLAG");
        String compType = rs.getString("S_CLP_COMPOSITE_TYPE");
        if ((vvType != null) && vvType.equalsIgnoreCase("E") && (compType != null))
        {
            _isTranslatedEvv = true;
        }
        
    }

    public boolean isClpTranslatedEvv()
    {
        return _isTranslatedEvv;
    }
    
    /**
     * Starts false and is only ever set to true, never reset by this class.
     */
    private boolean _isTranslatedEvv = false;
    
}
