package com.i2.explore.jaguar.server.ejbimp.ejbshoppingcartservice;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.BasicColumnInfo;
import com.i2.explore.jaguar.common.dbdata.ColumnInfo;
import com.i2.explore.jaguar.common.dbdata.EditData;
import com.i2.explore.jaguar.common.dbdata.EditOptions;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.QueryOptions;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.dbdata.ShoppingCart;
import com.i2.explore.jaguar.common.dbdata.ShoppingCartGroup;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.dbdata.UserInfo;
import com.i2.explore.jaguar.common.dbdata.ViewInfo;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.ejbintf.EditService;
import com.i2.explore.jaguar.common.ejbintf.QueryService;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.server.db.ConfigNotFoundException;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.db.UserGroupVisitor;
import com.i2.explore.jaguar.server.db.VerifyUserVisitor;
import com.i2.explore.jaguar.server.db.util.DetailCfgErrorException;
import com.i2.explore.jaguar.server.db.util.NoMROSetupException;
import com.i2.explore.jaguar.server.db.util.PartCfgPtrSetUpErrorException;
import com.i2.explore.jaguar.server.db.util.ShopCartCfgSetUpErrorException;
import com.i2.explore.jaguar.server.ejbimp.EJBServiceHelperBase;
import com.i2.explore.jaguar.server.ejbimp.InvalidCartNameException;
import com.i2.explore.jaguar.server.ejbimp.NoSupplierInfoException;
import com.i2.explore.jaguar.server.sqlmaker.SQLBuilder;
import com.i2.explore.util.ErrorInfo;
import com.i2.explore.util.ValuePair;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDInternalException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Server-side helper for shopping cart work. Each cart item is stored as three rows sharing one
 * OBJ_ID from OBJ_ID_SEQUENCE: one in the group's item table, one in SC_SHOP_CART_ITEM and one in
 * S_ROT_CLASS. Every item is committed on its own, and a DBException rolls back only that item.
 */
public class EJBShoppingCartServiceHelper extends EJBServiceHelperBase
{

	/** Table name for shopping cart */
	public static String SHOPPING_CART		= "SC_SHOP_CART";

	/** the table contains shopping items. */
	public static String SHOP_CART_ITEM		= "SC_SHOP_CART_ITEM";

	/** column within Shopping Cart table contains the cart name */
	public static String SHOPPING_CART_NAME	= "SC_NAME";


	/** column within Shopping Cart table contains the shopping cart's owner */
	public static String SHOPPING_CART_USER_PTR = "SC_USER_PTR";

	/** column within Shopping Cart Item table contains an item's Shopping Cart */
	public static String SHOPPING_CART_PTR = "SC_SHOP_CART_PTR";

	/** column within Shopping Cart Item table contains item's CatalogItem id */
	public static String CATALOG_PTR = "SC_CATALOG_ITEM_PTR";

	/** column within Shopping Cart Item table contains item's SupplierItem id */
	public static String SUPPLIER_PTR = "SC_SUPPLIER_ITEM_PTR";
	public static String CART_NAME = "Cart Name";
	public static String SHOPPING_LIST_USER = "User Name";
	public static String SC_QTY = "QTY";
	public static String SEQUENCE = "SC_ITEM_SEQ_NO";
	/**
	 * Row cap for the SQL reads in getSupplierList, changeSupplier, saveAsToCart and
	 * deleteAllItemsFromCart. Items beyond the first 500 are not seen by those reads.
	 */
	public static int SHOPPING_ITEM_MAX_SIZE = 500;
	/**
	 * Row cap for the catalog lookup that resolves one catalog item's supplier in addItemsToCart.
	 */
	public static int SUPPLIER_ITEM_MAX_SIZE = 100;

	/**
    * Retrieve ShoppingCart name list for the given user ID
    * @param ejbSessionInfo the EJB session info block for the client session
    * @return A vector of Strings containing shopping cart names
    */
	public Vector getShoppingCartNames(EJBSessionInfo ejbSessionInfo) throws XDException {

		// The user id goes into the query properties as a decimal string, e.g. 42 becomes "42".
		Properties prop = new Properties();
		long userId = ejbSessionInfo.getUserId();
		prop.put("userid", userId+"");
		ShoppingCartsVisitor shoppingCartVisitor = new ShoppingCartsVisitor();

		getBroker(ejbSessionInfo).runMetaModelQuery(9900, prop, shoppingCartVisitor);

		return shoppingCartVisitor.getNames();
	}

	/**
	 * Besides returning the distinct groups, this attaches each mapped group to its cached
	 * TableInfo. getShoppingCartGroup relies on that and finds nothing for a class until this has
	 * run on the same broker.
	 */
	public Vector getAllShoppingCartGroups(EJBSessionInfo ejbSessionInfo) throws XDException{
		    DBBroker broker = getBroker(ejbSessionInfo);
			DistinctShoppingCartGroupVisitor scgv = new DistinctShoppingCartGroupVisitor();
			broker.runMetaModelQuery(9940, scgv);

			Vector scGroups = scgv.getShoppingCartGroups();						// list of ShoppingCartGroups

			ShoppingCartGroupMapVisitor scgmv = new ShoppingCartGroupMapVisitor();
			broker.runMetaModelQuery(9920, scgmv);

			// map of classId to ShoppingCartGroup
			Hashtable scGroupMap = scgmv.getShoppingCartGroupMap();
			Enumeration en = scGroupMap.keys();
			while(en.hasMoreElements())
			{
				Long key = (Long)en.nextElement();
				ShoppingCartGroup scGroup = (ShoppingCartGroup)scGroupMap.get(key);
				TableInfo tblInfo = broker.getTableById(key);
				tblInfo.setShoppingCartGroup(scGroup);
			}
			return scGroups;
	}

   /**
    * Load a shopping cart for the current user into the client app
    * @param ejbSessionInfo the EJB session info block for the client session
    * @param cartName the name of the shopping cart, must be one of the user's shopping cart objects
    * @param group the shopping cart group of the items
    * @param viewInfo the information for query configuration
    * @param pageSize the page size
    * @return A QueryResult for the items in the shopping cart
    * @exception InvalidCartNameException Thrown if cartName isn't the name of one of the user's shopping carts
    */
    public QueryResult loadShoppingCart(EJBSessionInfo ejbSessionInfo, String cartName, ShoppingCartGroup group, ViewInfo viewInfo, int pageSize) throws XDException
	{
		DBBroker broker = getBroker(ejbSessionInfo);
		QueryResult qr					= null;
		QueryResult qResult				= null;

		AppConnection conn = getConnection(ejbSessionInfo);

		QueryService qs = conn.getQueryService();

		long userId = ejbSessionInfo.getUserId();

		/* If getShoppingCartByName returns a shopping cart for the current user with
		* the name 'cartName' then the cart name is valid
		* otherwise it is not valid thus we throw InvalidCartNameException
		*/
		ShoppingCart cart = getShoppingCartByName(conn, broker, userId, cartName);
		if(cart == null)
		{
			InvalidCartNameException ex = new InvalidCartNameException(cartName);
			throw ex;
		}

		String userName = broker.getUserName(userId);

		String tableName = getSCItemClassDBName(broker, group);

		if (viewInfo != null)
		{
			// The search fields labelled "Cart Name" and "User Name" must exist in the view, or
			// setValue throws ShopCartCfgSetUpErrorException.
			setValue(ejbSessionInfo, viewInfo, CART_NAME, cartName, false, 'S', false);
			setValue(ejbSessionInfo, viewInfo, SHOPPING_LIST_USER, userName, false, 'S', false);

			// This adds an ascending, priority-1 sort on OBJ_ID when the view has that field, and
			// does nothing otherwise.
			setSortOnObjectId(viewInfo);

			// run the query
			int flag = -1;
			// The plain query keeps one row per matching joined row. It is used below only to
			// count duplicates per OBJ_ID.
			qResult  = qs.executeQuery(tableName, viewInfo.getBaseField(), 0, pageSize, flag);

			String SCConfigName = group.getSCConfigName();

			if ((SCConfigName != null))
			{
				// This marks the view's base field IS_DISTINCT, so later queries with the same
				// viewInfo are distinct too.
				String newSQL = createNewSQL(ejbSessionInfo, qs, broker, viewInfo, tableName, group);
				QueryOptions options = new QueryOptions();
				options.setQueryTimeout(0);
				qr = broker.select(tableName, newSQL, 0, pageSize, options);

				// get query result for query on the Shopping Cart Item table
				Vector qrObjIDVec  = qr.getRowIdVecByName("OBJ_ID");
				Vector qtmpObjIDVec  = qResult.getRowIdVecByName("OBJ_ID");
				// The attachment count of a distinct row is how many plain-query rows share its
				// OBJ_ID. For example, plain OBJ_IDs [10, 10, 11] and distinct rows [10, 11] give
				// counts 2 and 1. Both queries read only rows 0..pageSize, so counts reflect that
				// page alone.
				for(int i = 0; i < qr.rowsize(); i++)
				{
					String objId = (String)qrObjIDVec.elementAt(i);
					int count = 0;

					for (int j=0; j < qResult.rowsize(); j++)
					{
						if (qtmpObjIDVec.elementAt(j).equals(objId))
						{
							count++;
						}

					}

					qr.setAttachmentCount(i,count);
				}

				return qr;
			}
		}

		// set attachment counts to 0
		for (int i=0; qResult != null && i <qResult.rowsize(); i++)
		{
			qResult.setAttachmentCount(i,0);
		}

		return qResult;
    }


   /*
	* This method takes into account the case where user is browsing another user's
	* shopping cart
    */
    public QueryResult loadShoppingCart(EJBSessionInfo ejbSessionInfo, String cartName, ShoppingCartGroup group, ViewInfo viewInfo, int pageSize, long userid) throws XDException
	{
		DBBroker broker = getBroker(ejbSessionInfo);
		QueryResult qr					= null;
		QueryResult qResult				= null;

		AppConnection conn = getConnection(ejbSessionInfo);

		QueryService qs = conn.getQueryService();

		if (cartName == null)
		{
			throw new XDException( "Null cart name specified");
		}



		String userName = broker.getUserName(userid);

		String tableName = getSCItemClassDBName(broker, group);

		if (viewInfo != null)
		{
			setValue(ejbSessionInfo, viewInfo, CART_NAME, cartName, false, 'S', false);
			setValue(ejbSessionInfo, viewInfo, SHOPPING_LIST_USER, userName, false, 'S', false);

			setSortOnObjectId(viewInfo);

			// run the query
			int flag = -1;
			qResult  = qs.executeQuery(tableName, viewInfo.getBaseField(), 0, pageSize, flag);

			String SCConfigName = group.getSCConfigName();

			if ((SCConfigName !=null))
			{
				String newSQL = createNewSQL(ejbSessionInfo, qs, broker, viewInfo, tableName, group);
				QueryOptions options = new QueryOptions();
				options.setQueryTimeout(0);
				qr = broker.select(tableName, newSQL, 0, pageSize, options);
				// get query result for query on the Shopping Cart Item table
				Vector qrObjIDVec  = qr.getRowIdVecByName("OBJ_ID");
				Vector qtmpObjIDVec  = qResult.getRowIdVecByName("OBJ_ID");
				for(int i = 0; i < qr.rowsize(); i++)
				{
					String objId = (String)qrObjIDVec.elementAt(i);
					int count = 0;

					for (int j=0; j < qResult.rowsize(); j++)
					{
						if (qtmpObjIDVec.elementAt(j).equals(objId))
						{
							count++;
						}

					}

					qr.setAttachmentCount(i,count);
				}

				return qr;
			}
		}

		// set attachment counts to 0
		for (int i=0; qResult != null && i <qResult.rowsize(); i++)
		{
			qResult.setAttachmentCount(i,0);
		}

		return qResult;
    }


