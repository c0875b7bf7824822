package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDStatement;
import com.i2.explore.xdapi.XDStatementItemSet;

/**
 * A SQL statement run on the broker of the session: updates directly,
 * queries through the query service.
 */
class XDStatementImp implements XDStatement
{
    XDStatementImp(XDBaseConnectionImp conn)
    {
        _conn = conn;
    }

    public void setSQL(String sql)
    {
        _sql = sql;
    }

    /**
     * Runs the SQL as an update; it is committed at once unless it is part of
     * a running edit (custom functions) or the session commits by hand.
     */
    public void executeUpdate() throws XDException
    {
        checkSQL();
        _conn.checkEditable();
        EJBSessionInfo session = _conn.getSession();
        DBBroker broker = _conn.getBroker();
        broker.update(_sql);
        if (!session.isCFActive() && !session.isManualMode())
            broker.commit();
    }

    public XDStatementItemSet getXDStatementItemSet() throws XDException
    {
        checkSQL();
        return new XDStatementItemSetImp(_conn, _sql);
    }

    private void checkSQL() throws XDException
    {
        if (_sql == null || _sql.trim().length() == 0)
            throw new XDException("No SQL set in the statement");
    }

    private XDBaseConnectionImp _conn;
    private String _sql = null;
}
