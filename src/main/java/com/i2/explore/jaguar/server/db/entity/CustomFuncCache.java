/*
 * Caches the entities of one custom function group in an ordered list, storing each
 * XDCFMetamodelImp as both key and value. The EntityCache hooks add entries, reset the list, look
 * one up by Java class name and execution order, and list them all in key order. Collection
 * searches are not answered here.
 */
package com.i2.explore.jaguar.server.db.entity;

import com.i2.explore.jaguar.common.core.OrderedSetupList;
import com.i2.explore.jaguar.common.entity.EntityKey;
import com.i2.explore.jaguar.common.entity.EntityStringIntIdValue;
import com.i2.explore.jaguar.common.entitygroup.EntityCache;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.entitygroup.EntitySearch;
import com.i2.explore.jaguar.common.serveriface.BrokerProvider;
import com.i2.explore.jaguar.server.cfapiimp.XDCFMetamodelImp;

import java.util.Enumeration;
import java.util.Vector;

public class CustomFuncCache extends EntityCache {


    public CustomFuncCache(final BrokerProvider brProv, final EntityGroupList egl,
                           final int customFuncGroupId) {
        super(brProv, egl, egl.getGroup(customFuncGroupId));
    }

    protected void addData2(Object data){
        XDCFMetamodelImp prop = (XDCFMetamodelImp) data;
        _customFuncList.put(prop, prop);
    }

    protected void clearData2() {
        // Replaces the list instead of emptying it, so an Enumeration taken earlier from
        // getAllEntities2 keeps walking the old list.
        _customFuncList = new OrderedSetupList();
    }

    public EntityKey getOrderKey() {
        return XDCFMetamodelImp.PRIMARY_KEY;
    }

    protected Object findEntity2(Object[] searchValues, EntitySearch.RelatedInfo searchInfo) {
        // searchValues must hold a String followed by an Integer, and that pair becomes the probe
        // key for the list.
        String javaClassName = (String) searchValues[0];
        Integer execOrder = (Integer) searchValues[1];
        EntityStringIntIdValue searchVal = new EntityStringIntIdValue(javaClassName, execOrder);
        Object lookup = _customFuncList.get(searchVal);
        return lookup;
    }

    protected Vector findCollection2(EntitySearch searchSpec) {
        return null;
    }

    protected Enumeration getAllEntities2() {
        return _customFuncList.orderedElements();
    }

    protected int size2() {
        return _customFuncList.size();
    }

    protected OrderedSetupList _customFuncList = new OrderedSetupList();
}