   /**
	* Obtains the view info which contains detailed information about columns in the shopping cart.
    * @param ejbSessionInfo the EJB session info block for the client session
	* @param group ShoppingCartGroup object
	* @return Returns ViewInfo object
	* @exception XDException Thrown if something else goes wrong.
    */
	public ViewInfo getShoppingCartViewInfo(EJBSessionInfo ejbSessionInfo, ShoppingCartGroup group) throws XDException
	{
		ViewInfo viewInfo = null;

		String tableName = getSCItemClassDBName(getBroker(ejbSessionInfo), group);

		if (tableName != null)
		{
			QueryService qs = getConnection(ejbSessionInfo).getQueryService();

			viewInfo = qs.getViewInfo(tableName, tableName, null);

			if (viewInfo == null)
			{
				// The item table has no view configuration under its own name.
				throw new ConfigNotFoundException(tableName, null);
			}

			Vector colInfos = viewInfo.getFlattenedColumnInfos(ejbSessionInfo.getLocaleInfo(), 'S');
			for (int i = 0; i < colInfos.size(); i++)
			{
				ColumnInfo cInfo = (ColumnInfo) colInfos.elementAt(i);
				if (SC_QTY.equals(cInfo.getDisplayControl()))
				{
					QuantityDbname = cInfo.getColumnName();
					return viewInfo;
				}
			}
		}

		return viewInfo;
    }

   /**
	* Obtains the Shopping Cart Group for a class.
    * @param ejbSessionInfo the EJB session info block for the client session
	* @param classLabel name of the class
	* @return Returns ShoppingCartGroup
	* @exception XDException Thrown something else goes wrong.
    */
	public ShoppingCartGroup getShoppingCartGroup(EJBSessionInfo ejbSessionInfo, String classLabel) throws XDException
	{
		DBBroker broker = getBroker(ejbSessionInfo);

		TableInfo tblInfo = broker.getTableByLabel(classLabel);

		ShoppingCartGroup scGroup = tblInfo.getShoppingCartGroup();

		while(scGroup == null)
		{
			tblInfo = tblInfo.getParent();

			if (tblInfo == null)
				break;

			scGroup = tblInfo.getShoppingCartGroup();
		}

		return scGroup;
	}


	/**
	* Obtains the view info which contains detailed information about columns in a Catalog item class.
    * @param ejbSessionInfo the EJB session info block for the client session
	* @param group a ShoppingCartGroup object
	* @return Returns ViewInfo object
	* @exception XDException Thrown if something else goes wrong.
    */
	public ViewInfo getSupplierViewInfo(EJBSessionInfo ejbSessionInfo, ShoppingCartGroup group) throws XDException
	{
		ViewInfo viewInfo = null;

		String SCConfigName = group.getSCConfigName();

		String catelogTableName = group.getCatelogClass();

		QueryService qs = getConnection(ejbSessionInfo).getQueryService();

		// The catalog class is read through the group's SC config name, not its default view.
		viewInfo = qs.getViewInfo(catelogTableName, catelogTableName, SCConfigName);

		if (viewInfo == null)
		{
			throw new ConfigNotFoundException(catelogTableName, SCConfigName);
		}

		return viewInfo;
    }

   /**
	* Generate a supplier list for a given CatalogItem * or null if unable to determine the part.
	* @param ejbSessionInfo the EJB session info block for the client session
	* @param CSObjId Shopping cart Catalog Item Object Id
	* @param group ShoppingCartGroup object
	* @return Returns QueryResult
	* @exception XDException Thrown if something else goes wrong.
	*/
	public QueryResult getSupplierList(EJBSessionInfo ejbSessionInfo, long CSObjId, ShoppingCartGroup group, ViewInfo viewInfo, int pageSize) throws XDException
	{
		if (viewInfo == null)
			return null;

		QueryResult qr				= null;
		Vector idVector				= null;
		DBBroker broker				= getBroker(ejbSessionInfo);
		QueryService qs = getConnection(ejbSessionInfo).getQueryService();

		String tableName = getSCItemClassDBName(broker, group);
		String catelogTableName = group.getCatelogClass();

		// CSObjId is a long, so only digits reach this SQL. The OBJ_ID match gives at most one
		// item row, and its first row is read below.
		String sql = "select "+ CATALOG_PTR +" , " + SUPPLIER_PTR +" from " + tableName + " where obj_id = " + Long.toString(CSObjId);
		qr = qs.executeSql(tableName, sql, 0, SHOPPING_ITEM_MAX_SIZE);

		idVector = qr.getRowIdVecByName("SC_CATALOG_ITEM_PTR");
		String partObjId = (String)idVector.elementAt(0);

		idVector = qr.getRowIdVecByName(SUPPLIER_PTR);
		String SupplierId = (String)idVector.elementAt(0);

		// This sets the OBJ_ID filter on the caller's viewInfo, which stays in place after the
		// call.
		viewInfo.setColumnDisplayValue('R', "OBJ_ID", partObjId);

		qr  = qs.executeQuery(catelogTableName, viewInfo.getBaseField(), 0, pageSize, -1/*full query*/);

		String pointerName = group.getPointerName();
		String aliasName = getAliasGivenName(ejbSessionInfo, viewInfo, 'R', pointerName, true, true);
		// populate the attachment count column
		for(int i = 0; i < qr.rowsize(); i++)
		{
			String supplier_id = null;
			if (aliasName != null)
			{
				supplier_id = (String) qr.getValue(aliasName, i);
			}

			if (SupplierId!=null && SupplierId.equals(supplier_id))
			{
				qr.setAttachmentCount(i, 1);
			}
			else
			{
				qr.setAttachmentCount(i, 0);
			}
		}

		return qr;
	}

	/**
	* Changes the supplier of a shopping cart item to the supplier in the given row.
	* @param ejbSessionInfo the EJB session info block for the client session
	* @param qr supplier list
	* @param rowId row number of the selected supplier
	* @param SCObjId A shopping cart Object Id
	* @param SupViewInfo ViewInfo for supplier item class
	* @param SCViewInfo ViewInfo for the shopping cart item class
	* @param group the group this cart is contained in
	* @return Returns the reloaded shopping cart item, or null on a database error
	* @exception XDException Thrown if something else goes wrong.
	*/
	public QueryResult changeSupplier(EJBSessionInfo ejbSessionInfo, QueryResult qr, int rowId, String SCObjId, ViewInfo SupViewInfo, ViewInfo SCViewInfo, ShoppingCartGroup group) throws XDException
	{
		Vector idVector = null;

		DBBroker broker = getBroker(ejbSessionInfo);
		QueryService qsv = getConnection(ejbSessionInfo).getQueryService();

		String pointerName = group.getPointerName();

		String aliasName = getAliasGivenName(ejbSessionInfo, SupViewInfo, 'R', pointerName, true, true);

		// Passing the id through Long keeps only a plain integer in the SQL, e.g. "0042" becomes
		// "42". A non-numeric id throws NumberFormatException before any statement runs.
		SCObjId = Long.toString(Long.parseLong(SCObjId));
		String sql = "select sc_shop_cart_ptr from sc_shop_cart_item where obj_id = " + SCObjId;

		QueryResult qrtmp = qsv.executeSql("sc_shop_cart_item", sql, 0, SHOPPING_ITEM_MAX_SIZE);

		idVector = qrtmp.getRowIdVecByName("sc_shop_cart_ptr");
		String cartId = (String)idVector.elementAt(0);

		// A null supplier leaves the literal null in the SET clause, so the column is set to SQL
		// NULL. A present value is normalized through Long like SCObjId.
		String supplier_id = (qr.getValue(aliasName, rowId) == null) ? null : Long.toString(Long.parseLong((String)qr.getValue(aliasName, rowId)));

		StringBuffer updateBuf = new StringBuffer();
		String tableName = getSCItemClassDBName(broker, group);

		updateBuf.append("UPDATE "+tableName);

		// Assigning OBJ_ID its own value starts the SET list, so the supplier pair can follow
		// after the comma, e.g. "UPDATE T SET OBJ_ID = 5,SC_SUPPLIER_ITEM_PTR=9 WHERE OBJ_ID=5".
		updateBuf.append(" SET OBJ_ID = "+ SCObjId + ",");

		String valuePair = SUPPLIER_PTR + "=" + supplier_id;

		updateBuf.append(valuePair);

		updateBuf.append(" WHERE OBJ_ID=" + SCObjId);

		if (ServerLog._show._db)
		{
			ServerLog.info("updateBuf in ChangeSupplier:"+updateBuf);
		}

		QueryResult qResult = null;

		try
		{
			broker.runQuery(updateBuf.toString());
			// The update is committed before the reload, so a failure in the reload still rolls
			// back nothing already written.
			broker.commit();
			SCViewInfo.setColumnDisplayValue('R', "OBJ_ID", SCObjId);
			qsv.executeQuery(tableName, SCViewInfo.getBaseField(), 0, 100, -1);

			String newSQL = createNewSQL(ejbSessionInfo, qsv, broker, SCViewInfo, tableName, group);
			QueryOptions options = new QueryOptions();
			options.setQueryTimeout(0);
			qResult = broker.select(tableName, newSQL, 0, 100, options);

		}
		catch (DBException e)
		{
			ServerLog.dumpStackTrace(e);
			broker.rollback();
		}

		return qResult;
	}

