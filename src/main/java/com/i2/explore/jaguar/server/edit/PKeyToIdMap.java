package com.i2.explore.jaguar.server.edit;

import com.i2.explore.jaguar.common.core.KeyValuePair;
import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.QueryOptions;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.db.EditCacheBusiness;
import com.i2.explore.jaguar.server.sqlmaker.SQLBuilder;
import com.i2.explore.jaguar.server.sqlmaker.SQLBuilderOptions;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;

import java.util.Vector;

/**
 * This class helps in calculating the ID a Field points
 * at given the FieldTree of the pointer field.
 * The pointer can refer to another table. In this case we cannot
 * explicitly calculate the OBJ_ID. The process involves creating a select query for the
 * pointer field with the parameter values based on the PKEys. If there is more
 * than one OBJ_ID returned , we throw back an exception, else the main obj is
 * returned. This needs to be calculated if the pointer is a pkey or its value
 * is set etc.
 **/
class PKeyToIdMap
{

	PKeyToIdMap(DBBroker broker, EJBSessionInfo session, SQLBuilderOptions sqlBuilderOptions)
	{
		_broker = broker;
		_session = session;
		_sqlBuilderOptions = sqlBuilderOptions;
	}

	/**
	 * Returns the OBJ_ID that the pointer points to given the field tree rooted
	 * at the pointer field. We have to contact the Db/ cache etc..
	 **/
	public String getId(String ptrLabel, String ptrAlias, LinkField ptrBaseField) throws XDException
	{
		PKeyValueVisitor pkeyValueVisitor = new PKeyValueVisitor(ptrBaseField);
		ptrBaseField.accept(pkeyValueVisitor);
		
		Vector pkeyValues = pkeyValueVisitor.getPKeyValues();

		String ownerTable = ptrBaseField.getCurrentTableName();
		
		EditCacheBusiness editCache = _broker.getEditCache();
		String objId = editCache.getObjID(ownerTable, pkeyValues);

		if (objId == null)
		{
			// new to the cache get it from the db and put it there.
			QueryResult dbData = getPtrIdFromDB(ptrBaseField);

			// ''Get the Resource String
			Object[] args = new Object[1];
			args[0] = ptrLabel;

			if (dbData.rowsize() == 0)
			{
				XDEditException.PointerNotFoundException ptrNotFound = new XDEditException.PointerNotFoundException(
					"Item specified for pointer '" + ptrLabel + "' not found. Primary Keys not correctly specified.",
					ptrAlias, ptrLabel);

				throw ptrNotFound;
			}
			else if (dbData.rowsize() > 1)
			{
				XDEditException.MultiplePointerFoundException tooManyPtrs =
					new XDEditException.MultiplePointerFoundException(
						"Pointer '" + ptrLabel + "' not found. Insufficient Primary Keys specified??.",
						ptrLabel);
				tooManyPtrs.setLocalizedErrorWithFormat(args);

				throw tooManyPtrs;
			}

			// 'at this point all we can have is the record for
			// 'one exact save the guid..
			Vector objctcolumn = dbData.getColumn("OBJ_ID");
			objId = (String) objctcolumn.elementAt(0);
			editCache.saveObjID(ownerTable, pkeyValues, objId);

			if (ServerLog._show._edit)
			{
				ServerLog.info(_session.getSessionId(),
					"Cache Miss (OBJ_ID Cache) for table:" + ownerTable + "; OBJ_ID=" + objId);
			}
		}
		else
		{

			if (ServerLog._show._edit)
			{
				ServerLog.info(_session.getSessionId(),
					"Cache Hit (OBJ_ID Cache) for table:" + ownerTable + "; OBJ_ID=" + objId);
			}
		}

		return objId;
	}

