/*
 * Groups security group ids by object id from a two-column result set, with the object id in
 * column 1 and the group id in column 2. The result is exposed as a Hashtable that maps each
 * object id to a Vector of group ids.
 */
package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

class ReadSecurityGroupVisitor
    implements ResultSetVisitor
{
     public ReadSecurityGroupVisitor(Vector objIds)
     {
         // Pre-seeding every requested id with an empty Vector means that ids with no matching
         // rows still appear in the map, with an empty list.
         for(int i=0; i<objIds.size(); i++) {

                 objIdGrpIdMap.put((String)objIds.elementAt(i), new Vector());

         }
     }

	//
	// acceptRow(), from the ResultSetVisitor perspective.
	//
    public void acceptRow(ResultSet rs) throws SQLException
    {
        String objId=rs.getString(1);
        String grpID=rs.getString(2);

        if( objIdGrpIdMap.containsKey(objId)) {
                Vector grpIds=(Vector)objIdGrpIdMap.get(objId);
                grpIds.addElement(grpID);
        } else {
                // Object ids that were not passed to the constructor get a new list on their first
                // row.
                Vector grpIds=new Vector();
                grpIds.addElement(grpID);
                objIdGrpIdMap.put(objId, grpIds);
        }

    }

    public Hashtable getObjIdGrpIdMap()
     {
        return this.objIdGrpIdMap;
    }

  	//
    // Private Members
    //
        private Hashtable objIdGrpIdMap=new Hashtable();

 }
