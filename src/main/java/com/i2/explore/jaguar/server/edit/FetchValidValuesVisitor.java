/*
 * Attaches lists of enumerated valid values to fields during a walk of a field tree. Each list
 * comes from the broker's edit cache, or from the broker's own lookup when the cache has none.
 * visitField acts only on fields that meet three conditions: VALID_VALUE_TYPE is E
 * (case-insensitive), a value is set (for a composite, any subordinate with EDIT_VALUE_SPECIFIED)
 * and no enum data is attached yet. Links are passed over, and a composite is handled as a field
 * in its own right. The broker and the base table given at construction serve every visit, and the
 * base table forms part of the cache key.
 */
package com.i2.explore.jaguar.server.edit;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.db.EditCacheBusiness;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Vector;

public class FetchValidValuesVisitor extends FieldVisitorWithoutLocale {
    private static final java.lang.String FETCH_EVV_TAG = "FetchEVV";

    private DBBroker _broker;
    /**
     * Base table of the edit; together with the owner table and the column name it makes the
     * three-part cache key.
     */
    private String _baseTable;

    public FetchValidValuesVisitor(DBBroker broker, String baseTable) {
        _broker = broker;
        _baseTable = baseTable;
    }

    public boolean visitField(Field field) throws XDException {
        if(ServerLog._show._edit) {
            ServerLog.info(FETCH_EVV_TAG, "FetchValidValuesVisitor visiting field " +
                              field.getProperty("NAME"));
        }
        String vvType = field.getProperty("VALID_VALUE_TYPE");
        // A null type and any type other than E skip the field: "e" goes on, while "N" returns at
        // once.
        if(vvType == null || !vvType.equalsIgnoreCase("E")) {
            if(ServerLog._show._edit) {
                ServerLog.info(FETCH_EVV_TAG, "Returning, vvType was " + vvType);
            }
            return true;
        }
        if(!hasValueSet(field)) {
            if(ServerLog._show._edit) {
                ServerLog.info(FETCH_EVV_TAG, "Returning, value not set.");
            }
            return true;
        }
        // Enum data already on the field is kept, so visiting the same field again does no second
        // lookup.
        if(field.getEnumData() == null) {
            String colName = field.getProperty("NAME");
            String ownerTable = field.getProperty("OWNER_TABLE");
            Vector enums = getCachedEnumValidValues(colName, ownerTable, _baseTable);
            field.setEnumData(enums);
        }
        return true;
    }

    public boolean visitLink(LinkField link) throws XDException {
        return true;
    }

    public int visitComposite(CompositeField composite) throws XDException {
        // The composite is checked as one field, and hasValueSet then looks through its
        // subordinates.
        visitField(composite);
        return 1;
    }

    /**
     * A plain field answers with its own EDIT_VALUE_SPECIFIED flag. A composite is true as soon as
     * one subordinate has that flag, and false when none does or it has no subordinates.
     */
    private boolean hasValueSet(Field field) throws XDException {
        if(!field.isComposite()) {
            return field.isSetTrue("EDIT_VALUE_SPECIFIED");
        }
        boolean valuesSet = false;
        CompositeField composite = (CompositeField) field;
        Enumeration subordElems = composite.getSubordinateElems();
        while(subordElems.hasMoreElements()) {
            Field subord = (Field) subordElems.nextElement();
            if(subord.isSetTrue("EDIT_VALUE_SPECIFIED")) {
                valuesSet = true;
                break;
            }
        }
        return valuesSet;
    }

    private Vector getCachedEnumValidValues(String colName, String colOwnerTable, String baseTable) throws XDException {
        EditCacheBusiness editCache = _broker.getEditCache();
        Vector retVal = editCache.getEnumValidValues(baseTable, colOwnerTable, colName);
        // A null from the cache counts as a miss. The fetched list is then saved under the same
        // base, owner and column key, so the next visit for that key hits the cache. The broker
        // call takes the key parts in the reverse order of the cache calls.
        if(retVal == null) {
            if(ServerLog._show._edit) {
                ServerLog.info(FETCH_EVV_TAG, "EVV Cache Miss for  " + baseTable + "::" + colOwnerTable + "::" + colName);
            }
            retVal = _broker.getEnumValidValues(colName, colOwnerTable, baseTable);
            editCache.saveEnumValidValues(baseTable, colOwnerTable, colName, retVal);
        }
        else {
            if(ServerLog._show._edit) {
                ServerLog.info(FETCH_EVV_TAG,
                                  "EVV Cache Hit for  " + baseTable + "::" + colOwnerTable + "::" +
                                      colName);
            }
        }
        return retVal;
    }
}