	/**
	 * This function executes the select query for the Pkeys passed into the
	 * query with the parameter values set. This then returns the list of object
	 * ids.
	 **/
	private QueryResult getPtrIdFromDB(LinkField ptrBaseField) throws XDException
	{
		QueryResult dbData = null;

		String ownerTable = ptrBaseField.getCurrentTableName();

		// Create the sql for the pointer field tree
		SQLBuilder sqlBuilder = new SQLBuilder(_broker.getEntityGroups(), _session.getLoginInfo(), _sqlBuilderOptions);
		String sql = sqlBuilder.generateSelect(ptrBaseField);

		/*
		 * this is a simple query like searching for a simple item, there is no
		 * point is setting the total rows to be returned. Any number of rows
		 * may be returned.
		 */

		QueryOptions queryOptions = new QueryOptions();

		queryOptions.setQueryTimeout(0);

		if (ServerLog._show._edit)
		{
			ServerLog.info(_session.getSessionId(), "SQL for getting pointed Id=" + sql);
		}

		dbData = _broker.select(ownerTable, sql, 0, queryOptions);
		return dbData;
	}

	/**
	 * This visitor enumerates the search fields of the SearchTree tree. These
	 * fields are created from a standard field tree. The values are the ones
	 * the users have entered either using the GUI or the XML interface. 
	 * The collected name/value pairs are used as the key of the OBJ_ID cache.
	 */
	class PKeyValueVisitor extends FieldVisitorWithoutLocale
	{

		/**
		 * The pointer field at which building the pkey name prefixes stops
		 */
		Field _ptrField;

		PKeyValueVisitor(Field ptrField)
		{
			_ptrField = ptrField;
		}

		public boolean visitField(Field field) throws XDEditException
		{

			int fieldtype = field.getFieldType();

			if (fieldtype != 2)
			{
				return true;
			}

			String ptrPKeyName = getPointerPKeyName(field.getParent(), field.getProperty("NAME"));
			String value = field.getProperty("VALUE");
			KeyValuePair vp = new KeyValuePair(ptrPKeyName, value);
			if (ServerLog._show._edit)
			{
				ServerLog.info(_session.getSessionId(), "Adding PKey " + ptrPKeyName + "=" + value);
			}		
			_values.addElement(vp);

			return true;
		}

		public boolean visitLink(LinkField link) throws XDEditException
		{

			// the root pointer field itself is not a pkey
			if (link.getParent() != null)
			{
				String ptrPKeyName = getPointerPKeyName(link.getParent(), link.getProperty("NAME"));
				String value = link.getProperty("VALUE");
				KeyValuePair vp = new KeyValuePair(ptrPKeyName, value);
				if (ServerLog._show._edit)
				{
					ServerLog.info(_session.getSessionId(), "Adding pointer PKey " + ptrPKeyName + "=" + value);
				}		
				_values.addElement(vp);
			}
			return true;
		}

		public int visitComposite(CompositeField composite) throws XDEditException
		{
			visitField(composite);
			return 3; //We don't want to duplicate so we don't go down the chain
		}

		public Vector getPKeyValues()
		{
			return _values;
		}		
		
		/**
		 * Recursively construct a name like
		 * DB_TABLE1.NAME->DB_TABLE2.COL1->DB_TABLE
		 *                  3.COL1->OBJ_ID
		 * by walking up the field tree until the pointer field is reached.
		 */
		private String getPointerPKeyName(Field field, String pkeyName)
		{
			// just walk up the field tree appending the field.Name to the pkey name
			if (field == _ptrField || field == null)
			{
				return pkeyName;
			}

			String ptrName = (String) field.getProperty("NAME");
			ptrName = ptrName + "->" + pkeyName;

			return getPointerPKeyName(field.getParent(), ptrName);
		}
		Vector _values = new Vector();
	}
	//
	//end of class PKeyValueVisitor
	//////////////////////////////////////////////////////////////////

	private EJBSessionInfo _session;

	private DBBroker _broker;

	private SQLBuilderOptions _sqlBuilderOptions;

}
// end of class PKeyToIdMap
