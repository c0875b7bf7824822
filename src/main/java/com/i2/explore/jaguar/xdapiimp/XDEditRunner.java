/*
 * Sends the pending edits of a set of items to the session's edit service and records a status on
 * each item. run sorts items into deletes and other edits, then edits in rounds: in each round
 * only items whose virtual-pointer targets already have an object id go. edit cuts each round into
 * runs of the same form and operation, and editGroup turns one run into a single EditData call and
 * maps its row statuses back onto the items. runCascade first grows a unit from one item through
 * the related forms, then calls run on that unit. The waiting table, shared across these calls,
 * holds the items whose edit has not yet finished.
 */
package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.EditData;
import com.i2.explore.jaguar.common.ejbintf.EditService;
import com.i2.explore.util.ErrorInfo;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDVirtualPointer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs the pending edits of items through the edit service: deletes first
 * (the items listed last first), then inserts and modifications in the order
 * their virtual pointers need (an item waits until the items it points at
 * have an object id).
 */
final class XDEditRunner
{
    /**
     * Only static methods are used, so no instance is ever made.
     */
    private XDEditRunner()
    {
    }

    /**
     * Edits the items with the edit modes of form; returns true when every
     * pending edit succeeded.
     */
    static boolean run(XDFormImp modes, Vector items) throws XDException
    {
        // pending holds inserts and modifications still to schedule, deletes holds the deletes,
        // and waiting holds every item whose edit has not finished.
        Vector pending = new Vector();
        Vector deletes = new Vector();
        Hashtable waiting = new Hashtable();
        for (int i = 0; i < items.size(); i++)
        {
            XDItemImp item = (XDItemImp) items.elementAt(i);
            XDEditOperationENC op = item.getEditOperation();
            if (op == null || op == XDEditOperationENC.NOOP)
                continue;
            // Clears any status left from an earlier run, so each item ends this run with a fresh
            // result.
            item.setEditResult(null, null, null);
            waiting.put(item, item);
            // Putting each delete at index 0 reverses the list, so [D1, D2, D3] is sent as D3, D2,
            // D1.
            if (op == XDEditOperationENC.DELETE)
                deletes.insertElementAt(item, 0);
            else
                pending.addElement(item);
        }

        boolean ok = true;
        if (deletes.size() > 0)
        {
            ok = edit(modes, deletes, waiting);
        }
        // Each pass runs one round; after a failure, further rounds run only when the form's mode
        // continues on error.
        while (pending.size() > 0 && (ok || modes.isContinueOnError()))
        {
            Vector ready = new Vector();
            // Walks backward so removeElementAt leaves earlier indexes valid. Putting each ready
            // item at index 0 keeps the original order: for pending [A, B], with B pointing at A,
            // which has no id yet, B waits and only A goes this round.
            for (int i = pending.size() - 1; i >= 0; i--)
            {
                XDItemImp item = (XDItemImp) pending.elementAt(i);
                int state = targetState(item, waiting);
                if (state == WAIT)
                    continue;
                pending.removeElementAt(i);
                // FAILED means a target has no object id and is no longer waiting, because its
                // edit has finished without giving it one.
                if (state == READY)
                {
                    ready.insertElementAt(item, 0);
                }
                else
                {
                    waiting.remove(item);
                    item.setEditResult(XDEditStatusENC.FAILED, new XDEditException.VirtualPointerTargetFailure(),
                        "An item this item points at was not inserted.");
                    ok = false;
                }
            }
            // Stops when nothing can go, for example two items that point at each other; they stay
            // in pending and are cancelled below.
            if (ready.size() == 0)
                break;
            if (!edit(modes, ready, waiting))
                ok = false;
        }
        // Whatever is still pending was never sent, either because of a stop on error or because
        // the items were stuck waiting.
        for (int i = 0; i < pending.size(); i++)
        {
            XDItemImp item = (XDItemImp) pending.elementAt(i);
            item.setEditResult(XDEditStatusENC.CANCELLED, new XDEditException.EditCancelledException(),
                "The edit of the item was not run.");
            ok = false;
        }
        return ok;
    }

