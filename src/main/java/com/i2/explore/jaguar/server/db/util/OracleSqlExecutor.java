package com.i2.explore.jaguar.server.db.util;

import com.i2.explore.jaguar.common.serveriface.SqlExecutor;

/**
 * Interface for performing operations on a database for the Oracle dialect of SQL.
 * <p/>
 * This interface is application-independent, and can be used by any
 * application. All of its methods are application-independent. 
 * Implementation classes for this interface may include optimizations for
 * the particular database implementation.
 */
public interface OracleSqlExecutor extends SqlExecutor { }
