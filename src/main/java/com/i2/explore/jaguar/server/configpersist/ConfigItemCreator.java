package com.i2.explore.jaguar.server.configpersist;

import com.i2.explore.jaguar.common.dbdata.TableView;
import com.i2.explore.jaguar.server.fieldtreeprocessor.ConfigHeader;
import com.i2.explore.jaguar.server.fieldtreeprocessor.ConfigProp;
import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDValue;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class ConfigItemCreator {

	private static final int BIG_PATH_NUM = 1000;

	private XDBaseConnection _conn;
	private ConfigTablesFormCreator _formCreator;
	// is it a new Config Item
	private boolean _isNewConfig = false;
	// Contains XDItemSets for the ConfigTables keyed by table prefix
	private Map _itemSetMap;
	private boolean _propPathUpdated;
	// keeps the CIC XDItems whose paths were updated
	private Collection _pathUpdatedCicItems;

	public ConfigItemCreator( XDBaseConnection conn, ConfigTablesFormCreator formCreator ) {
		super();
		_conn = conn;
		_formCreator = formCreator;
	}

	XDItem getCNFItem( ConfigHeader cnfHeader ) throws XDException {
		TableView configInfo = cnfHeader.getConfigInfo();
		XDItemSet xditemset = getCNFItemSet( configInfo.getViewName(), configInfo.getBaseTableName(), configInfo.getViewType() );
		int count = xditemset.getNumberOfRows();
		XDItem cnfItem = null;
		if ( count < 1 ) {
			// Get a new item
			cnfItem = getNewItem( xditemset );
			_isNewConfig = true;
		} else {
			// Use the existing item
			cnfItem = xditemset.getXDItem( 0 );
		}
		return cnfItem;
	}

	XDItemSet getCNFItemSet( String cnfName, String owningClassDBName, String configType ) throws XDException {
		XDForm cnfForm = getFormCreator().getConfigInfoForm();

		// Filter CNF_TABLE based on 1. Config Name 2. Config Owning Class and 3. configType(Default,Detail, free
		// flowed)
		XDFormProperty formName = cnfForm.getXDFormPropertyByDBName( CNFTableColumns.NAME );

		XDFormProperty classId = cnfForm.getXDFormPropertyByDBName( CNFTableColumns.CLS_ID );

		XDFormProperty configTypeProp = cnfForm.getXDFormPropertyByDBName( CNFTableColumns.TYPE );

		formName.setLiteralStringValue( cnfName );
		XDClass ownerClass = XDAPIUtils.getClassByDBName( owningClassDBName, this.getConnection() );

		classId.setPointerValue( ownerClass );

		if ( configType != null ) {
			configTypeProp.setStringValue( configType );
		}
		XDItemSet xditemset = cnfForm.getXDItemSet();
		xditemset.setBatchSize( -1 );
		xditemset.executeQuery();
		return xditemset;

	}

	XDItemSet getCICItemSet() throws XDException {
		XDForm cnfForm = getFormCreator().getConfigInfoForm();
		XDForm cicForm = getFormCreator().getPropertyPathForm();
		cicForm.setCascadeResultMode( null, cnfForm );
		XDItemSet cicItemSet = cicForm.getXDItemSet();
		cicItemSet.setBatchSize( -1 );
		cicItemSet = getCachedItemSet( ConfigConstants.CIC_TABLE, cicItemSet, false );
		if ( !_propPathUpdated ) {
			updatePropPathNumber( cicItemSet );
			_propPathUpdated = true;
			if ( cicItemSet.getNumberOfRows() > 0 ) {
				// force the path value
				cicItemSet.executeEdit();
			}
		}
		return cicItemSet;
	}

	XDItem getCNRItem( TableView subConfig ) throws XDException {
		XDForm cnrForm = getFormCreator().getSubConfigInfoForm();
		XDItem subConfigItem = getSpecifiedConfigItem( cnrForm, subConfig, CNRTableColumns.CNF_ID, false );
		return subConfigItem;
	}

	XDItem getEFFItem( ConfigProp effProp ) throws XDException {
		XDForm effForm = getFormCreator().getEditPropertyForm();
		XDItem effItem = getSpecifiedPropItem( effForm, effProp, "S_EFF_PCP_ID", "S_EFF_CLP_ID" );
		return effItem;
	}

	XDItem getRPFItem( ConfigProp rpfProp ) throws XDException {
		XDForm rpfForm = getFormCreator().getResultPropertyForm();
		XDItem rpfItem = getSpecifiedPropItem( rpfForm, rpfProp, "S_RPF_PCP_ID", "S_RPF_CLP_ID" );
		return rpfItem;
	}

	XDItem getSCHItem( ConfigProp schProp ) throws XDException {
		XDForm schForm = getFormCreator().getSearchPropertyForm();
		XDItem schItem = getSpecifiedPropItem( schForm, schProp, "S_SCH_PCP_ID", "S_SCH_CLP_ID" );
		return schItem;
	}

	XDItem getUGCItem( TableView usrPref, XDObject usrPtr, XDObject grpPtr ) throws XDException {
		XDForm ugcForm = getFormCreator().getUserPreferenceForm();
		if ( usrPref.isGroupConfig() ) {
			ugcForm.getXDFormPropertyByDBName( "S_UGC_PMG_ID" ).setPointerValue( grpPtr );
		} else {
			ugcForm.getXDFormPropertyByDBName( "S_UGC_USR_ID" ).setPointerValue( usrPtr );
		}
		XDItem subConfigItem = getSpecifiedConfigItem( ugcForm, usrPref, "S_UGC_CNF_ID", true );
		return subConfigItem;
	}

	void cleanUpItemSets( boolean isCompoundConfig ) throws XDException {
		if ( !isCompoundConfig ) {
			XDItemSet schItemSet = getCachedItemSet( ConfigConstants.SCH_TABLE, null, false );
			XDItemSet rpfItemSet = getCachedItemSet( ConfigConstants.RPF_TABLE, null, false );
			XDItemSet effItemSet = getCachedItemSet( ConfigConstants.EFF_TABLE, null, false );
			// NOOP items are removed
			removeNoopItems( schItemSet, false );
			removeNoopItems( rpfItemSet, false );
			removeNoopItems( effItemSet, false );
		} else {
			XDItemSet cnrItemSet = getCachedItemSet( ConfigConstants.CNR_TABLE, null, false );
			// Compound Config : NOOP items are marked for delete instead of removed
			removeNoopItems( cnrItemSet, true );
		}
	}

	Collection getPathUpdatedCicItems() {
		return _pathUpdatedCicItems;
	}

	private void updatePropPathNumber( XDItemSet cicItemSet ) throws XDException {
		XDForm cicForm = cicItemSet.getXDForm();
		XDFormProperty pathProp = cicForm.getXDFormPropertyByDBName( CICTableColumns.PTR_PATH );
		int rowCount = cicItemSet.getNumberOfRows();
		XDItem item;
		for ( int i = 0; i < rowCount; i++ ) {
			item = cicItemSet.getXDItem( i );
			addPathUpdatedCicItem( item );
			XDValue pathValue = cicItemSet.getXDValue( i, pathProp );
			int pathNum = BIG_PATH_NUM;
			if ( pathValue != null && !pathValue.isNull() ) {
				pathNum += pathValue.getInt();
			}
			cicItemSet.setXDValue( i, pathProp, new XDValue( pathNum ) );
		}
	}

	private void removeNoopItems( XDItemSet itemset, boolean markForDelete ) throws XDException {
		if ( itemset == null ) {
			return;
		}
		int rows = itemset.getNumberOfRows();
		XDItem item;
		for ( int i = rows - 1; i >= 0; i-- ) {
			item = itemset.getXDItem( i );
			if ( item.getEditOperation() == XDEditOperationENC.NOOP ) {
				if ( markForDelete ) {
					item.setEditOperation( XDEditOperationENC.DELETE );
				} else {
					itemset.removeRow( i );
				}
			}
		}
	}

	private void addPathUpdatedCicItem( XDItem item ) {
		if ( _pathUpdatedCicItems == null ) {
			_pathUpdatedCicItems = new LinkedList();
		}
		_pathUpdatedCicItems.add( item );
	}

	private XDBaseConnection getConnection() {
		return _conn;
	}

	private ConfigTablesFormCreator getFormCreator() {
		return _formCreator;
	}

	private XDItem getNewItem( XDItemSet itemSet ) throws XDException {
		return itemSet.getXDItem( itemSet.insertRowAtEnd() );
	}

	private XDItem getSpecifiedPropItem( XDForm relatedForm, ConfigProp prop, String ptrDBName, String propDBName ) throws XDException {
		// 1. form the form for the CNF table and set the result mode to cascade
		XDForm cnfForm = getFormCreator().getConfigInfoForm();
		relatedForm.setCascadeResultMode( null, cnfForm );

		XDItemSet itemSet = relatedForm.getXDItemSet();
		itemSet.setBatchSize( -1 );
		// 2. Form a key based on the db table name and just return that
		itemSet = getCachedItemSet( ptrDBName, itemSet, false );
		if ( _isNewConfig ) {
			return getNewItem( itemSet );
		}
		int count = itemSet.getNumberOfRows();
		XDItem requiredItem;

		// 3. Get the properties pointed by the prop;; not the prop id;
		// The prop can be a pointer (like S_CNR_CNF_ID) or a
		// string (like S_EFF_NAME)
		prop.getName();
		XDObject property = XDAPIUtils.getXDObjectFromObjId( prop.getID(), this.getConnection() );

		// 4. get the formproperty for the prop
		XDFormProperty formPropName = null;
		if ( prop.isPointer() ) {
			formPropName = relatedForm.getXDFormPropertyByDBName( ptrDBName );
		} else {
			formPropName = relatedForm.getXDFormPropertyByDBName( propDBName );
		}

		String propViewId = prop.getViewSpecificID();
		requiredItem = null;
		for ( int i = 0; i < count; i++ ) {
			XDItem rowItem = itemSet.getXDItem( i );
			// 6. Access the pointer or Use the string Value
			String ptrValue = rowItem.getPointerValue( formPropName ).getObjectID();
			// Check if you have found the required item
			if ( ptrValue != null && ptrValue.equals( property.getObjectID() ) ) {
				// Compare here the viewSpecificIDs also
				if ( propViewId != null && rowItem.getObjectID().equals( propViewId ) ) {
					requiredItem = rowItem;
					break;
				}
			}

		}

		// If a proper item is not found get a new item
		if ( requiredItem == null ) {
			requiredItem = getNewItem( itemSet );
		}
		return requiredItem;
	}

	private XDItem getSpecifiedConfigItem( XDForm relatedForm, TableView tblView, String confPropDBName, boolean returnOneItem ) throws XDException {
		// 1. form the form for the CNF table and set the result mode to cascade
		XDForm cnfForm = getFormCreator().getConfigInfoForm();
		relatedForm.setCascadeResultMode( null, cnfForm );
		XDItemSet xditemSet = relatedForm.getXDItemSet();
		xditemSet.setBatchSize( -1 );
		// 2. Form a key based on the db table name and just return that
		xditemSet = getCachedItemSet( confPropDBName, xditemSet, false );
		int count = xditemSet.getNumberOfRows();
		if ( count > 1 && returnOneItem ) {
			throw new IllegalStateException( "More than 1 item being returned !!!" );
		}
		// 3. get the formproperty for the conf
		XDFormProperty subConfigProp = relatedForm.getXDFormPropertyByDBName( confPropDBName );
		// 4. See if a subconfig row has been created already
		long configId = tblView.getViewId();
		XDItem reqdSubCnfItem = null;
		for ( int i = 0; i < count; i++ ) {
			XDItem subConfigItem = xditemSet.getXDItem( i );
			long objId = Long.parseLong( subConfigItem.getPointerValue( subConfigProp ).getObjectID() );
			if ( objId == configId || returnOneItem ) {
				reqdSubCnfItem = subConfigItem;
				break;
			} else {
				continue;
			}
		}
		// 5. If not found-- get a new subconfig row
		if ( reqdSubCnfItem == null ) {
			reqdSubCnfItem = getNewItem( xditemSet );
		}

		return reqdSubCnfItem;
	}

	private XDItemSet getCachedItemSet( String propDBName, XDItemSet itemSet, boolean markForDelete ) throws XDException {
		if ( _itemSetMap == null ) {
			_itemSetMap = new HashMap();
		}
		// key is the table prefix, e.g. S_SCH, S_RPF, S_EFF, S_CNR, S_UGC
		String key = propDBName.substring( 0, 5 );
		if ( !_itemSetMap.containsKey( key ) && itemSet != null ) {
			if ( !_isNewConfig )
			{
				itemSet.executeQuery();
				itemSet.allItems();
				if ( markForDelete ) {
					itemSet.setEditOperation( XDEditOperationENC.DELETE );
				}
			}
			_itemSetMap.put( key, itemSet );
		}
		return (XDItemSet) _itemSetMap.get( key );
	}

	@SuppressWarnings ( "unused" )
	private void dbg( Object obj ) {
		System.out.println( obj.toString() );
	}
}