   /**
    * Delete a set of items from a shopping cart.
    * @param ids a Vector of OBJ_ID values for the items in the shopping cart's Shopping Cart Item table
    * @return The number of items successfully deleted
    */
    public int deleteItemsFromCart(EJBSessionInfo ejbSessionInfo, Vector ids, ShoppingCartGroup group) throws XDException
	{
		DBBroker broker			= getBroker(ejbSessionInfo);
		int rowsDeleted			= 0;

		String tableName		= getSCItemClassDBName(broker, group);

		Enumeration en			= ids.elements();

		while(en.hasMoreElements())
		{
			String objId	= Long.toString(Long.parseLong((String)en.nextElement()));
			if (!isUserCartItem(ejbSessionInfo, objId))
				continue;
			String sql		= "DELETE FROM "+tableName+" WHERE OBJ_ID="+objId;

			try {
				// Lets run the delete from the data table
				broker.runQuery(sql);

				// we must count actual deletions from the data table
				// otherwise caller doesn't know actua data deletion level
				rowsDeleted++;

				// Now let's run the delete from the "parent" class
				sql = "DELETE FROM "+SHOP_CART_ITEM+" WHERE OBJ_ID="+objId;
				// The deletes run in reverse of the insert order used by addItemsToCart and
				// saveItemsToCart, and all three share one commit.
				broker.runQuery(sql);

				// Lastly let's run the delete from S_ROT_CLASS
				sql = "DELETE FROM S_ROT_CLASS WHERE OBJ_ID="+objId;
				broker.runQuery(sql);

				// Commit the series of deletes
				broker.commit();
			}
			catch(DBException e) {
				ServerLog.errorLog("Got database error deleting object "+objId);
				ServerLog.dumpStackTrace(e);
				broker.rollback();
			}
		}

        return rowsDeleted;
    }


/**
    * Delete a shopping cart of the current user
    * @param ejbSessionInfo the EJB session info block for the client session
    * @param cartName the name of the shopping cart, must be one of the user's shopping cart objects
    * @return EditData result data of the delete
    * @exception InvalidCartNameException Thrown if cartName isn't the name of one of the user's shopping carts
    */
    public EditData deleteCart(EJBSessionInfo ejbSessionInfo, String cartName) throws XDException
	{
		DBBroker broker			= getBroker(ejbSessionInfo);
		AppConnection conn = getConnection(ejbSessionInfo);

		long userId = ejbSessionInfo.getUserId();

		ShoppingCart cart = getShoppingCartByName(conn, broker, userId, cartName);
		if(cart == null)
		{
			InvalidCartNameException ex = new InvalidCartNameException(cartName);
			throw ex;
		}

		Vector cInfoVec = new Vector();
		ColumnInfo cInfo = new ColumnInfo("OBJ_ID");
		cInfoVec.addElement(cInfo);

		// The same constructor argument 4 is used for the delete in removeCartForGroup, while
		// object creation in this class passes 1.
		EditData editData = new EditData(cInfoVec, 1, 4, true);
		editData.setValue(0, 0, Long.toString(cart.getId()));

		EditOptions options = new EditOptions();
		// Permission, value and required checks are switched off for this edit. Access is decided
		// by the ownership lookup above.
		options.setPermissionChecking(false);
		options.setContinueOnError(true);
		options.setExecuteExpression(false);
		options.setValidValueChecking(false);
		options.setRequiredValueChecking(false);
		options.setBatchEditMode(true);
		options.setReturnFullData(false);

		EditData resultData = getConnection(ejbSessionInfo).getEditService().executeEdit(editData, options);

		return  resultData;
    }


   /**
    * Save As to an existing shopping cart in the client app.
    * @param ejbSessionInfo the EJB session info block for the client session
    * @param newCartName the name of the new shopping cart.
    * @param oldCartName the name of the old shopping cart.
    * @param data edited values that override the copied items
    * @return Vector of EditData, one per shopping cart group
    * @exception InvalidCartNameException Thrown if oldCartName isn't the name of one of the user's shopping carts
    */
    public Vector saveAsToCart(EJBSessionInfo ejbSessionInfo, String newCartName, String oldCartName, EditData data) throws XDException
	{
		DBBroker broker			= getBroker(ejbSessionInfo);
		AppConnection conn = getConnection(ejbSessionInfo);
		QueryService qs = conn.getQueryService();
		long userId = ejbSessionInfo.getUserId();

		// Make sure the shopping cart name belongs to the user.
		ShoppingCart oldcart = getShoppingCartByName(conn, broker, userId, oldCartName);
		if(oldcart == null)
		{
			InvalidCartNameException ex = new InvalidCartNameException(oldCartName);
			throw ex;
		}

		ShoppingCart cart = getShoppingCartByName(conn, broker, userId, newCartName);
		boolean needToDeleteOldItems = false;

		if (cart != null)
		{
			needToDeleteOldItems = true;
		}
		else
			cart = createNewCart(ejbSessionInfo, newCartName);

        // Save the new items to the Cart
        // Get a list of all the shopping cart groups
		Vector groupsVec = getAllShoppingCartGroups(ejbSessionInfo);
		Vector idVector;

		Vector ResultVector = new Vector();

        // For each group, find all the ShoppingCartItems under the old shopping cart and copy to the new one
		for (int i = 0; i < groupsVec.size(); i++)
		{
			ShoppingCartGroup group = (ShoppingCartGroup) groupsVec.elementAt(i);
			String tableName = getSCItemClassDBName(broker, group);

			// when overrite the existing cart, needs to delete all the old items
			if (needToDeleteOldItems)
			{
				deleteAllItemsFromCart(ejbSessionInfo, qs, broker, cart.getId(), group);
			}

			// Selects the old cart's items that have a row in this group's table, up to
			// SHOPPING_ITEM_MAX_SIZE. The cart id is a long, so only digits reach the SQL.
			String sql = new String ("SELECT CDITEM.OBJ_ID FROM " + tableName + " CDITEM, "
							+ SHOP_CART_ITEM +" SCITEM " + "WHERE SCITEM.OBJ_ID = CDITEM.OBJ_ID " + "AND "
							+ "SCITEM.SC_SHOP_CART_PTR" +" = " +oldcart.getId());

			QueryResult qr = qs.executeSql(tableName, sql, 0, SHOPPING_ITEM_MAX_SIZE);

			idVector = qr.getRowIdVecByName("OBJ_ID");

			// data supplies edited values that override the copied ones, matched by OBJ_ID and
			// column name.
			EditData result = saveItemsToCart(ejbSessionInfo, conn, broker, cart.getId(), idVector, group, data);

			ResultVector.addElement(result);
		}
		return ResultVector;
    }



   /**
    * Save items to a shopping cart in the client app, IF the name is already in the shopping cart
    * then it deletes all the old items and saves the new data item to it, otherwise
    * it creates a new shopping cart and saves the items in the new shopping cart.
    * @param ejbSessionInfo the EJB session info block for the client session
    * @param cartName the name of the shopping cart, must be one of the user's shopping cart objects
    * @param idVector vector of query result row ids
    * @param group shopping cart group this item is defined under
    * @return EditData result data of edit
  */
    public EditData saveItemsToNewCart(EJBSessionInfo ejbSessionInfo, String cartName, Vector idVector,
		ShoppingCartGroup group) throws XDException
	{
		DBBroker broker			= getBroker(ejbSessionInfo);
		AppConnection conn = getConnection(ejbSessionInfo);

		QueryService qs = conn.getQueryService();

		long userId = ejbSessionInfo.getUserId();
		ShoppingCart cart = getShoppingCartByName(conn, broker, userId, cartName);

		if (cart != null)
		{
			deleteAllItemsFromCart(ejbSessionInfo, qs, broker, cart.getId(), group);
		}
		else
		{
			cart = createNewCart(ejbSessionInfo, cartName);
		}

		EditData editData = saveItemsToCart(ejbSessionInfo, conn, broker, cart.getId(), idVector, group, null);
		return editData;
    }


