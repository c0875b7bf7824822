package com.i2.explore.jaguar.server.db.util;

import com.i2.explore.jaguar.common.serveriface.DBException;

/**
 * This interface must be implemented by application-specific classes that supply meta model query texts.
 * Methods in this class provide the query text for meta model query numbers. This interface can be implemented
 * to suit the needs of the application: it is possible to store all query text in one file, or multiple files,
 * or dynamically generate the query text from other information.
 */
public interface MetaModelQueryProvider {

/**
 * Get the query text, given its query number.  This method does not
 * perform parameter substitution.
 * @param queryId The number of the meta model query
 * @return the SQL text for this query number. May not be null;
 * throw an exception if the query cannot be found.
 * @throws DBException might occur; implementors
 * should create an appropriate application-specific exception and put the
 * meta-model query ID in the exception text.
 */
   public String getMmqText(int queryId) throws DBException;

}
