/*
 * Base for SQL tree nodes that hold an ordered Vector of child elements. add() sets the child's
 * parent, and toString() joins the children's text. sortChildren() orders the children by
 * position. removeOuterJoin() prunes the tree in three passes: first the joins under the
 * position-3 child, then tables under the position-2 child, then result fields under the
 * position-1 child. The aliases found in the first pass feed the two later ones.
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class SQLComposite extends SQLElement {

    /**
     * Starts with a space and adds a space after each child, so children "A" and "B" give " A B ".
     */
    public String toString() {
        Enumeration c = getChildren();
        String s = " ";
        while (c.hasMoreElements()) {
            SQLElement ele = (SQLElement) c.nextElement();
            s += ele.toString();
            s += " ";
        }

        return s;
    }

    /**
     * The parent is set before the element is appended, so it is in place for anything that walks
     * the tree afterwards.
     */
    public void add(SQLElement element)
            throws SQLBuilderException {
        element.setParent(this);
        _children.addElement(element);
    }

    public void remove(SQLElement element)
            throws SQLBuilderException {

        // Matches with equals(); if the element is not present, an exception is thrown and the
        // list is left unchanged.
        if (!_children.removeElement(element)) {
            throw new SQLBuilderException("Element " + element.toString() + "doesn't exist");
        }
    }

    public Enumeration getChildren() {
        return _children.elements();
    }

    /**
     * Orders the children by their position.
     */
    public void sortChildren() throws SQLBuilderException {
        //for two childs, we need to switch them
        for (int i = 0; i < _children.size(); i++) {
            // Exchange sort: each later child with a lower position is swapped into slot i.
            // Positions [3,1,2] become [1,3,2] and then [1,2,3].
            for (int j = i + 1; j < _children.size(); j++) {
                SQLElement iObj = (SQLElement) _children.elementAt(i);
                SQLElement jObj = (SQLElement) _children.elementAt(j);
                if (iObj.getPosition() > jObj.getPosition()) {
                    // The element at j is removed before the one at i, because j > i; removing i
                    // first would shift j down by one. The two inserts then restore the original
                    // size.
                    _children.removeElementAt(j);
                    _children.removeElementAt(i);
                    _children.insertElementAt(jObj, i);
                    _children.insertElementAt(iObj, j);
                }
            }
        }
    }

    public void removeOuterJoin() throws SQLBuilderException {
        // drop the joins that are not needed, then the tables and result fields whose aliases remain unused
        Hashtable t = null;
        try {
            for (int i = 0; i < _children.size(); i++) {
                SQLElement obj = (SQLElement) _children.elementAt(i);
                if (obj.getPosition() == 3) {
                    // The visitor reports the joins that can go and the table aliases still in
                    // use; only the first position-3 child is processed.
                    CountOptimizeVisitor pVisitor = new CountOptimizeVisitor();
                    obj.accept(pVisitor);
                    t = pVisitor.getRemainTableAlias();
                    Vector tobeRemoveJoin = pVisitor.getToBeRemoveJoin();
                    for (int j = 0; j < tobeRemoveJoin.size(); j++) {
                        SQLElement c = (SQLElement) tobeRemoveJoin.elementAt(j);
                        obj.remove(c);
                    }
                    break;
                }
            }

            for (int i = 0; i < _children.size(); i++) {
                SQLElement obj = (SQLElement) _children.elementAt(i);
                if (obj.getPosition() == 2) {
                    Enumeration aliasEnum = obj.getChildren();
                    Enumeration en = aliasEnum;
                    Vector tobeRemoveTable = new Vector();
                    // Tables to drop are collected first and removed after the enumeration ends,
                    // so the child Vector is not changed while it is being iterated.
                    while (en.hasMoreElements()) {
                        TableName tableName = (TableName) en.nextElement();
                        String alias = tableName.getAlias();
                        // Alias T0 is always kept; Hashtable.contains tests the table's values,
                        // not its keys.
                        if (!alias.equals("T0") && !t.contains(alias)) {
                            tobeRemoveTable.addElement(tableName);
                        }
                    }

                    for (int j = 0; j < tobeRemoveTable.size(); j++) {
                        TableName c = (TableName) tobeRemoveTable.elementAt(j);
                        obj.remove(c);
                    }
                    break;
                }
            }
            for (int i = 0; i < _children.size(); i++) {
                SQLElement obj = (SQLElement) _children.elementAt(i);
                if (obj.getPosition() == 1) {
                    Enumeration aliasEnum = obj.getChildren();
                    Enumeration en = aliasEnum;
                    Vector tobeRemoveTable = new Vector();
                    while (en.hasMoreElements()) {
                        SQLElement resultName = (SQLElement) en.nextElement();
                        String alias = resultName.getTableAlias();
                        // Children without a table alias are always kept; removed entries are cast
                        // to ResultFieldName.
                        if (alias != null) {
                            if (!alias.equals("T0") && !t.contains(alias)) {
                                tobeRemoveTable.addElement(resultName);
                            }
                        }
                    }

                    for (int j = 0; j < tobeRemoveTable.size(); j++) {
                        ResultFieldName c = (ResultFieldName) tobeRemoveTable.elementAt(j);
                        obj.remove(c);
                    }
                    break;
                }
            }
        } catch (XDException e) {
            // Any XDException from the visitor or from child removal is rethrown wrapped as an
            // SQLBuilderException.
            throw new SQLBuilderException(e);
        }

    }

    public boolean isComposite() {
        return true;
    }

    private Vector _children = new Vector();
}