   /**
    * Add items to a shopping cart in the client app
    * @param ejbSessionInfo the EJB session info block for the client session
    * @param cartName the name of the shopping cart, must be one of the user's shopping cart objects
    * @param ids a Vector of OBJ_ID values for the items in the shopping cart's Shopping Cart Item table
    * @return EditData result data of edit
    * @exception InvalidCartNameException Thrown if cartName isn't the name of one of the user's shopping carts
    * This is meant to be run when the user is browsing his own shopping cart.
    */
    public EditData addItemsToCart(EJBSessionInfo ejbSessionInfo, String cartName, Vector ids, ShoppingCartGroup group, Vector supIds) throws XDException
	{
		if (ids.size() == 0)
			return null;

		// This call must come before the inserts, because it sets QuantityDbname, the column that
		// receives the quantity "1".
		ViewInfo vi = getShoppingCartViewInfo(ejbSessionInfo, group);

		Vector columnInfoVector = (Vector)(vi.getFlattenedColumnInfos(ejbSessionInfo.getLocaleInfo(), 'R'));
		ColumnInfo colInfo = new ColumnInfo("OBJ_ID");
		// An OBJ_ID column is appended to the edit columns, so the result layout carries the new
		// ids beside the item values.
		columnInfoVector.addElement(colInfo);

		DBBroker broker			= getBroker(ejbSessionInfo);
		AppConnection conn = getConnection(ejbSessionInfo);

		QueryService qs = conn.getQueryService();

		long userId = ejbSessionInfo.getUserId();

		ShoppingCart cart = getShoppingCartByName(conn, broker, userId, cartName);
		if(cart == null) {
			InvalidCartNameException ex = new InvalidCartNameException(cartName);
			throw ex;
		}
		String tableName = getSCItemClassDBName(broker, group);

		TableInfo childTableInfo = broker.getTableByName(tableName);
		long bottomClassId = childTableInfo.getId();

		TableInfo parentTableInfo = broker.getTableByName(SHOP_CART_ITEM);

		String SCConfigName = group.getSCConfigName();

		ViewInfo PartViewInfo = null;
		String pointerName;
		boolean handleExtra = false;
		String catelogTableName = null;
		pointerName = null;

		// if we have a shopping cart config file, get the catalog ptr and supplier ptr for this shopping cart item
		if (SCConfigName != null && supIds.isEmpty())
		{
			catelogTableName = group.getCatelogClass();

			PartViewInfo = qs.getViewInfo(catelogTableName, catelogTableName, SCConfigName);
			if (PartViewInfo == null)
			{
				throw new ConfigNotFoundException(catelogTableName, SCConfigName);
			}

			pointerName = group.getPointerName();
			if (pointerName != null)
			{
				handleExtra = true;
			}
		}

		EditData data = new EditData(columnInfoVector, ids.size(), 1, true);

		for(int i = 0; i < ids.size(); i++)
		{
			Vector valueVec = new Vector();
			Vector colNameVec = new Vector();
			Vector childValueVec = new Vector();
			Vector childNameVec = new Vector();
			valueVec.addElement(Long.toString(cart.getId()));
			colNameVec.addElement(SHOPPING_CART_PTR);

			valueVec.addElement("1");
			colNameVec.addElement(QuantityDbname);

			// The catalog id is passed through Long, so only a plain integer reaches the insert.
			childValueVec.addElement(Long.toString(Long.parseLong((String)ids.elementAt(i))));
			childNameVec.addElement(CATALOG_PTR);

			boolean suppliercnt = true;

			if (handleExtra)
			{
				//-- for each catalog list item, find the supplier
				//
				PartViewInfo.setColumnDisplayValue('R', "OBJ_ID", (String)ids.elementAt(i));

				QueryResult qr  = qs.executeQuery(catelogTableName, PartViewInfo.getBaseField(), 0, SUPPLIER_ITEM_MAX_SIZE, -1/*full query*/);

				// the supplier pointer is only added when the catalog item is found
				//
				if (qr.rowsize() > 0)
				{
					String aliasName = getAliasGivenName(ejbSessionInfo, PartViewInfo, 'R', pointerName, true, true);
					if (aliasName == null)
					{
						PartCfgPtrSetUpErrorException ex = new PartCfgPtrSetUpErrorException();
						throw ex;
					}

					String supplier_id = (String) qr.getValue(aliasName, 0);

					// An item whose catalog entry has no supplier is not inserted. Its row gets
					// the same status 4 and error info as the DB-error path.
					if (supplier_id == null)
					{
						suppliercnt = false;
						data.setStatus(i, 4);
						Locale userLocale = ejbSessionInfo.getLocale();
						data.setErrorInfo(i, new ErrorInfo(new NoSupplierInfoException(), userLocale));
					}
					else
					{
						childValueVec.addElement(supplier_id);
						childNameVec.addElement(SUPPLIER_PTR);
					}
				}
			}
			else if (SCConfigName != null && !supIds.isEmpty())
			{
				String supplier_id = (supIds.elementAt(i) == null) ? null : Long.toString(Long.parseLong((String) supIds.elementAt(i)));
				if (supplier_id == null)
				{
					suppliercnt = false;
					data.setStatus(i, 4);
					Locale userLocale = ejbSessionInfo.getLocale();
					data.setErrorInfo(i, new ErrorInfo(new NoSupplierInfoException(), userLocale));
				}
				else
				{
					childValueVec.addElement(supplier_id);
					childNameVec.addElement(SUPPLIER_PTR);
				}
			}

			if (suppliercnt)
			{
				// A sequence value is used up even if the inserts below fail and are rolled back.
				long objId = broker.getNextSequence("OBJ_ID_SEQUENCE");

				String sql = createInsertSQL(childTableInfo.getTableName(), childValueVec, childNameVec, objId, bottomClassId);

				data.setObjectId(i, Long.toString(objId));

				try
				{
					// Insert order is the group's item table (catalog and supplier pointers), then
					// SC_SHOP_CART_ITEM (cart pointer and quantity), then S_ROT_CLASS. All three
					// share objId and bottomClassId.
					broker.runQuery(sql);
					sql = createInsertSQL(parentTableInfo.getTableName(), valueVec, colNameVec, objId, bottomClassId);

					broker.runQuery(sql);
					sql = insertRotClassSQL(userId + "", objId +"", bottomClassId +"");

					broker.runQuery(sql);

					ValuePair vp = new ValuePair("OBJ_ID", Long.toString(objId));
					Vector idsVec = new Vector();
					idsVec.addElement(vp);
					QueryOptions options = new QueryOptions();
					options.setQueryTimeout(0);

					// The new item is read back through the cart view, and its values are copied
					// into the result row by column alias before the commit.
					QueryResult qr = qs.getIndividualRows(vi.getTableName(), vi.getBaseField(), idsVec, options);

					int row = 0;
					int colsize = qr.columnsize();
					for (int k = 0; k < colsize; k++)
					{
						String alias = qr.getBasicColumnInfo(k).getColumnAlias();

						String value = qr.getValue(alias, row);

						data.setValue(i, alias, value);
					}
					data.setStatus(i, 1);
					broker.commit();
				}
				catch(DBException e)
				{
					data.setStatus(i, 4);
					data.setErrorInfo(i, new ErrorInfo(e, ejbSessionInfo.getLocale()));
					ServerLog.dumpStackTrace(e);
					broker.rollback();
				}
			}
		}
		return data;
    }


   /**
    * Update a set of items from a shopping cart's Shopping Cart Item table
    * @param ejbSessionInfo the EJB session info block for the client session
    * @param cartName the name of the shopping cart, must be one of the user's shopping cart objects
    * @param data items to be updated in a shopping cart
    * @param group ShoppingCartGroup object
    * @return EditData result data of edit
    * @exception InvalidCartNameException Thrown if cartName isn't the name of one of the user's shopping carts
    * @exception XDException Thrown if something else goes wrong.
    */
    public EditData updateItemsInCart(EJBSessionInfo ejbSessionInfo, String cartName, EditData data, ShoppingCartGroup group) throws XDException
	{
		DBBroker broker			= getBroker(ejbSessionInfo);
		AppConnection conn = getConnection(ejbSessionInfo);
		long userId = ejbSessionInfo.getUserId();

		ShoppingCart cartId = getShoppingCartByName(conn, broker, userId, cartName);
		if(cartId == null)
		{
			InvalidCartNameException ex = new InvalidCartNameException(cartName);
			throw ex;
		}

		String tableName		= "SC_SHOP_CART_ITEM";

		for (int row = 0; row < data.rowSize(); row++)
		{
			String objid = null;
			Vector valuePairVec = new Vector();

			for (int colId = 0; colId < data.columnSize(); colId++) {

				ColumnInfo colInfo = (ColumnInfo) data.getEditColumnInfo(colId);
				if (colInfo.getTableName().equals(tableName)) {
					String dataColAlias = colInfo.getColumnAlias();
					String value = data.getValue(row, dataColAlias);

					if (value != null)
					{
						String colName = colInfo.getColumnName();
						// Column names go into the SQL as they are, so they are limited to
						// letters, digits, _, $ and #. For example, "SC_ITEM_QTY" passes, while a
						// name with a space or quote throws.
						if (!colName.matches("[A-Za-z0-9_$#]+"))
							throw new XDException("Invalid column name: " + colName);

						if (colName.equals("OBJ_ID"))
						{
							objid = value;
						}

						// escape quotes inside the SQL string literal
						valuePairVec.addElement(colName+"=\'"+value.replace("'", "''")+"\'");
					}
				}
			}

			StringBuffer updateBuf = new StringBuffer();
			updateBuf.append("UPDATE "+tableName);
			updateBuf.append(" SET ");

			Enumeration en = valuePairVec.elements();

			while (en.hasMoreElements())
			{
				String valuepair = (String)en.nextElement();

				updateBuf.append(valuepair);

				if (en.hasMoreElements())
					updateBuf.append(", ");
			}

			// An OBJ_ID column in the data takes precedence over the row's object id.
			if (objid == null)
				objid = data.getObjectId(row);

			// The id is passed through Long. A non-numeric id throws NumberFormatException, which
			// leaves later rows unprocessed while earlier rows stay committed.
			updateBuf.append(" WHERE OBJ_ID=" + Long.parseLong(objid) + " AND " + SHOPPING_CART_PTR + "=" + cartId.getId());

			try
			{
				broker.runQuery(updateBuf.toString());	// update table
				data.setStatus(row, 2);
				broker.commit();
			}
			catch (DBException e)
			{
				data.setStatus(row, 4);
				data.setErrorInfo(row, new ErrorInfo(e, ejbSessionInfo.getLocale()));
				ServerLog.dumpStackTrace(e);
				broker.rollback();
			}
		}
		return data;
    }

   /**
    * Create a new shopping cart for a User in the client app using EditService
    * @param ejbSessionInfo the EJB session info block for the client session
    * @param cartName the name of the shopping cart
    * @return ShoppingCart the shopping cart created
    */
    public ShoppingCart createNewCart(EJBSessionInfo ejbSessionInfo, String cartName) throws XDException
	{
		DBBroker broker = getBroker(ejbSessionInfo);
		EditService eSvc = getConnection(ejbSessionInfo).getEditService();

		ViewInfo editViewInfo = eSvc.getEditViewInfo(SHOPPING_CART, "DETAIL");

		Vector colInfos = editViewInfo.getFlattenedColumnInfos(ejbSessionInfo.getLocaleInfo(), 'R');

		Vector cInfoVec = new Vector();

		String cartNameAlias = null;
		String userPtrAlias = null;
		int noMatch = 0;

		// Only OBJ_ID, SC_NAME and SC_USER_PTR are taken from the DETAIL edit view. The scan stops
		// once all three are found.
		for (int i = 0; i < colInfos.size(); i++)
		{
			ColumnInfo cInfo = (ColumnInfo)colInfos.elementAt(i);

			if (cInfo.getColumnName().equals("OBJ_ID"))
			{
				cInfoVec.addElement(cInfo);
				noMatch++;
			}
			else if (cInfo.getColumnName().equals(SHOPPING_CART_NAME))
			{
				cInfoVec.addElement(cInfo);
				cartNameAlias = cInfo.getColumnAlias();
				noMatch++;
			}
			else if (cInfo.getColumnName().equals(SHOPPING_CART_USER_PTR))
			{
				cInfoVec.addElement(cInfo);
				userPtrAlias = cInfo.getColumnAlias();
				noMatch++;
			}

			if (noMatch == 3)
			{
				break;
			}
		}

		// At least two of the three columns must be present in the DETAIL view, otherwise
		// DetailCfgErrorException is thrown.
		if (noMatch < 2)
		{
			DetailCfgErrorException ex = new DetailCfgErrorException();
			throw ex;
		}

		long userId = ejbSessionInfo.getUserId();

		EditData editData = new EditData(cInfoVec, 1, 1, true);
		editData.setValue(0, cartNameAlias, cartName);
		editData.setValue(0, userPtrAlias, Long.toString(userId));

		// Get the additional info to set correct class ID for the object being added
		long shoppingCartID =  getConnection(ejbSessionInfo).getClassBrowserService().getTableParentsByName(SHOPPING_CART).getId();

		editData.setClassId(0, Long.toString(shoppingCartID));

		EditOptions options = new EditOptions();
		options.setPermissionChecking(false);
		options.setContinueOnError(true);
		options.setExecuteExpression(false);
		options.setValidValueChecking(false);
		options.setRequiredValueChecking(false);
		options.setBatchEditMode(true);
		options.setReturnFullData(false);

		editData= eSvc.executeEdit(editData, options);

		// A failed create is turned into an XDException carrying the edit message, so callers
		// never get a cart object for a failed insert.
		if (editData.getStatus(0) == 4)
		{
			throw new XDException (editData.getMessage(0));
		}

		// get the cart object info
		AppConnection conn = getConnection(ejbSessionInfo);
		ShoppingCart shoppingCart = getShoppingCartByName(conn, broker, userId, cartName);
		return shoppingCart;
    }


