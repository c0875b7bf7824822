/*
 * Wraps a TableInfo from the metadata cache as an XDClass. Parents and children are resolved
 * through the connection's class lookup, so its class cache can supply them. Forms are built on
 * field trees fetched through the session's query service. Those trees are kept in _trees only
 * while the connection has metamodel caching on, and each form is given the deepClone of a tree
 * rather than the stored tree. Identity is the table name: equals, hashCode, toString and
 * isSubclassOf all use it.
 */
package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.dbdata.TableView;
import com.i2.explore.jaguar.common.dbdata.ViewInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.db.ExpressionCacheBusiness;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormDescriptor;
import com.i2.explore.xdapi.XDFormOptions;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDRelationPath;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A class of the metamodel, read from the metadata cache (TableInfo). Its
 * forms are built from the field trees of the query service.
 */
class XDClassImp implements XDClass
{
    XDClassImp(XDBaseConnectionImp conn, TableInfo table)
    {
        _conn = conn;
        _table = table;
    }

    public String getObjectID()
    {
        // The id is the table id as a decimal string, the form the connection's
        // getMetamodelXDObject parses with Long.parseLong.
        return Integer.toString(_table.getId());
    }

    public XDObject getMetamodelXDObject()
    {
        return this;
    }

    public String getDBName()
    {
        return _table.getTableName();
    }

    public String getLabel()
    {
        return _table.getLabel();
    }

    public String getType()
    {
        return _table.getType();
    }

    public XDClass getParent() throws XDException
    {
        TableInfo parent = _table.getParent();
        if (parent == null)
            return null;
        // Goes through the connection so the parent comes from its class cache when caching is on.
        return _conn.getXDClassByDBName(parent.getTableName());
    }