    /**
     * Edits item and the items of the related forms of its form that point
     * at it (its cascade unit).
     */
    static boolean runCascade(XDItemImp item) throws XDException
    {
        Vector unit = new Vector();
        unit.addElement(item);
        Vector cascade = new Vector();
        collectCascade(item.getForm(), unit, cascade);
        // The list holds the related items only; the main item itself is not in it.
        item.setCascadeEditList(cascade);
        boolean ok = run(item.getForm(), unit);
        // Without this, a main item that was edited fine would look successful even though an item
        // in its unit failed.
        if (!ok && item.getEditStatus() != XDEditStatusENC.FAILED && item.getEditStatus() != XDEditStatusENC.CANCELLED)
        {
            item.setEditResult(XDEditStatusENC.FAILED, new XDEditException.CascadeRelatedItemFailure(
                "The editing of an item of this main item's cascade unit failed."), "A related item failed.");
        }
        return ok;
    }

    // adds to unit (and cascade) the pending items of the related forms that point into unit
    private static void collectCascade(XDFormImp form, Vector unit, Vector cascade)
    {
        Vector related = form.getRelatedForms();
        for (int f = 0; f < related.size(); f++)
        {
            XDFormImp relForm = (XDFormImp) related.elementAt(f);
            Vector items = relForm.getItemSet().getItems();
            for (int i = 0; i < items.size(); i++)
            {
                XDItemImp item = (XDItemImp) items.elementAt(i);
                XDEditOperationENC op = item.getEditOperation();
                if (op == null || op == XDEditOperationENC.NOOP || unit.contains(item))
                    continue;
                if (pointsInto(item, unit))
                {
                    unit.addElement(item);
                    cascade.addElement(item);
                }
            }
            // Recursing means forms related to related forms are searched too, against a unit that
            // keeps growing.
            collectCascade(relForm, unit, cascade);
        }
    }

    private static boolean pointsInto(XDItemImp item, Vector unit)
    {
        int n = item.getForm().getAllProperties().size();
        for (int i = 0; i < n; i++)
        {
            XDVirtualPointer vp = item.getVirtualPointer(i);
            if (vp != null && unit.contains(vp.getXDItem()))
                return true;
        }
        return false;
    }

    // whether the items item points at are inserted (READY), still to be (WAIT) or failed (FAILED)
    private static int targetState(XDItemImp item, Hashtable waiting) throws XDException
    {
        // Checks every property's pointer: one target that has finished without an id returns
        // FAILED at once, while WAIT is kept only until all pointers are checked.
        int state = READY;
        int n = item.getForm().getAllProperties().size();
        for (int i = 0; i < n; i++)
        {
            XDVirtualPointer vp = item.getVirtualPointer(i);
            // A target that already has an object id, or a property with no pointer, puts no
            // condition on this item.
            if (vp == null || vp.getXDItem().getObjectID() != null)
                continue;
            if (waiting.containsKey(vp.getXDItem()))
                state = WAIT;
            else
                return FAILED;
        }
        return state;
    }

    // edits items, grouped in runs of the same form and operation
    private static boolean edit(XDFormImp modes, Vector items, Hashtable waiting) throws XDException
    {
        boolean ok = true;
        int start = 0;
        while (start < items.size())
        {
            XDItemImp first = (XDItemImp) items.elementAt(start);
            int end = start + 1;
            while (end < items.size())
            {
                XDItemImp next = (XDItemImp) items.elementAt(end);
                if (next.getForm() != first.getForm() || next.getEditOperation() != first.getEditOperation())
                    break;
                end++;
            }
            // Only neighbouring items are grouped: [A ins, A ins, B ins, A ins] gives three
            // groups, of sizes 2, 1 and 1.
            Vector group = new Vector(items.subList(start, end));
            if (!editGroup(modes, first.getForm(), first.getEditOperation(), group))
                ok = false;
            // Items leave waiting whether they succeeded or not, so targetState can tell finished
            // targets from ones still to run.
            for (int i = 0; i < group.size(); i++)
                waiting.remove(group.elementAt(i));
            start = end;
            // Without continue on error, the items of the later groups are cancelled and also
            // dropped from waiting.
            if (!ok && !modes.isContinueOnError())
            {
                for (int i = start; i < items.size(); i++)
                {
                    XDItemImp item = (XDItemImp) items.elementAt(i);
                    waiting.remove(item);
                    item.setEditResult(XDEditStatusENC.CANCELLED, new XDEditException.EditCancelledException(),
                        "The edit of the item was not run.");
                }
                break;
            }
        }
        return ok;
    }