	/** Runs the user verification meta-model query for the given user name
	* on the session's DBBroker.
	*/
	public void setCurrentUser(EJBSessionInfo ejbSessionInfo, String userName) throws XDException
	{
		DBBroker broker = getBroker(ejbSessionInfo);
		Properties prop = new Properties();
		prop.put("username",userName);

		VerifyUserVisitor vuv = new VerifyUserVisitor(userName, null, false);
		broker.runMetaModelQuery(655, prop, vuv);
	}


	/**
	 * A DBException here is reported as NoMROSetupException.
	 */
	public Vector getGroupDefinedShoppingCartNames(EJBSessionInfo ejbSessionInfo, UserGroupInfo group) throws XDException
	{
		Vector vec = null;
		DBBroker broker = getBroker(ejbSessionInfo);

		try
		{
			Properties prop = new Properties();
			prop.put("groupid",String.valueOf(group.getGroupId()));

			ShoppingCartsVisitor shoppingCartVisitor = new ShoppingCartsVisitor();

			broker.runMetaModelQuery(9901, prop, shoppingCartVisitor);

			vec = shoppingCartVisitor.getNames();
		}
		catch(DBException e)
		{
			throw new NoMROSetupException(e);
		}

		return vec;
	}


	/**
	 * Returns the first name the query yields, or null when there is none.
	 */
	public String getShoppingGroupAliasForGroup(EJBSessionInfo ejbSessionInfo, UserGroupInfo group) throws XDException
	{
		String str = null;
		DBBroker broker = getBroker(ejbSessionInfo);

		try
		{
			Properties prop = new Properties();
			prop.put("groupid",String.valueOf(group.getGroupId()));

			ShoppingCartsVisitor shoppingCartVisitor = new ShoppingCartsVisitor();

			broker.runMetaModelQuery(9902, prop, shoppingCartVisitor);

			Vector sgVec = shoppingCartVisitor.getNames();

			if (sgVec.size() == 0)
				return null;

			str = (String)shoppingCartVisitor.getNames().elementAt(0);
		}
		catch(DBException e)
		{
			throw new NoMROSetupException(e);
		}

		return str;
	}

	/**
	 * Returns null for user id 0. When both the database and the group label are localized, the
	 * localized-label arguments are added and the alternate query id is used.
	 */
	public Vector getShoppingCartUserAdminGroups(EJBSessionInfo ejbSessionInfo) throws XDException
	{
		DBBroker broker = getBroker(ejbSessionInfo);
		long userId = ejbSessionInfo.getUserId();

		try
		{
			Vector groups;

			if(userId == 0)
			{
				return null;
			}

			boolean isLocz = broker.isDbVersionLocz();
			MetamodelLocaleMap mmMap = broker.getCache().getMetamodelLocaleMap();
			Properties prop;
			boolean isLabelLocz = false;
			int mmqId = 9169941;
			UserGroupVisitor groupv = new UserGroupVisitor(broker, mmMap, isLocz);

			if (mmMap != null)
				isLabelLocz = mmMap.isLocalized(MetamodelColumnInfo.Type.GROUP_LABEL);

			prop = new Properties();

			if (isLocz && isLabelLocz) {
				prop = groupv.addLoczLabelArgs(prop);
				mmqId = 9941;
			}

			prop.put("userid",userId+"");

			broker.runMetaModelQuery(mmqId, prop, groupv);
			groups = groupv.getUserGroups();

			return groups;
		}
		catch(DBException e)
		{
			throw new XDException(e, e.getDevMsg());
		}
	}

	/**
	 * Only an administrator of the group may unlink a cart. The cart is looked up among the
	 * current user's carts, and only the mapping row is deleted, not the cart.
	 */
	public void removeCartForGroup(EJBSessionInfo ejbSessionInfo, String cartName, UserGroupInfo group) throws XDException
	{
		getBroker(ejbSessionInfo);
		boolean bAdminFound = false;
		UserGroupInfo grp = null;
		Vector groups = getShoppingCartUserAdminGroups(ejbSessionInfo);

		for (int i = 0; i < groups.size(); i++)
		{
			grp = (UserGroupInfo)groups.elementAt(i);

			if (grp.getGroupId() == group.getGroupId())
			{
				bAdminFound = true;
				break;
			}
		}

		if (!bAdminFound)
		{
			throw new XDException("Current user is not the administrator of the group");
		}

		long userId = ejbSessionInfo.getUserId();
		ShoppingCart cart = getShoppingCartForUser(ejbSessionInfo, cartName, getConnection(ejbSessionInfo).getUserService().getUserInfo(userId));

		if (cart == null)
		{
			throw new XDException("Shopping cart not found");
		}

		String tblName = "U_SHOPING_CART_TO_SHOPPING_GRO";
		// Find the right object - using query service
		ViewInfo viewInfo = getConnection(ejbSessionInfo).getQueryService().getViewInfo(tblName, tblName, "DEFAULT");
		Vector columnInfos = viewInfo.getColumnInfos(ejbSessionInfo.getLocaleInfo(), 'S');
		int len = columnInfos.size();

		String cartNameAlias = null;

		for(int i = 0; i < len; i++)
		{
		 	ColumnInfo col = (ColumnInfo) columnInfos.elementAt(i);
			if(col.getColumnName().equals("U_GROUP"))
		   	{
				// Setting the group pointer and its S_PMG_NAME display value filters the mapping
				// query to this group.
				col.setValue(String.valueOf(group.getGroupId()));
				// pre-populate the display value of the group pointer
				Vector pks = col.getPointedPrimaryKeys();
				for (int j = 0; j < pks.size(); j++)
				{
					ColumnInfo pkCol = (ColumnInfo) pks.elementAt(j);
					if (pkCol.getColumnName().equals("S_PMG_NAME"))
					{
						pkCol.setValue(group.getName());
					}
				}
			}
			if(col.getColumnName().equals("SHOPPING_CART"))
		   	{
				// The cart pointer is set to this cart's id, and the SC_NAME alias is kept to
				// match rows by name below.
				col.setValue(Long.toString(cart.getId()));
				// remember the alias of the cart name column
				Vector pks = col.getPointedPrimaryKeys();
				for (int j = 0; j < pks.size(); j++)
				{
					ColumnInfo pkCol = (ColumnInfo) pks.elementAt(j);
					if (pkCol.getColumnName().equals("SC_NAME"))
					{
						cartNameAlias = pkCol.getColumnAlias();
					}
				}
			}
		}

		QueryResult qr  = getConnection(ejbSessionInfo).getQueryService().executeQuery(tblName, viewInfo.getBaseField(), 0, 100, -1/*full query*/);

		if (qr.rowsize() == 0)
			throw new XDException("Shopping Cart to Shopping Group map not found");

		int index = 0;
		int rowId = -1;
		// Pages of 100 are read until a match is found or a page comes back empty. Page index 1
		// starts at row 101 and index 2 at row 201.
		while (qr.rowsize() > 0)
		{
			int rows = qr.rowsize();
			String cartNameValue;
			for (int i = 0; i < rows; i++)
			{
				cartNameValue = qr.getValue(cartNameAlias, i);
				if (cartNameValue.equals(cartName))
				{
					rowId = i;
					break;
				}
			}

			if (rowId != -1)
				break;

			index++;
			int startindex = (index*100)+1;
			qr  = getConnection(ejbSessionInfo).getQueryService().fetchPage(tblName, qr.getSql(), startindex, 100, viewInfo.getBaseField());
		}

		if (rowId == -1)
			throw new XDException("Shopping Cart to Shopping Group map not found");

		EditData editData = new EditData(columnInfos, 1, 4, true);
		// After the loop, qr is the page that held the match, so rowId indexes that page.
		editData.setObjectId(0, qr.getValue("OBJ_ID", rowId));
		EditOptions options = new EditOptions();
		options.setPermissionChecking(false);
		options.setContinueOnError(true);
		options.setExecuteExpression(false);
		options.setValidValueChecking(false);
		options.setRequiredValueChecking(false);
		options.setBatchEditMode(true);
		options.setReturnFullData(false);

		// Delete the MR to SG object.
		EditData newEditData = getConnection(ejbSessionInfo).getEditService().executeEdit(editData, options);

		if (newEditData.getStatus(0) == 4)
		{
			throw new XDException("FAILED : "+ newEditData.getErrorInfo(0).getMessage());
		}
	}

	/**
	* Assigns the cart to the group; groupType is stored in the CART_TYPE column.
	*/
	public void assignCartForGroup(EJBSessionInfo ejbSessionInfo, String cartName, UserGroupInfo group, String groupType) throws XDException
	{
		getBroker(ejbSessionInfo);
		boolean bAdminFound = false;
		UserGroupInfo grp = null;
		Vector groups = getShoppingCartUserAdminGroups(ejbSessionInfo);

		for (int i = 0; i < groups.size(); i++)
		{
			grp = (UserGroupInfo)groups.elementAt(i);

			if (grp.getGroupId() == group.getGroupId())
			{
				bAdminFound = true;
				break;
			}
		}

		if (!bAdminFound)
		{
			throw new XDException("Current user is not the administrator of the group");
		}

		long userId = ejbSessionInfo.getUserId();
		ShoppingCart cart = getShoppingCartForUser(ejbSessionInfo, cartName, getConnection(ejbSessionInfo).getUserService().getUserInfo(userId));

		if (cart == null)
		{
			throw new XDException("Shopping cart not found");
		}

		String tblName = "U_SHOPING_CART_TO_SHOPPING_GRO";

		TableInfo tblInfo = getConnection(ejbSessionInfo).getClassBrowserService().getTableParentsByName(tblName);

		// Create a new object - using edit service
		ViewInfo viewInfo = getConnection(ejbSessionInfo).getQueryService().getViewInfo(tblName, tblName, "DEFAULT");
		Vector columnInfos = viewInfo.getColumnInfos(ejbSessionInfo.getLocaleInfo(), 'R');

		EditData editData = new EditData(columnInfos, 1, 1, true);

		int len = columnInfos.size();

		for(int i = 0; i < len; i++)
		{
		 	ColumnInfo col = (ColumnInfo) columnInfos.elementAt(i);
		   	if(col.getColumnName().equals("CART_TYPE"))
		   	{
		   		editData.setValue(0, col.getColumnAlias(), groupType);
		   	}
		   	if(col.getColumnName().equals("U_GROUP"))
		   	{
		   		editData.setValue(0, col.getColumnAlias(), String.valueOf(group.getGroupId()));
		   	}
		   	if(col.getColumnName().equals("SHOPPING_CART"))
		   	{
		   		editData.setValue(0, col.getColumnAlias(), Long.toString(cart.getId()));
		   	}
		}

		editData.setClassId(0, Long.toString(tblInfo.getId()));
		EditOptions options = new EditOptions();
		options.setPermissionChecking(false);
		options.setContinueOnError(true);
		options.setExecuteExpression(false);
		options.setValidValueChecking(false);
		options.setRequiredValueChecking(false);
		options.setBatchEditMode(true);
		options.setReturnFullData(false);

		// Create a new object
		EditData newEditData = getConnection(ejbSessionInfo).getEditService().executeEdit(editData, options);
		if (newEditData.getStatus(0) == 4)
		{
			throw new XDException("FAILED : "+ newEditData.getErrorInfo(0).getMessage());
		}
	}


