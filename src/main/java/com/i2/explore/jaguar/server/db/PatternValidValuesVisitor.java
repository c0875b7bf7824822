package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.dbdata.PatternVVInfo;
import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

class PatternValidValuesVisitor implements ResultSetVisitor
{

    //
    //	Constructor:
    //
    public PatternValidValuesVisitor() { }

    //
    // acceptRow() -- public from the ResultSetVisitor perspective.
    // It is called by the query engine.
    //
    public void acceptRow(ResultSet rs) throws SQLException
    {
        PatternVVInfo patternValidValuesInfo=new PatternVVInfo();
        patternValidValuesInfo.setLabel(rs.getString(1));
        patternValidValuesInfo.setValue(rs.getString(2));
        patternValidValuesInfo.setType(rs.getString(3));
        patternValidValuesInfo.setRegularExpression(rs.getString(4));
        patternValidValuesInfo.setComment(rs.getString(5));
        _pvvInfos.addElement(patternValidValuesInfo);
        
    }

   // Accessor for the Vector of PatternVVInfo objects

    public Vector getPatternValidValuesInfos() { return _pvvInfos; } 
    //
    // Private members:
    // 
    // Temporary storage:
      private Vector _pvvInfos = new Vector();
 }
