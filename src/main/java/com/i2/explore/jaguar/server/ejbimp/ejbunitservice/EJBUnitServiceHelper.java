/*
 * Answers unit-of-measure queries for a session from the broker's entity groups. The three list
 * methods go through getAllEntities, which picks a group by a fixed id and copies its entities
 * into a new Vector under a class-wide lock. Lookups for a single unit, a formula or the targets
 * of a base unit query their dedicated groups directly.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbunitservice;

import com.i2.explore.jaguar.common.core.SizedEnumeration;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.entitygroup.EntityGroup;
import com.i2.explore.jaguar.common.entitygroup.EntitySearch;
import com.i2.explore.jaguar.common.uom.FormulaData;
import com.i2.explore.jaguar.common.uom.UomConversionRef;
import com.i2.explore.jaguar.common.uom.UomInfo;
import com.i2.explore.jaguar.server.ejbimp.EJBServiceHelperBase;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Vector;

public class EJBUnitServiceHelper
extends EJBServiceHelperBase {
    public Vector getUnits(EJBSessionInfo sessionInfo) throws XDException {
        return this.getAllEntities(sessionInfo, 3);
    }

    public Vector getFormulas(EJBSessionInfo sessionInfo) throws XDException {
        return this.getAllEntities(sessionInfo, 2);
    }

    public Vector getUnitConversions(EJBSessionInfo sessionInfo) throws XDException {
        return this.getAllEntities(sessionInfo, 4);
    }

    private Vector getAllEntities(EJBSessionInfo sessionInfo, int groupId) throws XDException {
        Vector vector;
        // The class name string serves as a lock shared by all instances of this helper.
        String lock = this.getClass().getName();
        synchronized (lock) {
            Vector cnvToRet;
            EntityGroup group = this.getBroker(sessionInfo).getEntityGroups().getGroup(groupId);
            // A missing group or a null enumeration both yield an empty Vector, so the list
            // methods never return null.
            if (group == null) {
                return new Vector();
            }
            SizedEnumeration enumeration = group.getAllEntities();
            if (enumeration == null) {
                cnvToRet = new Vector();
                return cnvToRet;
            }
            cnvToRet = this.enumToVector(enumeration);
            vector = cnvToRet;
        }
        return vector;
    }

    private Vector enumToVector(SizedEnumeration enumeration) {
        // Presized from the enumeration's reported size, and the elements keep enumeration order.
        Vector vector = new Vector(enumeration.size());
        while (enumeration.hasMoreElements()) {
            vector.addElement(enumeration.nextElement());
        }
        return vector;
    }

    private Vector gatherTargetIds(Vector uomConvVector) {
        Vector idVector = new Vector(uomConvVector.size());
        Enumeration en = uomConvVector.elements();
        while (en.hasMoreElements()) {
            // Each element must be a UomConversionRef or the cast throws ClassCastException, and
            // the ids are boxed as Long in input order.
            UomConversionRef uomConv = (UomConversionRef)en.nextElement();
            Long id = new Long(uomConv._targetId);
            idVector.addElement(id);
        }
        return idVector;
    }

    public UomInfo getUnit(EJBSessionInfo sessionInfo, long uomId) throws XDException {
        EntityGroup uomGroup = this.getBroker(sessionInfo).getEntityGroups().getUomInfoGroup();
        // The search is built from 0 and the id as a Long, the same form getTargetUnits uses
        // against the conversion group.
        EntitySearch search = new EntitySearch(0, new Long(uomId));
        return (UomInfo)uomGroup.findEntity(search);
    }

    public FormulaData getFormula(EJBSessionInfo sessionInfo, long baseId, long targetId) throws XDException {
        FormulaData fd = this.getBroker(sessionInfo).getEntityGroups().getFormulaData(baseId, targetId);
        return fd;
    }

    public Vector getTargetUnits(EJBSessionInfo sessionInfo, long baseUomId) throws XDException {
        EntityGroup uomConvGroup = this.getBroker(sessionInfo).getEntityGroups().getUomConvGroup();
        EntitySearch search = new EntitySearch(0, new Long(baseUomId));
        Vector uomConvVec = uomConvGroup.findCollection(search);
        // A null result from findCollection becomes an empty Vector. Otherwise the result holds
        // the target ids of the matching conversions, so conversions to units 7 and 9 give [7, 9].
        Vector displayIdVec = uomConvVec == null ? new Vector() : this.gatherTargetIds(uomConvVec);
        return displayIdVec;
    }
}