	/**
	 * Filters the mapping table by group only and scans every page until an empty one. If several
	 * rows carry cartName, the owner of the last one read wins.
	 */
	public UserInfo getCartOwner(EJBSessionInfo ejbSessionInfo, UserGroupInfo group, String cartName) throws XDException
	{
		// Find the right object - using query service
		QueryService qsv = getConnection(ejbSessionInfo).getQueryService();
		String tblName = "U_SHOPING_CART_TO_SHOPPING_GRO";

		ViewInfo viewInfo = qsv.getViewInfo(tblName, tblName, "DEFAULT");
		Vector columnInfos = viewInfo.getColumnInfos(ejbSessionInfo.getLocaleInfo(), 'S');
		int len = columnInfos.size();

		String userAlias = null;
		String cartNameAlias = null;

		for(int i = 0; i < len; i++)
		{
		 	ColumnInfo col = (ColumnInfo) columnInfos.elementAt(i);
		   	if(col.getColumnName().equals("U_GROUP"))
		   	{
		   		col.setValue(String.valueOf(group.getGroupId()));

	 			// pre-populate the display value of the group pointer
	  			Vector pks = col.getPointedPrimaryKeys();
	  			for (int j = 0; j < pks.size(); j++)
	  			{
				 	ColumnInfo pkCol = (ColumnInfo) pks.elementAt(j);
					if (pkCol.getColumnName().equals("S_PMG_NAME"))
					{
						pkCol.setValue(group.getName());
					}
	      		}
	   		}

		   	if(col.getColumnName().equals("SHOPPING_CART"))
		   	{
				// remember the aliases of the cart name and owner columns
				Vector pks = col.getPointedPrimaryKeys();
				for (int j = 0; j < pks.size(); j++)
				{
					ColumnInfo pkCol = (ColumnInfo) pks.elementAt(j);
					if (pkCol.getColumnName().equals("SC_NAME"))
					{
						cartNameAlias = pkCol.getColumnAlias();
					}

					if (pkCol.getColumnName().equals("SC_USER_PTR"))
					{
						userAlias = pkCol.getColumnAlias();
					}
				}
			}
		}

		QueryResult qr  = qsv.executeQuery(tblName, viewInfo.getBaseField(), 0, 100, -1/*full query*/);

		if (qr.rowsize() == 0)
			throw new XDException("Shopping Cart to Shopping Group map not found");

		int index = 0;
		String id = null;
		while (qr.rowsize() > 0)
		{
			int rows = qr.rowsize();
			String cartNameValue;
			for (int i = 0; i < rows; i++)
			{
				cartNameValue = qr.getValue(cartNameAlias, i);
				if (cartNameValue.equals(cartName))
				{
					id = qr.getValue(userAlias, i);
				}
			}

			index++;
			int startindex = (index*100)+1;
			// Same paging as in removeCartForGroup: startindex 101, 201, and so on.
			qr  = qsv.fetchPage(tblName, qr.getSql(), startindex, 100, viewInfo.getBaseField());
		}

		if (id == null)
			throw new XDException("Shopping Cart to Shopping Group map not found");

		// The owner comes from the cart's SC_USER_PTR, so it must parse as a long.
		UserInfo userInfo = getConnection(ejbSessionInfo).getUserService().getUserInfo(Long.parseLong(id));
		return userInfo;
	}



	public ShoppingCart getShoppingCartForUser(EJBSessionInfo ejbSessionInfo, String cartName, UserInfo userInfo) throws XDException
	{
		DBBroker broker = getBroker(ejbSessionInfo);

		AppConnection conn = getConnection(ejbSessionInfo);
		ShoppingCart cart = getShoppingCartByName(conn, broker, userInfo.getId(), cartName);

		return cart;
	}


	/**
	 * The owner is resolved through the group mapping first, so the cart is found even when the
	 * current user does not own it.
	 */
	public ShoppingCart getShoppingCartForGroup(EJBSessionInfo ejbSessionInfo, String cartName, UserGroupInfo group) throws XDException
	{
		DBBroker broker = getBroker(ejbSessionInfo);

	    UserInfo userInfo = getCartOwner(ejbSessionInfo, group, cartName);

		AppConnection conn = getConnection(ejbSessionInfo);
		ShoppingCart cart = getShoppingCartByName(conn, broker, userInfo.getId(), cartName);

		return cart;
	}


   /**
    * Save items to a shopping cart in the client app, IF the name is already in the shopping cart
    * then it accumulates the items to the items in the old cart.
    * @param ejbSessionInfo the EJB session info block for the client session
    * @param cartName the name of the shopping cart, must be one of the user's shopping cart objects
    * @param idVector vector of query result row ids
    * @param group shopping cart group this item is defined under
    * @return EditData result data of edit
  */
    public EditData saveItemsToCart(EJBSessionInfo ejbSessionInfo, String cartName, Vector idVector, ShoppingCartGroup group) throws XDException
	{
		DBBroker broker			= getBroker(ejbSessionInfo);
		AppConnection conn = getConnection(ejbSessionInfo);
		long userId = ejbSessionInfo.getUserId();

		ShoppingCart cart = getShoppingCartByName(conn, broker, userId, cartName);

		if (cart == null)
		{
			cart = createNewCart(ejbSessionInfo, cartName);
		}

		EditData editData = saveItemsToCart(ejbSessionInfo, conn, broker, cart.getId(), idVector, group, null);
		return editData;
    }


	/**
	 * supplierId must equal, as a string, the OBJ_ID of a row in the first 100 suppliers. For
	 * example, "007" does not match "7". Otherwise XDException is thrown.
	 */
	public QueryResult changeSupplier(EJBSessionInfo ejbSessionInfo, String supplierId, String SCObjId, ViewInfo SupViewInfo, ViewInfo SCViewInfo, ShoppingCartGroup group) throws XDException
	{
		QueryResult qr   = null;

		getBroker(ejbSessionInfo);

		qr = getSupplierList(ejbSessionInfo, Long.parseLong(SCObjId), group, SupViewInfo, 100);

		boolean found = false;
		int len = qr.rowsize();
		int selectedRow = -1;
		for (int i = 0; i < len; i++)
		{
			if (((String)qr.getValue("OBJ_ID", i)).equals(supplierId)) {
				selectedRow = i;
				found = true;
				break;
			}
		}

		if (found)
		{
		 	qr = changeSupplier(ejbSessionInfo, qr, selectedRow, SCObjId, SupViewInfo, SCViewInfo, group);
		}
		else
		{
			throw new XDException ("Not a valid supplier for the shopping cart item");
		}

		return qr;
	}


   /**
    * Delete a set of items from a shopping cart.
    * @param ejbSessionInfo the EJB session info block for the client session
    * @param ids a Vector of OBJ_ID values for the items in the shopping cart's Shopping Cart Item table
    * @param group shopping cart group this item is defined under
    * @return EditData with the status of each deleted item
    */
    public EditData deleteItems(EJBSessionInfo ejbSessionInfo, Vector ids, ShoppingCartGroup group) throws XDException
	{
		ViewInfo viewInfo = getShoppingCartViewInfo(ejbSessionInfo, group);

		Vector columnInfos = (Vector)(viewInfo.getColumnInfos(ejbSessionInfo.getLocaleInfo(), 'R'));

		EditData editData = new EditData(columnInfos, ids.size(), 4, true);

		DBBroker broker			= getBroker(ejbSessionInfo);
		int rowsDeleted			= 0;

		String tableName		= getSCItemClassDBName(broker, group);

		int len = ids.size();
		for (int i = 0; i < len; i++)
		{
			String objId	= Long.toString(Long.parseLong((String)ids.elementAt(i)));

			editData.setObjectId(i, objId);

			if (!isUserCartItem(ejbSessionInfo, objId))
			{
				editData.setErrorInfo(i, new ErrorInfo(new XDException("Item is not in a shopping cart of the current user"), ejbSessionInfo.getLocale()));
				editData.setStatus(i, 4);
				continue;
			}

			String sql		= "DELETE FROM "+tableName+" WHERE OBJ_ID="+objId;

			try
			{
				// Lets run the delete from the data table
				broker.runQuery(sql);

				// we must count actual deletions from the data table
				// otherwise caller doesn't know actua data deletion level
				rowsDeleted++;

				// Now let's run the delete from the "parent" class
				sql = "DELETE FROM "+SHOP_CART_ITEM+" WHERE OBJ_ID="+objId;
				broker.runQuery(sql);

				// Lastly let's run the delete from S_ROT_CLASS
				sql = "DELETE FROM S_ROT_CLASS WHERE OBJ_ID="+objId;
				broker.runQuery(sql);

				// Commit the series of deletes
				broker.commit();

				editData.setStatus(i, 3);
			}
			catch(DBException e) {
				ServerLog.errorLog("Got database error deleting object "+objId);
				ServerLog.dumpStackTrace(e);
				broker.rollback();
				Locale userLocale = ejbSessionInfo.getLocale();
				ErrorInfo errorInfo = new ErrorInfo(e, userLocale);
				editData.setErrorInfo(i, errorInfo);
				editData.setStatus(i, 4);
			}
		}

        return editData;
    }


	/** This action is to get counts for a given set of ShoppingCartItems based on a given
	* search for a current user
	*
	*/
	public int getItemCount(
		EJBSessionInfo ejbSessionInfo,
		String cartName,
		ShoppingCartGroup group,
		ViewInfo viewInfo) throws XDException
	{
		int count = 0;
		DBBroker broker	= getBroker(ejbSessionInfo);
		long userId = ejbSessionInfo.getUserId();
		ShoppingCart cart = getShoppingCartByName(getConnection(ejbSessionInfo), broker, userId, cartName);
		if(cart == null) {
			InvalidCartNameException ex = new InvalidCartNameException(cartName);
			throw ex;
		}
		String userName = broker.getUserName(userId);
		QueryService qs = getConnection(ejbSessionInfo).getQueryService();
		String tableName = getSCItemClassDBName(broker, group);
		if (viewInfo != null) {
			setValue(ejbSessionInfo, viewInfo, CART_NAME, cartName, false, 'S', false);
			setValue(ejbSessionInfo, viewInfo, SHOPPING_LIST_USER, userName, false, 'S', false);
			count=qs.getCount(tableName, viewInfo.getBaseField());
		}

		return count;
	}

