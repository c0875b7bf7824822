package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.dbdata.ScriptInfo;
import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.TreeMap;

/**
 * Reads a script and its text, stored in pieces: one row per piece with the script columns OBJ_ID,
 * S_SCR_SCRIPT_TYPE, S_SCR_DEFINED_FOR and the piece columns S_STC_SEQ (its order) and S_STC_TEXT.
 * The pieces are joined in the order of their sequence numbers.
 */
public class ScriptVisitor implements ResultSetVisitor
{
    /**
     * @param scriptName the name of the script read
     */
    public ScriptVisitor(String scriptName)
    {
        _scriptName = scriptName;
    }

    public void acceptRow(ResultSet rs) throws SQLException
    {
        if (_scriptInfo == null)
        {
            _scriptInfo = new ScriptInfo(rs.getLong("OBJ_ID"));
            _scriptInfo.setScriptName(_scriptName);
            _scriptInfo.setScriptType(rs.getString("S_SCR_SCRIPT_TYPE"));
            _scriptInfo.setUseLocation(rs.getString("S_SCR_DEFINED_FOR"));
        }
        String text = rs.getString("S_STC_TEXT");
        if (text != null)
            _pieces.put(new Long(rs.getLong("S_STC_SEQ")), text);
    }

    /**
     * @return the script with its whole text, or null if there is no script of that name
     */
    public ScriptInfo getScriptInfo()
    {
        if (_scriptInfo != null)
        {
            StringBuffer text = new StringBuffer();
            for (java.util.Iterator pieces = _pieces.values().iterator(); pieces.hasNext();)
                text.append((String) pieces.next());
            _scriptInfo.setScriptText(text.toString());
        }
        return _scriptInfo;
    }

    private String _scriptName;
    private ScriptInfo _scriptInfo = null;
    private TreeMap _pieces = new TreeMap();
}