    public XDClass[] getChildren() throws XDException
    {
        Vector children = _table.getChildren();
        // A table without a child list yields an empty array, never null.
        if (children == null)
            return new XDClass[0];
        XDClass[] result = new XDClass[children.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = _conn.getXDClassByDBName(((TableInfo) children.elementAt(i)).getTableName());
        return result;
    }

    public boolean isBottomClass()
    {
        return !_table.hasChildren();
    }

    public boolean isSubclassOf(XDClass cls) throws XDException
    {
        if (cls == null)
            return false;
        String name = cls.getDBName();
        // Walks up from this table itself, so a class is a subclass of itself; if B is the parent
        // of A, A.isSubclassOf(B) is true and B.isSubclassOf(A) is false.
        for (TableInfo t = _table; t != null; t = t.getParent())
        {
            if (t.getTableName().equals(name))
                return true;
        }
        return false;
    }

    public XDForm getDefaultXDForm() throws XDException
    {
        // Built on the DETAIL edit tree but typed SEARCH, with hidden properties not exposed.
        return createEditForm(DETAIL, XDFormTypeENC.SEARCH, false);
    }

    public XDForm getDetailXDForm() throws XDException
    {
        return createEditForm(DETAIL, XDFormTypeENC.EDIT, false);
    }

    public XDForm getDetailEditXDForm() throws XDException
    {
        return getDetailEditXDForm(_conn.getXDFormOptions());
    }

    public XDForm getDetailEditXDForm(boolean exposeHidden) throws XDException
    {
        return createEditForm(DETAIL, XDFormTypeENC.EDIT, exposeHidden);
    }

    public XDForm getDetailEditXDForm(XDFormOptions options) throws XDException
    {
        // Null options mean hidden properties stay hidden.
        return createEditForm(DETAIL, XDFormTypeENC.EDIT, options != null && options.isExposeHiddenProperties());
    }

    public XDForm getXDForm(XDFormDescriptor descriptor) throws XDException
    {
        // An edit descriptor uses only its view name and ignores its owner table; every other form
        // type becomes a query form.
        if (descriptor.getFormType() == XDFormTypeENC.EDIT)
            return createEditForm(descriptor.getViewName(), XDFormTypeENC.EDIT, false);
        return createQueryForm(descriptor.getOwnerTable(), descriptor.getViewName());
    }

    public XDForm getXDFormByName(String formName) throws XDException
    {
        return createQueryForm(getDBName(), formName);
    }

    public XDFormDescriptor[] getXDFormDescriptors(XDFormTypeENC formType) throws XDException
    {
        boolean isEdit = formType == XDFormTypeENC.EDIT;
        EJBSessionInfo session = _conn.getSession();
        Vector views = _conn.getBroker().getViews(session.getUserId(), getDBName(), isEdit ? "O" : "V", isEdit, null,
            session.isBaseConfigurationAccessChecking());
        // A null view list from the broker gives an empty array; each descriptor carries the form
        // type that was asked for.
        int n = views == null ? 0 : views.size();
        XDFormDescriptor[] result = new XDFormDescriptor[n];
        for (int i = 0; i < n; i++)
        {
            TableView view = (TableView) views.elementAt(i);
            result[i] = new XDFormDescriptor(view.getViewName(), view.getOwnerTableName(), formType);
        }
        return result;
    }

    public XDRelationPath getInitialXDRelationPath()
    {
        return new XDRelationPathImp(this);
    }

    public void invalidateExpressionCache() throws XDException
    {
        ExpressionCacheBusiness cache = _conn.getBroker().getExpressionCache();
        // Does nothing when the broker has no expression cache.
        if (cache != null)
            cache.removeExpressionsForTable(getDBName());
    }

    public boolean equals(Object obj)
    {
        // Two instances for the same table are equal even when they come from different
        // connections, and hashCode agrees with this.
        return obj instanceof XDClassImp && getDBName().equals(((XDClassImp) obj).getDBName());
    }

    public int hashCode()
    {
        return getDBName().hashCode();
    }

    public String toString()
    {
        return getDBName();
    }

    /**
     * Creates a form on the edit field tree of the configuration viewName.
     */
    private XDFormImp createEditForm(String viewName, XDFormTypeENC formType, boolean exposeHidden) throws XDException
    {
        // The key holds the view and the exposeHidden flag, as in "O:DETAIL:true", so trees with
        // and without hidden properties are stored apart; the "O:" prefix keeps them apart from
        // query trees.
        String key = "O:" + viewName + ":" + exposeHidden;
        LinkField tree = (LinkField) _trees.get(key);
        if (tree == null)
        {
            // The edit tree is fetched without pseudo primary keys and without merged base class
            // properties.
            FormOptions options = new FormOptions();
            options._fetchPseudoPKs = false;
            options._mergeBaseClassProps = false;
            options._exposeHiddenProperties = exposeHidden;
            tree = _conn.getAppConnection().getQueryService().getEditFieldTree(getDBName(), viewName, options);
            // When no tree is found, the exception is thrown before anything is stored.
            if (tree == null)
                throw new XDException("No form " + viewName + " for class " + getDBName());
            // The lookup above does not check the flag, so trees stored earlier are still used
            // after caching is turned off.
            if (_conn.isMetamodelCaching())
                _trees.put(key, tree);
        }
        return new XDFormImp(_conn, this, (LinkField) tree.deepClone(), formType, viewName, exposeHidden);
    }

    /**
     * Creates a form on the query field tree of the configuration viewName.
     */
    private XDFormImp createQueryForm(String ownerTable, String viewName) throws XDException
    {
        // String concatenation turns a null owner into "null", so a null owner and this class's
        // own name are stored under different keys even though both fetch the same view.
        String key = "V:" + ownerTable + ":" + viewName;
        LinkField tree = (LinkField) _trees.get(key);
        if (tree == null)
        {
            ViewInfo view = _conn.getAppConnection().getQueryService().getViewInfo(getDBName(),
                ownerTable == null ? getDBName() : ownerTable, viewName);
            // Fails when there is no view or the view has no base field.
            if (view == null || view.getBaseField() == null)
                throw new XDException("No form " + viewName + " for class " + getDBName());
            tree = view.getBaseField();
            if (_conn.isMetamodelCaching())
                _trees.put(key, tree);
        }
        // Query forms are always SEARCH and never expose hidden properties.
        return new XDFormImp(_conn, this, (LinkField) tree.deepClone(), XDFormTypeENC.SEARCH, viewName, false);
    }

    private static final String DETAIL = "DETAIL";

    private XDBaseConnectionImp _conn;
    private TableInfo _table;
    /**
     * Field trees of this class by key, shared by every form it creates.
     */
    private Hashtable _trees = new Hashtable();
}