 	/** This action is to get counts for a given set of ShoppingCartItems based on a given
	* search for a requested user
	*
	*/
	public int getItemCount(
		EJBSessionInfo ejbSessionInfo,
		String cartName,
		ShoppingCartGroup group,
		ViewInfo viewInfo,
		long userid) throws XDException
	{
		DBBroker broker	= getBroker(ejbSessionInfo);

		int count = 0;
		if (cartName == null) {
			throw new XDException( "Null cart name specified");
		}
		AppConnection conn = getConnection(ejbSessionInfo);
		QueryService qs = conn.getQueryService();
		String userName = broker.getUserName(userid);
		String tableName = getSCItemClassDBName(broker, group);
		if (viewInfo != null) {
			setValue(ejbSessionInfo, viewInfo, CART_NAME, cartName, false, 'S', false);
			setValue(ejbSessionInfo, viewInfo, SHOPPING_LIST_USER, userName, false, 'S', false);
			count=qs.getCount(tableName, viewInfo.getBaseField());
		}

		return count;
	}



   /**
    * Gets the current shopping cart for the user
    * NO PERMISSIONS OR VALIDATION IS DONE FOR THIS CALL
    *
    */

	private ShoppingCart getShoppingCartByName(AppConnection conn, DBBroker broker, long userId, String name) throws XDException
	{
		Properties prop = new Properties();

		prop.put("userid", Long.toString(userId));
		prop.put("cartname", name);

		ShoppingCartVisitor shoppingCartVisitor = new ShoppingCartVisitor();

		broker.runMetaModelQuery(9910, prop, shoppingCartVisitor);

		if(shoppingCartVisitor.getShoppingCarts().size() == 0)
			return null;

		ShoppingCart cart = (ShoppingCart) shoppingCartVisitor.getShoppingCarts().elementAt(0);

		cart._userInfo = conn.getUserService().getUserInfo(userId);
		return cart;
	}

	/** Returns true if the item belongs to one of the current user's shopping carts. */
	private boolean isUserCartItem(EJBSessionInfo ejbSessionInfo, String objId) throws XDException
	{
		// objId is concatenated into the SQL. Every caller passes it after a round trip through
		// Long.parseLong, so it holds only digits.
		String sql = "SELECT ITM.OBJ_ID FROM " + SHOP_CART_ITEM + " ITM, " + SHOPPING_CART + " CART WHERE ITM.OBJ_ID = " + objId
			+ " AND ITM." + SHOPPING_CART_PTR + " = CART.OBJ_ID AND CART." + SHOPPING_CART_USER_PTR + " = " + ejbSessionInfo.getUserId();
		QueryResult qr = getConnection(ejbSessionInfo).getQueryService().executeSql(SHOP_CART_ITEM, sql, 0, 1);
		return qr.rowsize() > 0;
	}

	private void setSortOnObjectId(ViewInfo viewInfo) throws XDInternalException
	{
		Field field = viewInfo.findField("OBJ_ID",'R');
		if(field != null)
		{
			field.addProperty("IS_SORT", "true");
			field.addProperty("SORT_DIR", "A");
			field.addProperty("SORT_PRIORITY", "1");
		}
	}


	/**
	 * The column is found by its label, and a missing label throws ShopCartCfgSetUpErrorException.
	 * A non-pointer gets the value itself, while a pointer gets its display value.
	 */
	protected boolean setValue(EJBSessionInfo ejbSessionInfo, ViewInfo viewInfo, String colName, String colValue, boolean isPointer, char type, boolean isName) throws XDException
	{
		// setValue to the aliased name

		String alias;

		if (colName.equals("OBJ_ID"))
		{
			alias = "OBJ_ID";
		}

		alias = getAliasGivenName(ejbSessionInfo, viewInfo, type, colName, isPointer, isName);
		if (alias == null)
		{
			throw new ShopCartCfgSetUpErrorException();
		}

		if(!isPointer)
		{
			ColumnInfo colInfo = viewInfo.getColumnInfo(ejbSessionInfo.getLocaleInfo(), type, alias);
			colInfo.setValue(colValue);
		}
		else
		{				// set the pointer's display value
			viewInfo.setPointerDisplayValue(type, alias, colValue);
		}

		return true;
	}

	/**
	 * Pointers search the link fields, type 'S' the search fields and anything else the edit
	 * fields. colName is trimmed but field names are not. The first match wins, and null means no
	 * match.
	 */
	protected String getAliasGivenName(EJBSessionInfo ejbSessionInfo, ViewInfo viewInfo, char colType, String colName, boolean isPointer, boolean isName) throws XDException
	{
	 	Vector fields = null;
	 	Field field = null;
	 	String name = null;

	 	if(isPointer)
	 		fields = viewInfo.getLinkFields();
	 	else if(colType == 'S')
		 	fields = viewInfo.getSearchFields();
	 	else
		 	fields = viewInfo.getEditFields();

	 	for(int i=0; i < fields.size(); i++)
	 	{
		 	field = (Field) fields.elementAt(i);

		 	name = isName ? field.getProperty("NAME") : field.getLabel(ejbSessionInfo.getLocaleInfo());
		 	if(colName.trim().equals(name))
		 	{
		 			return field.getProperty("COLUMN_ALIAS");
		 		}
	   	}
	  
	 	return null;
	}

   /**
    * Save items to a shopping cart in the Shopping Cart Item table
    * @param ejbSessionInfo the EJB session info block for the client session
    * @param cartId the ID of the shopping cart
    * @param idVector vector of query result row ids
    * @param group shopping cart group this item is defined under
    * @return EditData result data of edit
    * @exception XDException Thrown if something else goes wrong.
    */
    private EditData saveItemsToCart(EJBSessionInfo ejbSessionInfo, AppConnection conn, DBBroker broker, long cartId, Vector idVector, ShoppingCartGroup group, EditData updateData) throws XDException
	{
		if (idVector.size() == 0)
			return null;

		QueryService qs = conn.getQueryService();
		String tableName = getSCItemClassDBName(broker, group);

	    TableInfo childTableInfo = broker.getTableByName(tableName);
		long bottomClassId = childTableInfo.getId();

		TableInfo parentTableInfo = broker.getTableByName(SHOP_CART_ITEM);

		ColumnInfo colInfo = new ColumnInfo("OBJ_ID");
		Vector columnInfoVector = new Vector();
		columnInfoVector.addElement(colInfo);
		EditData data = new EditData(columnInfoVector, idVector.size(), 1, true);

		int objIdColumnIndex = -1;
		if(updateData != null)
			objIdColumnIndex = updateData.getColumnIndex("OBJ_ID");

		boolean objExist = false;
		int objIndex = -1;
		for(int row = 0; row < idVector.size(); row++)
	    {
		  	String id = Long.toString(Long.parseLong((String)idVector.elementAt(row)));		// Get the loc id
		  	if(updateData != null)
		   		objIndex = findObj(updateData, objIdColumnIndex, id);

			String SCConfigName = group.getSCConfigName();

		   	String sql;

		   	// "(+)" is the Oracle outer-join marker, so the SC_SHOP_CART_ITEM row is read even
		   	// without a row in the group's table. The supplier pointer is read only when the group
		   	// has an SC config name.
		   	if (SCConfigName == null)
		   	{
				sql = new String("SELECT PAR.SC_SHOP_CART_PTR "
				+ " SC_SHOP_CART_PTR, PAR." + QuantityDbname+ " SC_ITEM_QTY, CHLD.SC_CATALOG_ITEM_PTR from "
				    + tableName + " CHLD, "
				    + " SC_SHOP_CART_ITEM PAR WHERE PAR.OBJ_ID ="+ id
				    +" AND PAR.OBJ_ID = CHLD.OBJ_ID (+)");
		   	}
		   	else
			{
		   		sql = new String("SELECT PAR.SC_SHOP_CART_PTR "
		   		+ " SC_SHOP_CART_PTR, PAR." + QuantityDbname+ " SC_ITEM_QTY, CHLD.SC_CATALOG_ITEM_PTR, CHLD."
		   		+ SUPPLIER_PTR +" from "
			    + tableName + " CHLD, "
			    + " SC_SHOP_CART_ITEM PAR WHERE PAR.OBJ_ID ="+ id
			    +" AND PAR.OBJ_ID = CHLD.OBJ_ID (+)");
			}

		   	QueryResult qr = qs.executeSql(tableName, sql, 0, 1);
		   	BasicColumnInfo column = null;
		   	String cn = null;
		   	String value = null;

		   	Vector valueVec = new Vector();
		   	Vector colNameVec = new Vector();
		   	Vector childNameVec = new Vector();
		   	Vector childValueVec = new Vector();

		   	for(int i = 0; i < qr.columnsize(); i++)
		   	{
		   		column=qr.getBasicColumnInfo(i);
		   		cn = column.getColumnName();
		   		Vector comValueVec = qr.getColumn(cn);
		   		if(objIndex != -1)
		  		{
		   			int columnIndex = findColumnIndex(updateData, cn);
		   			if(columnIndex != -1)
		    		{
		    			value = updateData.getValue(objIndex, columnIndex);
		   			}
		   			else
		   			{
				 		value = (String)comValueVec.elementAt(0);
		   			}
		   		}
				else
				{
					value = (String)comValueVec.elementAt(0);
				}
				// Null and empty values are left out of the insert entirely.
				if (value != null && !value.equals(""))
				{
	  				if(cn.equals(SHOPPING_CART_PTR))
					{
						 // The cart pointer always becomes the target cart, e.g. an item copied
						 // from cart 12 into cart 40 is inserted with SC_SHOP_CART_PTR 40.
						 value = Long.toString(cartId);
					}

			   		// These columns are left out because createInsertSQL writes OBJ_ID, CLASS_ID
			   		// and OBJ_TYPE itself.
			   		if(cn.equals(SEQUENCE) 	||
				    	cn.equals("OBJ_ID")		||
				    	cn.equals("CLASS_ID")	||
				    	cn.equals("OBJ_TYPE"))
							continue;

			   		if(column.getType() == 'c'	||
				    	column.getType() == 'v'	||
				    	column.getType() == 'h')
				   {					// quote char.
						String tmpValue = "\"" + value + "\"";
						value = tmpValue;
				   }

					// Catalog and supplier pointers go to the group's item table, and every other
					// column goes to SC_SHOP_CART_ITEM.
					if (cn.equals(CATALOG_PTR))
					{
						childValueVec.addElement(value);
						childNameVec.addElement(cn);
					}
					else if (cn.equals(SUPPLIER_PTR))
					{
						childValueVec.addElement(value);
						childNameVec.addElement(cn);
					}
					else
					{
						valueVec.addElement(value);
						colNameVec.addElement(cn);
					}
				}
			}

	       	long objId = broker.getNextSequence("OBJ_ID_SEQUENCE");

	       	sql = createInsertSQL(childTableInfo.getTableName(), childValueVec, childNameVec, objId, bottomClassId);

	       	data.setObjectId(row, Long.toString(objId));

		   	try
			{
		       	broker.runQuery(sql);
		       	sql = createInsertSQL(parentTableInfo.getTableName(), valueVec, colNameVec, objId, bottomClassId);
		       	broker.runQuery(sql);

		       	long userId = ejbSessionInfo.getUserId();

		       	sql = insertRotClassSQL(userId + "", objId +"", bottomClassId +"");
		       	broker.runQuery(sql);
				// Commit the series of inserts
				broker.commit();
				data.setStatus(row, 1);
			}
			catch(DBException e) {
				data.setStatus(row, 4);
				data.setErrorInfo(row, new ErrorInfo(e, ejbSessionInfo.getLocale()));
				ServerLog.dumpStackTrace(e);
				broker.rollback();
			}
		}

        return data;
    }


