package com.i2.explore.jaguar.server.ejbimp.ejbqueryservice;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.DBLink;
import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.db.LoczHelperForVisitor;
import com.i2.explore.jaguar.server.db.LoczLabelVisitor;
import com.i2.explore.xdapi.XDException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/*
	This is the visitor that goes through the result set to extract the
	information about the tables that point to the table that is passed in as a 
	parameter to the constructor
	
	@see			QueryRequestControllerBean	
*/
class ReferringTableVisitor extends LoczLabelVisitor {

    public ReferringTableVisitor(DBBroker broker, MetamodelLocaleMap mmLocaleMap,
                                 boolean isDbLocz)
            throws DBException {

        super(broker, mmLocaleMap, isDbLocz, MetamodelColumnInfo.Type.PTR_CLASS_PROPERTY_LABEL,
                new FromColumnSetter());
    }

    public void acceptRow(ResultSet rsltSet)
            throws SQLException, DBException {

        //  get the pointed class information
        long pointedClassId = rsltSet.getLong("POINTEDCLASSID");
        TableInfo pointedClass = getTableInfo(pointedClassId);

        //  get the owner class information
        long ownerClassId = rsltSet.getLong("OWNER_CLASS_ID");
        TableInfo ownerClass = getTableInfo(ownerClassId);


        // create a new DBLink instance
        DBLink dbLink = new DBLink(ownerClass.getTableName(), pointedClass.getTableName());

        //  get the pointed boolean value
        boolean isPointed = rsltSet.getBoolean("IS_POINTED");
        if (isPointed) {
            dbLink.setIsBackward(true);
        }
        dbLink.setFromLabel(ownerClass.getLabel());
        dbLink.setFromTableGroup(ownerClass.getFamily());

        // set the "toLabel" of the dbLink
        dbLink.setToLabel(pointedClass.getLabel());

        // set the table family of the "to" class
        dbLink.setToTableGroup(pointedClass.getFamily());

        // set the "fromColumn" of the dbLink
        dbLink.setFromColumn(rsltSet.getString("PCP_NAME"));

        // set the "fromColumnLabel" of the dbLink
        setFromColumnLabel(rsltSet, dbLink);

        // set the "id" of the dbLink (this is the class property id)
        dbLink.setId(rsltSet.getLong("CLASS_PROPERTY_ID"));

        // set the "deleteRule" of the dbLink
        String tmp = rsltSet.getString("DELETE_RULE");
        if (tmp != null) {
            if (tmp.equals("CD")) {
                dbLink.setDeleteRule('D');
            } else if (tmp.equals("RD")) {
                dbLink.setDeleteRule('R');
            } else if (tmp.equals("ND")) {
                dbLink.setDeleteRule('U');
            }
        }

        if (ServerLog._show._db) {
            ServerLog.info("Read DBLink: " + dbLink);
        }

        // add the link
        _referingTbls.addElement(dbLink);
    }

    private void setFromColumnLabel(ResultSet rsltSet, DBLink dbLink) throws SQLException, DBException {
        _fromColumnSetter._dbLink = dbLink;
        callSetters(rsltSet);
    }

    public Vector getReferringTables() {
        return _referingTbls;
    }

    static class FromColumnSetter implements LoczHelperForVisitor.SetLoczOrLegacy {
        DBLink _dbLink;

        @Override
        public void setLocz(LocaleText localeText) throws XDException {
            _dbLink.setLoczFromColumnLabel(localeText);
        }

        @Override
        public void setLegacy(String legacy) {
            _dbLink.setFromColumnLabel(legacy);
        }
    }

    private Vector _referingTbls = new Vector(10);
    private FromColumnSetter _fromColumnSetter = (FromColumnSetter) getSetter(0);
}
