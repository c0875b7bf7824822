/*
 * Builds the vendor-specific DBBroker for a database configuration. createBroker compares the
 * config's vendor string with the constants below to choose an Oracle, Informix or DB2 broker, and
 * passes the shared metadata, view and image caches to that broker's constructor. It then attaches
 * the edit and expression caches through setters.
 */
package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.config.DBConfig;
import com.i2.explore.jaguar.common.core.ServerLog;

public class BrokerCreator
{
    
    public BrokerCreator()    
    {
        _ejbMode = false;
    }
    
    /**
       This is used to create a broker object of the correct server type.
    */
    public DBBroker createBroker( DBConfig dbconfig, boolean forceDedicated, 
                                     MetaDataCacheBusiness cache, 
                                     ViewCacheBusiness     viewCache,
                                     EditCacheBusiness     editCache,
                                     ExpressionCacheBusiness exprCache,
                                     ImageFileCacheBusiness tmpImgCache )
    {
        if (ServerLog._show._pool)
            ServerLog.info( "Creating broker:\n" +
                            "  dbconfig = " + dbconfig._dbname + 
                            ", " + dbconfig._startingClass + "\n" +
                            "  cache = " + cache );
        DBBroker broker = null;
        
        // Vendor matching is exact and case-sensitive, so "Oracle" or any string without a branch
        // here, SYBASE included, reaches the IllegalArgumentException. A null vendor throws
        // NullPointerException at this line.
        if ( dbconfig._vendor.equals( ORACLE ) )
            broker = new AspectOracleBroker( dbconfig, forceDedicated, cache, viewCache, tmpImgCache );
        else if ( dbconfig._vendor.equals( INFORMIX ) )
            broker = new AspectInformixBroker( dbconfig, forceDedicated, cache, viewCache, tmpImgCache );
        else if ( dbconfig._vendor.equals ( DB2 ) )
            broker = new AspectDB2Broker( dbconfig, forceDedicated, cache, viewCache, tmpImgCache );
        else 
            {
                throw new IllegalArgumentException( "Illegal vendor: " + dbconfig._vendor );
            }
        // The edit and expression caches are not constructor arguments, so they are set after
        // construction on whichever broker was built.
        broker.setEditCache(editCache);
        broker.setExpressionCache(exprCache);
        return broker;
    }
    
    public static final String ORACLE = "oracle";
    public static final String INFORMIX = "informix";
    public static final String SYBASE = "sybase";
    public static final String DB2 = "db2";
    
    public boolean _ejbMode;
}