    /**
     * Values are inserted verbatim, so callers must quote or normalize them. Names and values pair
     * by position. For example, names [SC_CATALOG_ITEM_PTR], values [88], objId 501 and class 7
     * give "INSERT INTO T(OBJ_TYPE, OBJ_ID, CLASS_ID , SC_CATALOG_ITEM_PTR) VALUES (1, 501, 7, 88)
     * ".
     */
    private String createInsertSQL(String tableName, Vector valueVec, Vector colNameVec, long objId, long bottomClassId)
    {
		StringBuffer insertBuf = new StringBuffer();
		insertBuf.append("INSERT INTO " +tableName);
		insertBuf.append("(OBJ_TYPE, OBJ_ID, CLASS_ID ");

		Enumeration en = colNameVec.elements();

		if (en.hasMoreElements())
		{
			insertBuf.append(", ");
		}

		while (en.hasMoreElements())
		{
		 	String name = (String)en.nextElement();
		 	insertBuf.append(name);
		 	if (en.hasMoreElements())
				insertBuf.append(", ");
		}

		insertBuf.append(") VALUES (1, " + objId + ", " + bottomClassId);

		Enumeration env = valueVec.elements();

		if (env.hasMoreElements())
		{
			insertBuf.append(", ");
		}

		while (env.hasMoreElements())
		{
		 	String name = (String)env.nextElement();
		 	insertBuf.append(name);
		 	if (env.hasMoreElements())
				insertBuf.append(", ");
		}

		insertBuf.append(") ");

		return insertBuf.toString();
    }


    /**
     * The class id fills both CLASS_ID and BOTTOM_CLASS_ID, and the user fills both the user and
     * creator columns. SYSDATE is evaluated by the Oracle database at insert time.
     */
    private String insertRotClassSQL(String userId, String objId, String classId)
    {
    	String sql = "INSERT INTO S_ROT_CLASS (OBJ_ID, CLASS_ID, OBJ_TYPE," +
    		"S_ROT_STATUS, S_ROT_TIME_STAMP, S_ROT_USR_ID, S_ROT_IS_PRIVATE," +
    		"BOTTOM_CLASS_ID, S_ROT_CREATE_USR_ID, S_ROT_CREATE_DATE)" +
    		"VALUES ("+objId+", " +
    		classId+", " +
    		"1, " +
    		"'C', " +
    		"SYSDATE, " +
    		userId+", " +
    		"0, " +
    		classId+", " +
    		userId+", " +
    		"SYSDATE)";

    	return sql;
    }

   	/**
    * Delete all items from a shopping cart's Shopping Cart Item table
    * @param ejbSessionInfo the EJB session info block for the client session
	* @param qs Query Service
    * @param broker broker of the DB
    * @param cartId shopping cart id
    * @param group shopping cart group this item is defined under
    */
	private void deleteAllItemsFromCart(EJBSessionInfo ejbSessionInfo, QueryService qs, DBBroker broker, long cartId, ShoppingCartGroup group) throws XDException
    {
		String tableName = getSCItemClassDBName(broker, group);

   	 	String sql = new String ("SELECT SHP.OBJ_ID FROM SC_SHOP_CART_ITEM SHP, " + tableName + " CTABLE " +
   	 					"WHERE SHP.SC_SHOP_CART_PTR =" + cartId +
   	 					" AND SHP.OBJ_ID = CTABLE.OBJ_ID");

   		QueryResult qr = qs.executeSql(SHOP_CART_ITEM, sql, 0, SHOPPING_ITEM_MAX_SIZE);

		Vector comValueVec = qr.getRowIdVecByName("OBJ_ID");

		deleteItemsFromCart(ejbSessionInfo, comValueVec, group);
    }

	private String getSCItemClassDBName(DBBroker broker, ShoppingCartGroup group) throws DataLoadException
	{
		return broker.getTableById(group.getClassId()).getTableName();
	}

   	/**
   	 * Compares id with the OBJ_ID column as strings and returns the first matching row, or -1.
   	 */
   	private int findObj(EditData data, int objIdColumnIndex, String id)
	{
		for(int i = 0; i < data.rowSize(); i++)
		{
			if(id.equals(data.getValue(i, objIdColumnIndex)))
				return i;
		}
		return -1;
	}

   	/**
   	 * Returns the first edit column whose name equals cn, or -1.
   	 */
   	private int findColumnIndex(EditData data, String cn)
	{
		for(int i=0; i < data.columnSize(); i++)
	 	{
		 	ColumnInfo coInfo = (ColumnInfo) data.getEditColumnInfo(i);
		 	if(cn.equals(coInfo.getColumnName()))
		 		return i;
	 	}
	  
		return -1;
	}

   	/**
   	 * Returns the class name from the first row naming a valid class for the SC_SUPPLIER_ITEM_PTR
   	 * pointer.
   	 */
   	private String getPtrpointedClass(QueryService qs, String ptrDBName, String tableName) throws XDException
	{
   	 	String sql = new String ("select cls.s_cls_name from s_pcp_table pcp, s_pvc_table, s_cls_table cls " +
   	 		"where s_pvc_pcp_id = pcp.obj_id and pcp.s_pcp_name = '"+SUPPLIER_PTR+
   	 		"' and s_pvc_valid_clS_id = cls.obj_id ");

   		QueryResult qr = qs.executeSql(tableName, sql, 0, 1);
   		return qr.getResult(0, 0);
   	}

   	private String getTargetForm(String targetTable, Field field, String targetPointerName) throws XDException
	{
		if (field.isLink())
		{
			return getAlias(targetTable, (LinkField)field, targetPointerName);
	   	}
	  
		return null;
	}

	/**
	 * Depth-first search of the link tree. It returns the TABLE_ALIAS of the first link whose
	 * table is targetTable and whose NAME is targetPointerName, or null.
	 */
	private String getAlias(String targetTable, LinkField field, String targetPointerName) throws XDException
	{
		String direction = field.getProperty("DIRECTION");
		if (direction == null)
			direction = "forward";

		String ptrBaseTable = field.getCurrentTableName();

		String pointerName = field.getProperty("NAME");

		if (ptrBaseTable.equals(targetTable)&&pointerName.equals(targetPointerName))
		{
               		String tableAlias = field.getProperty("TABLE_ALIAS");
               		return tableAlias;
		}

		String fl = null;
		for(Enumeration en = field.getChildren() ; en.hasMoreElements(); )
		{
			Field f = (Field) en.nextElement();

			if((fl = getTargetForm(targetTable, f, targetPointerName))!= null)
				break;
		}

		if (fl!=null)
			return fl;
		else
			return null;
	}

	/**
	 * Finds the alias under which the supplier class is joined in the view, and throws
	 * ShopCartCfgSetUpErrorException when it is absent.
	 */
	private String getTargetTableAlias(QueryService qs, ViewInfo viewInfo, String tableName, String targetPointerName) throws XDException
	{
		String SupTable = getPtrpointedClass(qs, SUPPLIER_PTR, tableName);
		LinkField baseLink = (LinkField)viewInfo.getBaseField();

		String tableAlias = null;

		for(Enumeration en= baseLink.getChildren() ; en.hasMoreElements(); )
		{
			Field child = (Field) en.nextElement();

			if((tableAlias = getTargetForm(SupTable, child, targetPointerName))!= null)
				break;
		}

		if (tableAlias == null)
		{
			throw new ShopCartCfgSetUpErrorException();
		}

		return tableAlias;
	}

	private String getBaseTableAlias(ViewInfo viewInfo, String tableName) throws XDException
	{
		LinkField baseLink = (LinkField)viewInfo.getBaseField();
		String tableAlias = baseLink.getProperty("TABLE_ALIAS");
		return tableAlias;
	}

	/**
	 * Builds a distinct select joined to the supplier on the item's supplier pointer. For example,
	 * base T0 and target T3 give "T0.SC_SUPPLIER_ITEM_PTR=T3.OBJ_ID AND " after WHERE.
	 */
	private String createNewSQL(EJBSessionInfo ejbSessionInfo, QueryService qsv, DBBroker broker, ViewInfo viewInfo, String tableName, ShoppingCartGroup group) throws XDException
	{
		viewInfo.getBaseField().addProperty("IS_DISTINCT", "true");

		String targetPointerName = group.getPointerName();
		String targetAlias = null;
		if (targetPointerName!=null)
 		{
			targetAlias = getTargetTableAlias(qsv, viewInfo, tableName, targetPointerName);
 		}

		String baseAlias = getBaseTableAlias(viewInfo, tableName);

		if (baseAlias == null)
		{
			// The base alias falls back to T0 when the base field has no TABLE_ALIAS.
			baseAlias = "T0";
		}

		String toAddSQL = null;
		if (targetAlias!=null)
		{
			toAddSQL = baseAlias + "." + SUPPLIER_PTR+ "=" + targetAlias + ".OBJ_ID AND ";
		}

		SQLBuilder builder = new SQLBuilder(broker.getEntityGroups(), ejbSessionInfo.getLoginInfo());

		String sql = builder.generateSelect(viewInfo.getBaseField());

		// The SQL is re-joined with single spaces. Every standalone WHERE or where token gets the
		// join, including any in a subquery, while a mixed-case Where does not. Without a WHERE,
		// no join is added.
		StringTokenizer t = new StringTokenizer(sql);
		boolean notFound = true;
		StringBuffer newSQL= new StringBuffer();
		while (t.hasMoreTokens())
		{
			String token = t.nextToken();
			newSQL.append(token+" ");
			if (toAddSQL!=null)
			{
				if (token.equals("WHERE")||token.equals("where"))
				{
					newSQL.append(toAddSQL);
				}
			}
		}

		return newSQL.toString();
	}

	/**
	 * Per-instance state set by getShoppingCartViewInfo, holding the quantity column of the last
	 * group loaded.
	 */
	String QuantityDbname = "SC_ITEM_QTY";
 }
