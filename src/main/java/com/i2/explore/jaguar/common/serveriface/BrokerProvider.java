package com.i2.explore.jaguar.common.serveriface;

/**
 * Gives the SQL executor (database broker) that loads server data.
 */
public interface BrokerProvider
{
    /** @return the executor */
    SqlExecutor getSqlExecutor() throws DBException;
}
