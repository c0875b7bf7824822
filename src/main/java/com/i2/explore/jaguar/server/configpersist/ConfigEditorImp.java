/*
 * Writes a configuration into the configuration tables through a ConfigItemFiller. editConfig
 * chooses the compound or simple path, and each one creates the CNF row first. It then adds a CIC
 * row plus a search, result, edit or CNR row for each property or sub-configuration, and a UGC row
 * last, before executeEdit runs. deleteConfig passes the name, owning class and type straight to
 * the filler. The connection, locale, filler and per-window path fillers are instance state shared
 * between calls.
 */
package com.i2.explore.jaguar.server.configpersist;

import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.server.fieldtreeprocessor.ConfigHeader;
import com.i2.explore.jaguar.server.fieldtreeprocessor.ConfigProp;
import com.i2.explore.jaguar.server.fieldtreeprocessor.SubConfig;
import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConfigEditorImp implements ConfigEditor {

    /**
     * Keys for _fillersTable, one per window kind, so search, result and edit properties each
     * share a separate CIC pointer.
     */
    private static final String SEARCH_FILLER = "searchFiller";
    private static final String RESULT_FILLER = "resultFiller";
    private static final String EDIT_FILLER = "editFiller";
    private LocaleInfo _localeInfo;
    private Map _fillersTable;
    /**
     * Created on first use from the connection and locale held at that moment, and reused
     * afterwards.
     */
    private ConfigItemFiller _itemFiller;
    private XDBaseConnection _xdconn;

    /**
     * Hands out the CIC pointer for a property. Cross-class properties get a new CIC row from
     * their config paths every time, while the other properties of one window kind share a single
     * row.
     */
    private class PropPathFiller {

        private PointerValue addPropertyPathValue( String className, ConfigProp prop, ConfigItemFiller itemFiller, PointerValue cnfPtr ) throws XDException {
            PointerValue ptrCic = null;
            if ( prop.isCrossClass() ) {
                ptrCic = itemFiller.fillCICValues( prop.getConfigPaths(), cnfPtr );
            } else {
                // Built only once per filler, from the first non-cross-class property's type. For
                // example, two plain search properties of types A and B both point at the row made
                // for A.
                if ( simpleCicPtr == null ) {
                    simpleCicPtr = itemFiller.fillCICValues( className, prop.getType(), cnfPtr );
                }
                ptrCic = simpleCicPtr;
            }
            return ptrCic;
        }

        private boolean simplePathAdded = false;
        private PointerValue simpleCicPtr;

    }

    /**
     * Both fields must be set before getItemFiller runs, because that call builds the filler from
     * them the first time.
     */
    public boolean editConfig( ConfigHeader cnfHeader, XDBaseConnection xdconn, LocaleInfo locale ) throws XDException {
        _xdconn = xdconn;
        _localeInfo = locale;

        if ( cnfHeader.getConfigInfo().isCompound() ) {
            editCompoundConfig( cnfHeader );
        } else {
            editSimpleConfig( cnfHeader );
        }

        // Runs after all the fill calls above, and its boolean is returned unchanged.
        return getItemFiller().executeEdit();
    }

    /**
     * Only the connection is updated here. If this is the first call, the filler is built with
     * whatever locale the instance already holds.
     */
    public boolean deleteConfig( String configName, String owningClassDBName, String configType, XDBaseConnection xdconn ) throws XDException {
        _xdconn = xdconn;
        return getItemFiller().executeDelete( configName, owningClassDBName, configType );
    }

    void editSimpleConfig( ConfigHeader cnfHeader ) throws XDException {
        ConfigItemFiller itemFiller = getItemFiller();

        // lookup an item in the CNF_TABLE for this configId
        PointerValue cnfPtr = itemFiller.fillCNFValues( cnfHeader );

        String className = cnfHeader.getConfigInfo().getOwnerTableName();

        // get all the properties
        List props = cnfHeader.getConfigProps();
        Iterator propItr = props.iterator();
        while ( propItr.hasNext() ) {
            ConfigProp prop = (ConfigProp) propItr.next();

            PointerValue ptrCic;
            // Checked in search, result, edit order, so a property matching several kinds is
            // written once, for the first match. A property matching none adds no rows.
            if ( prop.isSearchType() ) {
                PropPathFiller ppf = getPathFiller( SEARCH_FILLER );
                ptrCic = ppf.addPropertyPathValue( className, prop, itemFiller, cnfPtr );

                // create an S_SCH_TABLE item
                itemFiller.fillSCHValues( prop, ptrCic );

            } else if ( prop.isResultType() ) {
                PropPathFiller ppf = getPathFiller( RESULT_FILLER );
                ptrCic = ppf.addPropertyPathValue( className, prop, itemFiller, cnfPtr );

                // create an S_RPF_TABLE item
                itemFiller.fillRPFValues( prop, ptrCic );

            } else if ( prop.isEditType() ) {
                PropPathFiller ppf = getPathFiller( EDIT_FILLER );
                ptrCic = ppf.addPropertyPathValue( className, prop, itemFiller, cnfPtr );

                // Create an S_EFF_CLASS item
                itemFiller.fillEFFValues( prop, ptrCic );

            }
        }

        // fill the UGC Table
        itemFiller.fillUGCItem( cnfHeader, cnfPtr );
    }

    void editCompoundConfig( ConfigHeader cnfHeader ) throws XDException {

        ConfigItemFiller itemFiller = getItemFiller();

        // lookup an item in the CNF_TABLE for this configId
        PointerValue cnfPtr = itemFiller.fillCNFValues( cnfHeader );

        // Cnr for the Main Config
        itemFiller.fillCNRValues( cnfHeader, cnfPtr );

        // we have a compound config, check for subconfigs
        List subConfigs = cnfHeader.getSubConfigs();
        // A null or empty list skips the loop, leaving only the CNF, main CNR and UGC rows.
        if ( subConfigs != null && subConfigs.size() > 0 ) {
            // we have sub configs; create a child config for each
            Iterator subCnfsItr = subConfigs.iterator();
            SubConfig subCnf;
            PointerValue ptrCic;
            while ( subCnfsItr.hasNext() ) {
                subCnf = (SubConfig) subCnfsItr.next();

                // lookup the item in the CIC_TABLE for this sub config path
                ptrCic = itemFiller.fillCICValues( subCnf.getPaths(), cnfPtr );

                // fill CNR Table
                itemFiller.fillCNRValues( subCnf, ptrCic, cnfPtr );
            }
        }

        itemFiller.fillUGCItem( cnfHeader, cnfPtr );
    }

    private ConfigItemFiller getItemFiller() {
        if ( _itemFiller == null ) {
            _itemFiller = new ConfigItemFiller( getXDConnection(), _localeInfo );
        }

        return _itemFiller;
    }

    private XDBaseConnection getXDConnection() {
        return _xdconn;
    }

    /**
     * Creates the map and each filler lazily. They live as long as this instance, so their cached
     * CIC pointers carry over to later editConfig calls.
     */
    private PropPathFiller getPathFiller( String fillerType ) {
        if ( _fillersTable == null ) {
            _fillersTable = new HashMap();
        }
        if ( !_fillersTable.containsKey( fillerType ) ) {
            _fillersTable.put( fillerType, new PropPathFiller() );
        }

        return (PropPathFiller) _fillersTable.get( fillerType );
    }

}
