/*
 * Looks up cached custom functions by keys built from an aspect class name, a Java class name and
 * an execution order. Single lookups build a full key from three search values, while collection
 * searches take the ordered range of entries sharing one aspect class name.
 */
package com.i2.explore.jaguar.server.db.entity;

import com.i2.explore.jaguar.common.core.OrderedDictionary;
import com.i2.explore.jaguar.common.entity.EntityKey;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.entitygroup.EntitySearch;
import com.i2.explore.jaguar.common.serveriface.BrokerProvider;
import com.i2.explore.jaguar.server.cfapiimp.XDCFClassMetamodel;

import java.util.Enumeration;
import java.util.Vector;

public class ClassCustomFuncCache extends CustomFuncCache {
    public EntityKey getOrderKey() {
        return XDCFClassMetamodel._methods.getPrimaryKeyMember();
    }

    /**
     * searchValues must hold a String, a String and an Integer in that order; a null order throws
     * NullPointerException at intValue.
     */
    protected Object findEntity2(Object[] searchValues, EntitySearch.RelatedInfo searchInfo) {
        String aspectClsName = (String) searchValues[0];
        String javaClassName = (String) searchValues[1];
        Integer execOrder = (Integer) searchValues[2];
        XDCFClassMetamodel searchVal = new XDCFClassMetamodel(aspectClsName, javaClassName, execOrder.intValue());
        Object lookup = _customFuncList.get(searchVal);
        return lookup;
    }

    protected Vector findCollection2(EntitySearch searchSpec) {
        // Only a search on exactly one key member, member 8, is answered; any other shape returns
        // null.
        if ((searchSpec._keyMembers.length == 1) &&
                (searchSpec._keyMembers[0] == 8)) {
            String aspectClass = (String) searchSpec._keyValues[0];
            // The bounds fix the aspect class and span every execution order from
            // Integer.MIN_VALUE to Integer.MAX_VALUE.
            XDCFClassMetamodel low = new XDCFClassMetamodel(aspectClass, null, Integer.MIN_VALUE);
            XDCFClassMetamodel high = new XDCFClassMetamodel(aspectClass, null, Integer.MAX_VALUE);
            OrderedDictionary range = _customFuncList.getRange(low, high);
            if (range == null)
                return null;
            else {
                // Copies entries in the range's own order.
                Vector rangeVec = new Vector(range.size());
                Enumeration rangeElems = range.orderedElements();
                while (rangeElems.hasMoreElements())
                    rangeVec.addElement(rangeElems.nextElement());
                return rangeVec;
            }
        }
        return null;

    }

    public ClassCustomFuncCache(final BrokerProvider brProv, final EntityGroupList egl,
                                final int customFuncGroupId) {
        super(brProv, egl, customFuncGroupId);
    }
}
