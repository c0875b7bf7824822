/*
 * Holds the rows of a form as a Vector of XDItemImp and fills it by one of three query modes
 * chosen in executeQuery. Cascade mode loads the items related along the form's relation path, and
 * union mode merges the form's query with each union form's query by object id. Paged mode keeps
 * _queryTree, _nextStart and _moreRows to carry the running query between executeQuery,
 * getNextPage and allItems. Every query runs a deep copy of a LinkField tree through the query
 * service. Row calls delegate to the items, edits go to XDEditRunner, and after setFixed the calls
 * that check the flag throw instead of changing rows or querying.
 */
package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.ejbintf.QueryService;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDValue;
import com.i2.explore.xdapi.XDVirtualPointer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The items of a form. Queries run the form's field tree through the query
 * service one page (batch) at a time; a related form in cascade result mode
 * gets the items related to those of its main form.
 */
public class XDItemSetImp implements XDItemSet
{
    XDItemSetImp(XDFormImp form)
    {
        _form = form;
    }

    public XDForm getXDForm()
    {
        return _form;
    }

    /**
     * Fixes the rows: no row can be added or removed and no query run anymore.
     */
    public void setFixed() throws XDException
    {
        // Only insertRow, removeRow, removeAllRows, removeDeletedRows, executeQuery and
        // getNextPage check this flag; value setters and edits still work.
        _fixed = true;
    }

    public void setBatchSize(int batchSize)
    {
        // A size of zero or less makes executeQuery load every page at once, with PAGE_SIZE rows
        // per query.
        _batchSize = batchSize;
    }

    public int executeQuery() throws XDException
    {
        checkNotFixed();
        // The state of the previous query is cleared first, so getNextPage after a cascade or
        // union query returns 0.
        _items.removeAllElements();
        _queryTree = null;
        _moreRows = false;
        if (_form.isCascadeResultMode())
        {
            addNew(queryCascade(), new Hashtable());
        }
        else if (_form.getUnionForms().size() > 0)
        {
            // One seen table is shared by all union queries, so an object that several queries
            // return keeps the item of the first query that returned it.
            Hashtable seen = new Hashtable();
            addNew(queryAll(_form.createQueryTree()), seen);
            Vector unions = _form.getUnionForms();
            for (int i = 0; i < unions.size(); i++)
                addNew(queryAll(((XDFormImp) unions.elementAt(i)).createQueryTree()), seen);
        }
        else
        {
            _queryTree = _form.createQueryTree();
            // Example: batch size 50 with 120 matching rows loads rows 0 to 49 and leaves
            // _moreRows true; getNextPage then replaces them with rows 50 to 99.
            fetchPage(0);
            while (_batchSize <= 0 && _moreRows)
                fetchPage(_nextStart);
        }
        return _items.size();
    }

    public int getNextPage() throws XDException
    {
        checkNotFixed();
        _items.removeAllElements();
        // Without a paged query, or after the last page, nothing is fetched and the set stays
        // empty.
        if (_queryTree == null || !_moreRows)
        {
            _moreRows = false;
            return 0;
        }
        fetchPage(_nextStart);
        return _items.size();
    }

    public void allItems() throws XDException
    {
        // Appends all remaining pages to the rows already held, unlike getNextPage, which replaces
        // them; it does nothing after a cascade or union query.
        while (_queryTree != null && _moreRows)
            fetchPage(_nextStart);
    }

    public int getTotalItemCount() throws XDException
    {
        if (_form.isCascadeResultMode() || _form.getUnionForms().size() > 0)
            return _items.size();
        // The count runs on a fresh query tree, so it counts all matching rows, not the rows
        // loaded.
        return getQueryService().getCount(_form.getTableName(), _form.createQueryTree());
    }

    public int getNumberOfRows()
    {
        return _items.size();
    }

    public XDItem getXDItem(int row) throws XDException
    {
        return item(row);
    }

    public XDVirtualPointer getXDVirtualPointer(int row) throws XDException
    {
        return item(row).getXDVirtualPointer();
    }

    public XDValue getXDValue(int row, XDFormProperty prop) throws XDException
    {
        return item(row).getXDValue(prop);
    }