    // edits the items of one form with one operation as one EditData
    private static boolean editGroup(XDFormImp modes, XDFormImp form, XDEditOperationENC op, Vector items)
        throws XDException
    {
        int opCode;
        if (op == XDEditOperationENC.INSERT)
            opCode = 1;
        else if (op == XDEditOperationENC.MODIFY)
            opCode = 2;
        else if (op == XDEditOperationENC.INSERTORMODIFY)
            opCode = 3;
        else if (op == XDEditOperationENC.DELETE)
            opCode = 4;
        else
        {
            failAll(items, new XDEditException("Invalid edit operation: " + op));
            return false;
        }

        EditData result;
        try
        {
            Vector columns = form.getEditColumns();
            // One EditData row per item, in the order of items; statuses are read back by the same
            // row index.
            EditData data = new EditData(columns, items.size(), opCode, true);
            String classId = form.getBaseXDClass().getObjectID();
            for (int row = 0; row < items.size(); row++)
            {
                XDItemImp item = (XDItemImp) items.elementAt(row);
                String objectId = item.getObjectID();
                // the class of an insert, or where the edit service finds the item by its primary keys
                if (classId != null && (opCode == 1 || opCode == 3 || objectId == null))
                    data.setClassId(row, classId);
                // Inserts never send an object id; the other operations send it whenever the item
                // has one.
                if (opCode != 1 && objectId != null)
                    data.setObjectId(row, objectId);
                for (int c = 0; c < columns.size(); c++)
                {
                    int p = form.getEditColumnProperty(c);
                    // A negative index means the edit column has no form property, so the column
                    // is left unset.
                    if (p < 0)
                        continue;
                    String value = item.getValue(p);
                    boolean send;
                    // Insert sends non-null values; insert-or-modify also sends modified values
                    // that became null; modify sends modified values, plus non-null primary keys
                    // when there is no object id; delete sends only those primary keys.
                    if (opCode == 1)
                        send = value != null;
                    else if (opCode == 3)
                        send = value != null || item.isModified(p);
                    else if (opCode == 2)
                        send = item.isModified(p) || (objectId == null && value != null
                            && ((XDFormPropertyImp) form.getAllProperties().elementAt(p)).isPrimaryKey());
                    else
                        send = objectId == null && value != null
                            && ((XDFormPropertyImp) form.getAllProperties().elementAt(p)).isPrimaryKey();
                    if (send)
                        data.setValue(row, c, value);
                }
            }
            EditService service = form.getConnectionImp().getAppConnection().getEditService();
            result = service.executeEdit(data, modes.createEditOptions());
            // With no result back, the statuses are read from the request data itself.
            if (result == null)
                result = data;
        }
        catch (XDException e)
        {
            failAll(items, e);
            return false;
        }

        boolean ok = true;
        for (int row = 0; row < items.size(); row++)
        {
            XDItemImp item = (XDItemImp) items.elementAt(row);
            int status = result.getStatus(row);
            // Statuses 1, 2, 3 and 7 count as success: 1 is an insert, 3 a delete, and 2 and 7
            // both count as a modify.
            if (status == 1 || status == 2 || status == 3 || status == 7)
            {
                XDEditStatusENC done = status == 1 ? XDEditStatusENC.INSERTED
                    : status == 3 ? XDEditStatusENC.DELETED : XDEditStatusENC.MODIFIED;
                String objectId = result.getObjectId(row);
                // The returned object id is kept only in object-id return mode or when the item
                // already had an id; otherwise editDone gets null.
                item.editDone(form.isObjectIDReturnMode() || item.getObjectID() != null ? objectId : null);
                item.setEditResult(done, null, null);
                // Values are fetched again only in data-return mode, and never for deleted items
                // or items with a null id.
                if (form.isDataReturnMode() && done != XDEditStatusENC.DELETED && !item.isNullID())
                    item.fetchValues();
            }
            else
            {
                ok = false;
                ErrorInfo info = result.getErrorInfo(row);
                String message = info == null ? "The edit failed." : info.getMessage();
                Object original = info == null ? null : info.getOriginalEx();
                XDException ex = original instanceof XDException ? (XDException) original
                    : new XDEditException(message);
                // Status 4 marks the item failed and any other unsuccessful status marks it
                // cancelled; the service's own XDException is reused when it gave one.
                item.setEditResult(status == 4 ? XDEditStatusENC.FAILED : XDEditStatusENC.CANCELLED, ex, message);
            }
        }
        return ok;
    }

    private static void failAll(Vector items, XDException e)
    {
        for (int i = 0; i < items.size(); i++)
            ((XDItemImp) items.elementAt(i)).setEditResult(XDEditStatusENC.FAILED, e, e.getMessage());
    }

    /**
     * Results of targetState, checked only against each other.
     */
    private static final int READY = 0;
    private static final int WAIT = 1;
    private static final int FAILED = 2;
}
