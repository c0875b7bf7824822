/*
 * Builds a table tree whose entity source is derived from the table-info group of the given group
 * list, picking one TableInfo through a visitor. Without a class filter the visitor keeps the
 * first parentless TableInfo it sees. With a filter, a TableInfo whose label equals the filter
 * replaces whatever was kept. getSource and getDepend give the parent class this source and a
 * single dependency on that same table-info group.
 */
package com.i2.explore.jaguar.server.db.entity;

import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.jaguar.common.entitygroup.AllEntityVisitor;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.entitygroup.EntityMemberId;
import com.i2.explore.jaguar.common.entitygroup.EntitySource;
import com.i2.explore.jaguar.common.entitygroup.EntitySourceDerivedExt;
import com.i2.explore.jaguar.common.entitygroup.TableTree;
import com.i2.explore.jaguar.common.serveriface.BrokerProvider;
import com.i2.explore.xdapi.XDException;

public class AspectTableTree extends TableTree {
    public AspectTableTree(int _type, BrokerProvider brProv, EntityGroupList egl, String classFilter) {
        super(_type, brProv, egl);
        this._classFilter = classFilter;

        // The visitor is built from the constructor argument, so which TableInfo gets picked is
        // fixed at construction.
        _source = new EntitySourceDerivedExt(egl.getTableInfoGroup(), getTableInfoVisitor(classFilter));

        // There is exactly one dependency, on the table-info group, which is the same group the
        // source reads from.
        _depend = new EntityMemberId[1];
        _depend[0] = new EntityMemberId(egl.getTableInfoGroup());
    }

    public String toString() {
        return "Aspect table tree: filter = " + _classFilter;
    }

    private AllEntityVisitor getTableInfoVisitor(String classFilter) {
        if (classFilter == null) {
            return new AllEntityVisitor() {
                public String toString() {
                    return "Visit all TableInfos, no filter";
                }

                public void visitEntity(Entity entity)
                        throws XDException {
                    TableInfo child = (TableInfo) entity; // Assume that there is only one top-level TableInfo
                    // A parentless TableInfo is kept only while nothing is kept yet, so any later
                    // parentless TableInfo is ignored.
                    if (child.getParent() == null && _tableInfoVector.size() == 0)
                        _tableInfoVector.addElement(child);
                }

                public void afterVisit()
                        throws XDException {
                }
            };
        }
        else {
            return new AllEntityVisitor() {
                public String toString() {
                    return "Visit all TableInfos, applying filter " + classFilter;
                }

                public void visitEntity(Entity entity)
                        throws XDException {
                    TableInfo child = (TableInfo) entity; // Assume that there is only one top-level TableInfo
                    if (child.getParent() == null && _tableInfoVector.size() == 0) {
                        _tableInfoVector.addElement(child);
                    }
                    // A label match clears and replaces the kept entry, so it wins over the
                    // parentless one whichever is visited first. If several labels match, the last
                    // one visited is kept. With no match, the first parentless TableInfo stays.
                    if (child.getLabel() != null && child.getLabel().equals(classFilter)) {
                        _tableInfoVector.removeAllElements();
                        _tableInfoVector.addElement(child);
                    }
                }

                public void afterVisit()
                        throws XDException {
                }
            };
        }
    }

    private String _classFilter = null;
    private EntityMemberId[] _depend = null;
    private EntitySource _source = null;

    protected EntitySource getSource() {
        return _source;
    }

    protected EntityMemberId[] getDepend() {
        return _depend;
    }
}