    public void setXDValue(int row, XDFormProperty prop, XDValue value) throws XDException
    {
        item(row).setXDValue(prop, value);
    }

    public void setStringValue(int row, XDFormProperty prop, String value) throws XDException
    {
        item(row).setStringValue(prop, value);
    }

    public void setStringValue(XDFormProperty prop, String value) throws XDException
    {
        for (int i = 0; i < _items.size(); i++)
            item(i).setStringValue(prop, value);
    }

    public void insertRow(int row) throws XDException
    {
        checkNotFixed();
        // row may equal the row count, which appends; new rows have no object id and the INSERT
        // operation.
        if (row < 0 || row > _items.size())
            throw new XDException("Cannot insert row " + row + " in " + _items.size() + " rows");
        _items.insertElementAt(new XDItemImp(_form, null, null, XDEditOperationENC.INSERT), row);
    }

    public void insertRowAtBeginning() throws XDException
    {
        insertRow(0);
    }

    public int insertRowAtEnd() throws XDException
    {
        int row = _items.size();
        insertRow(row);
        return row;
    }

    public void removeRow(int row) throws XDException
    {
        checkNotFixed();
        // Called for its bounds check, which throws before anything is removed.
        item(row);
        _items.removeElementAt(row);
    }

    public void removeAllRows() throws XDException
    {
        checkNotFixed();
        _items.removeAllElements();
        _queryTree = null;
        _moreRows = false;
    }

    public void removeDeletedRows() throws XDException
    {
        checkNotFixed();
        // Runs backwards, so removing a row does not shift the rows still to be checked.
        for (int i = _items.size() - 1; i >= 0; i--)
        {
            if (item(i).getEditStatus() == XDEditStatusENC.DELETED)
                _items.removeElementAt(i);
        }
    }

    public void revertRow() throws XDException
    {
        for (int i = 0; i < _items.size(); i++)
        {
            XDItemImp item = item(i);
            item.revertAllValues();
            // Rows without an object id keep their operation, so an inserted row stays an insert.
            if (!item.isNullID())
                item.setEditOperation(XDEditOperationENC.NOOP);
        }
    }

    public void setEditOperation(XDEditOperationENC operation) throws XDException
    {
        for (int i = 0; i < _items.size(); i++)
            item(i).setEditOperation(operation);
    }

    public boolean executeEdit() throws XDException
    {
        _form.getConnectionImp().checkEditable();
        // The runner gets a copy of the row list, not _items itself.
        return XDEditRunner.run(_form, new Vector(_items));
    }

    public boolean executeCompoundEdit() throws XDException
    {
        _form.getConnectionImp().checkEditable();
        Vector items = new Vector();
        // The main form's items come first, then each related form's items, depth first.
        collectItems(_form, items);
        return XDEditRunner.run(_form, items);
    }

    public XDEditStatusENC getEditStatus(int row) throws XDException
    {
        return item(row).getEditStatus();
    }

    public XDException getEditXDException(int row) throws XDException
    {
        return item(row).getEditXDException();
    }

    public String getEditMessage(int row) throws XDException
    {
        return item(row).getEditMessage();
    }

    /**
     * Returns the items (rows) of the set.
     */
    Vector getItems()
    {
        return _items;
    }

    /**
     * Reads the values of the item with the given object id (the other search
     * values of the form left out), or null when there is no such item.
     */
    String[] fetchValues(String objectId) throws XDException
    {
        LinkField tree = _form.createQueryTree(_form.getIdProperty(), objectId, true);
        // At most one row is requested, and the form reads it in the same layout as the rows of
        // any other query.
        QueryResult result = runQuery(tree, 0, 1);
        if (result.rowsize() == 0)
            return null;
        return _form.readValues(result, 0);
    }

    // the items of form and of its related forms, main items first
    private static void collectItems(XDFormImp form, Vector items)
    {
        items.addAll(form.getItemSet().getItems());
        Vector related = form.getRelatedForms();
        for (int i = 0; i < related.size(); i++)
            collectItems((XDFormImp) related.elementAt(i), items);
    }

