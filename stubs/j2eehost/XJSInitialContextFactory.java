/*
 * STAND-IN for the J2EE server's naming service, the host that deploys XJS in production.
 * JMS is ActiveMQ's embedded vm:// broker (the real, served provider): this factory extends ActiveMQ's JNDI
 * factory and adds what the container would bind: the home of the notifier bean (EJBNotifierHome) and a
 * DataSource jdbc/<dblabel> for each DB configuration (used by SHARED connections).
 */
package j2eehost;

import com.i2.explore.jaguar.common.config.DBConfig;
import com.i2.explore.jaguar.common.config.DBConfigStore;
import com.i2.explore.jaguar.server.ejbimp.ejbnotifier.EJBNotifierBean;
import com.i2.explore.jaguar.server.ejbserverintf.EJBNotifier;
import com.i2.explore.jaguar.server.ejbserverintf.EJBNotifierHome;
import com.i2.explore.srmsecure.SRMSecure;

import java.io.File;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Hashtable;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;

import javax.sql.DataSource;

import org.apache.activemq.jndi.ActiveMQInitialContextFactory;
import org.apache.activemq.jndi.ReadOnlyContext;

public class XJSInitialContextFactory extends ActiveMQInitialContextFactory
{
	private static final String XJS_KEY = "rO0ABXNyAB5jb20uc3VuLmNyeXB0by5wcm92aWRlci5ERVNLZXlrNJw12hVomAIAAVsAA2tle" +
			"XQAAltCeHB1cgACW0Ks8xf4BghU4AIAAHhwAAAACCqbvK5i1TIT";

	private static final EJBNotifierHome NOTIFIER_HOME = new EJBNotifierHome()
	{
		public EJBNotifier create()
		{
			return new EJBNotifierBean();
		}
	};

	protected ReadOnlyContext createContext(Hashtable environment, Map<String, Object> data)
	{
		data.put("EJBNotifierHome", NOTIFIER_HOME);
		try
		{
			ResourceBundle xjs = ResourceBundle.getBundle("xjs");
			File dbConfigFile = new File(xjs.getString("SERVER_ROOT"), xjs.getString("DBCONFIG"));
			if (dbConfigFile.exists())
			{
				Vector configs = new DBConfigStore(dbConfigFile.getPath()).getDBConfigs();
				for (int i = 0; i < configs.size(); i++)
				{
					DBConfig config = (DBConfig)configs.elementAt(i);
					data.put("jdbc/" + config._dblabel, new DB2DataSource(config));
				}
			}
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Cannot bind the DB configurations: " + e.getMessage(), e);
		}
		return super.createContext(environment, data);
	}

	/** A DataSource on the DB2 driver for one DB configuration */
	static class DB2DataSource implements DataSource
	{
		DB2DataSource(DBConfig config)
		{
			_config = config;
		}

		public Connection getConnection() throws SQLException
		{
			try
			{
				return getConnection(_config._user, SRMSecure.decrypt(_config._password, XJS_KEY));
			}
			catch (Exception e)
			{
				throw new SQLException("Cannot decrypt the password of " + _config._dblabel, e);
			}
		}

		public Connection getConnection(String user, String password) throws SQLException
		{
			return DriverManager.getConnection("jdbc:db2:" + _config._dbname, user, password);
		}

		public PrintWriter getLogWriter() { return null; }
		public void setLogWriter(PrintWriter out) {}
		public void setLoginTimeout(int seconds) {}
		public int getLoginTimeout() { return 0; }
		public Logger getParentLogger() throws SQLFeatureNotSupportedException { throw new SQLFeatureNotSupportedException(); }
		public <T> T unwrap(Class<T> iface) throws SQLException { throw new SQLException("Not a wrapper"); }
		public boolean isWrapperFor(Class<?> iface) { return false; }

		private DBConfig _config;
	}
}