    // appends one page of the running query
    private void fetchPage(int start) throws XDException
    {
        // Example: batch size 0 queries 500 rows per page, so 1200 rows give pages of 500, 500 and
        // 200, and the short last page ends the paging.
        int size = _batchSize > 0 ? _batchSize : PAGE_SIZE;
        QueryResult result = runQuery(_queryTree, start, size);
        int rows = result.rowsize();
        for (int row = 0; row < rows; row++)
            _items.addElement(new XDItemImp(_form, _form.readObjectId(result, row), _form.readValues(result, row),
                XDEditOperationENC.NOOP));
        _nextStart = start + rows;
        // A full page leaves _moreRows true even when no rows remain, so the next fetch can return
        // 0 rows, and only that ends the paging.
        _moreRows = rows >= size;
    }

    // all items of the query of tree
    private Vector queryAll(LinkField tree) throws XDException
    {
        Vector items = new Vector();
        // Fetches pages of PAGE_SIZE rows until a short one; 1000 rows take three queries, and the
        // last returns none.
        for (int start = 0;; start += PAGE_SIZE)
        {
            QueryResult result = runQuery(tree, start, PAGE_SIZE);
            int rows = result.rowsize();
            for (int row = 0; row < rows; row++)
                items.addElement(new XDItemImp(_form, _form.readObjectId(result, row), _form.readValues(result, row),
                    XDEditOperationENC.NOOP));
            if (rows < PAGE_SIZE)
                return items;
        }
    }

    private QueryResult runQuery(LinkField tree, int start, int size) throws XDException
    {
        // the query service changes the tree it runs: it gets a copy
        return getQueryService().executeQuery(_form.getTableName(), (LinkField) tree.deepClone(), start, size, -1);
    }

    private QueryService getQueryService() throws XDException
    {
        return _form.getConnectionImp().getAppConnection().getQueryService();
    }

    /*
     * The items related to the cascade objects (or to the items of the main
     * form) along the relation path of the form: the intermediate hops are
     * followed in SQL, the last one by a query of the form per object.
     */
    private Vector queryCascade() throws XDException
    {
        XDRelationPathImp path = _form.getRelationPath();
        // A form without a path, or with zero hops, cannot be cascaded.
        if (path == null || path.getHopCount() == 0)
            throw new XDException(_form + " is not related to another form");
        Vector ids = new Vector();
        XDObject[] objects = _form.getCascadeObjects();
        // Given cascade objects take precedence over the main form's items; null objects, and
        // objects or items without an id, are skipped.
        if (objects != null)
        {
            for (int i = 0; i < objects.length; i++)
            {
                String id = objects[i] == null ? null : objects[i].getObjectID();
                if (id != null)
                    ids.addElement(id);
            }
        }
        else
        {
            Vector mainItems = _form.getCascadeMainForm().getItemSet().getItems();
            for (int i = 0; i < mainItems.size(); i++)
            {
                String id = ((XDItemImp) mainItems.elementAt(i)).getObjectID();
                if (id != null)
                    ids.addElement(id);
            }
        }
        int hops = path.getHopCount();
        // Hops 1 to hops-1 are followed in SQL. The loop stops as soon as no ids remain, and then
        // no query of the form runs.
        for (int h = 1; h < hops && ids.size() > 0; h++)
            ids = followHop(path.getNode(h), ids);
        if (ids.size() == 0)
            return new Vector();

        XDRelationPathImp.Node last = path.getNode(hops);
        XDFormPropertyImp searchProp;
        // A forward last hop is also followed in SQL, and the ids it reaches are searched as this
        // form's object ids; a backward last hop searches this form's copy of the pointer property
        // for each id.
        if (last.isForward())
        {
            ids = followHop(last, ids);
            searchProp = _form.getIdProperty();
        }
        else
        {
            searchProp = _form.findSameProperty(last.getPointer());
            if (searchProp == null)
                throw new XDException(_form + " has no property " + last.getPointer().getDBName());
        }
        Vector items = new Vector();
        Hashtable seen = new Hashtable();
        // One query runs per id. An object found through several ids is kept once, in the order
        // first found, while every item without an id is kept.
        for (int i = 0; i < ids.size(); i++)
        {
            Vector found = queryAll(_form.createQueryTree(searchProp, (String) ids.elementAt(i), false));
            for (int k = 0; k < found.size(); k++)
            {
                XDItemImp item = (XDItemImp) found.elementAt(k);
                if (item.getObjectID() == null || seen.put(item.getObjectID(), item) == null)
                    items.addElement(item);
            }
        }
        return items;
    }

    // the object ids reached from ids by the hop of node
    private Vector followHop(XDRelationPathImp.Node node, Vector ids) throws XDException
    {
        if (ids.size() == 0)
            return new Vector();
        XDFormPropertyImp pointer = node.getPointer();
        String table = pointer.getOwnerTable();
        // The pointer's owner table is used when set, else the table of the pointer's form.
        if (table == null)
            table = pointer.getForm().getTableName();
        StringBuffer in = new StringBuffer();
        for (int i = 0; i < ids.size(); i++)
        {
            String id = (String) ids.elementAt(i);
            try
            {
                // Each id must parse as a long, or the whole hop fails before any SQL is built;
                // for example, ids 12 and 7 give IN (12,7).
                Long.parseLong(id);
            }
            catch (NumberFormatException e)
            {
                throw new XDException("Bad object id: " + id);
            }
            in.append(i == 0 ? "" : ",").append(id);
        }
        String sql;
        // A forward hop reads the pointer column of the rows with those ids; a backward hop reads
        // the ids of the rows whose pointer column holds one of them.
        if (node.isForward())
            sql = "SELECT " + pointer.getDBName() + " FROM " + table + " WHERE OBJ_ID IN (" + in + ")";
        else
            sql = "SELECT OBJ_ID FROM " + table + " WHERE " + pointer.getDBName() + " IN (" + in + ")";
        XDStatementItemSetImp rows = new XDStatementItemSetImp(_form.getConnectionImp(), sql);
        rows.setBatchSize(-1);
        rows.executeQuery();
        Vector result = new Vector();
        for (int i = 0; i < rows.getNumberOfRows(); i++)
        {
            String id = rows.getStringValue(i, 0);
            // Null ids are dropped, and duplicates are kept once, in first-seen order.
            if (id != null && !result.contains(id))
                result.addElement(id);
        }
        return result;
    }

    // adds the items not seen yet (by object id)
    private void addNew(Vector items, Hashtable seen)
    {
        for (int i = 0; i < items.size(); i++)
        {
            XDItemImp item = (XDItemImp) items.elementAt(i);
            // Hashtable.put returns the previous entry, so only the first item per object id is
            // added; items without an id are always added.
            if (item.getObjectID() == null || seen.put(item.getObjectID(), item) == null)
                _items.addElement(item);
        }
    }

    private XDItemImp item(int row) throws XDException
    {
        // Every row access goes through this bounds check, which gives an XDException rather than
        // an array index error.
        if (row < 0 || row >= _items.size())
            throw new XDException("No row " + row + " in the " + _items.size() + " rows of " + _form);
        return (XDItemImp) _items.elementAt(row);
    }

    private void checkNotFixed() throws XDException
    {
        if (_fixed)
            throw new XDException("The rows of " + _form + " are fixed");
    }

    /**
     * Rows per page until setBatchSize changes it.
     */
    private static final int DEFAULT_BATCH_SIZE = 50;
    /**
     * Rows per query when everything is loaded: in queryAll, and when the batch size is zero or
     * less.
     */
    private static final int PAGE_SIZE = 500;

    private XDFormImp _form;
    private Vector _items = new Vector();
    private int _batchSize = DEFAULT_BATCH_SIZE;
    /**
     * Tree of the paged query; it is null after a cascade or union query or after removeAllRows,
     * which stops getNextPage and allItems.
     */
    private LinkField _queryTree = null;
    /**
     * Start row of the next page, which equals the number of rows fetched so far in the paged
     * query.
     */
    private int _nextStart = 0;
    /**
     * True when the last page fetched was full.
     */
    private boolean _moreRows = false;
    private boolean _fixed = false;
}
