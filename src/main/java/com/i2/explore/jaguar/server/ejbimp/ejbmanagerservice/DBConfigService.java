package com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice;

import com.i2.explore.jaguar.common.config.DBConfig;
import com.i2.explore.jaguar.common.config.DBConfigException;
import com.i2.explore.jaguar.common.config.DBConfigStore;
import com.i2.explore.jaguar.common.core.ConfigException;
import com.i2.explore.jaguar.common.core.ConfigIOException;
import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.jaguar.common.text.PasswordException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

/**
 * The database list. Contains a vector of DBConfig objects.
 */
public class DBConfigService
{
	/**
	 * DBConfigService Constructor.
	 * 
	 * @param dbConfigPath
	 *          The absolute path to the Exploreconfig file.
	 */
	public DBConfigService(String dbConfigPath, String metaQueryDir)
			throws ConfigException
	{
		_dbConfigPath = dbConfigPath;
		_metaQueryDir = metaQueryDir;
		// Now read the DBCONFIG file db config contents.
		readDBConfig();
	}


	public DBConfigService(Vector dbConfigList, String dbConfigPath,
			String metaQueryDir) throws ConfigException
	{
		_dbConfigList = dbConfigList;
		_dbConfigPath = dbConfigPath;
		_metaQueryDir = metaQueryDir;

		DBConfig config = null;
	}


	/**
	 * Gets a single DB config.
	 * 
	 * @param dblabel
	 *          The label used to find db config.
	 * @see DBConfig
	 * @return The DB Config corresponding to the given label, null if not found.
	 */
	public DBConfig getDBConfig(String dblabel) throws ConfigException
	{
		// Iterate and find which dbconfig of the matching label.
		DBConfig dbconfig = null;
		DBConfig tmp = null;
		for(int i = 0; i < _dbConfigList.size(); i++)
		{
			tmp = (DBConfig) _dbConfigList.elementAt(i);
			if(tmp._dblabel.equals(dblabel))
			{
				dbconfig = tmp;
				break;
			}
		}
		return dbconfig;
	}


	/**
	 * Gets the list of DB configs.
	 * 
	 * @see DBConfig
	 */
	public Vector getDBConfigList() throws ConfigException
	{
		return _dbConfigList;
	}


	public DBConfigStore getDBConfigStore() throws ConfigException
	{
		if(_dbConfigStore == null)
		{
			if(_dbConfigPath == null || _dbConfigPath.equals(""))
			{
				return null;
			}

			File file = new File(_dbConfigPath);
			if( !file.exists())
			{
				try
				{
					FileWriter fout = new FileWriter(_dbConfigPath);
					fout.close();
				}
				catch(IOException e)
				{
					throw new ConfigIOException(e);
				}
			}
			_dbConfigStore = new DBConfigStore(_dbConfigPath);
		}
		return _dbConfigStore;
	}


	/**
	 * Delete the database configuration given by the label.
	 * 
	 * @param dblabel
	 *          The label used to delete db config.
	 */
	public synchronized boolean deleteDBConfig(String dblabel)
			throws ConfigException
	{
		getDBConfigStore();

		_dbConfigStore.delete(dblabel);
		_dbConfigList = null; // clearout the list.
		if( !readDBConfig()) // read the config contents again.
		{
			return false;
		}
		return true;
	}


	/**
	 * Saves the given DB configuration.
	 */
	public synchronized boolean saveDBConfig(DBConfig dbconfig, boolean bReorder)
			throws ConfigException, DBConfigException
	{
		try
		{
			getDBConfigStore();
			_dbConfigStore.save(dbconfig, bReorder);
			_dbConfigList = null; // clearout the List.
			if( !readDBConfig()) // read data from dbconfig store.
			{
				return false;
			}
		}
		catch(PasswordException e)
		{
			ServerLog.errorLog("saveDBConfig(): Password error"
					+ StringUtils.NEWLINE + "  " + e);
			throw new DBConfigException(e.getMessage());
		}
		return true;
	}


	/**
	 * Changes DB configuration.
	 */
	public synchronized boolean changeDBConfig(DBConfig dbconfig,
			boolean bReorder) throws ConfigException
	{
		try
		{
			getDBConfigStore();
			_dbConfigStore.replace(dbconfig, bReorder);
			_dbConfigList = null; // clearout the List.
			if( !readDBConfig()) // read data from dbconfig store.
			{
				return false;
			}
		}
		catch(PasswordException e)
		{
			ServerLog.errorLog("saveDBConfig(): Password error"
					+ StringUtils.NEWLINE + "  " + e);
			throw new ConfigException(e.getMessage());
		}
		catch(DBConfigException e)
		{
			throw new ConfigException(e.getMessage());
		}
		return true;
	}


	/*
	 * Remove the DBconfig from the list only without updating/saving it.
	 */
	public boolean deleteConfig(String dbLabel)
	{
		if(_dbConfigList == null)
		{
			return true;
		}
		int dbCfgIndex = -1;
		DBConfig tmp = null;
		for(int i = 0; i < _dbConfigList.size(); i++)
		{
			tmp = (DBConfig) _dbConfigList.elementAt(i);
			if(tmp._dblabel.equals(dbLabel))
			{
				dbCfgIndex = i;
				break;
			}
		}
		if(dbCfgIndex > -1)
		{
			_dbConfigList.removeElementAt(dbCfgIndex);
		}
		return true;
	}


	/*
	 * Update/Insert the DBconfig in the list without updating/saving it.
	 */
	public boolean updateDBConfig(DBConfig config)
	{
		if(_dbConfigList == null)
		{
			return true;
		}
		int dbCfgIndex = -1;
		DBConfig tmp = null;
		String dbLabel = config._dblabel;
		for(int i = 0; i < _dbConfigList.size(); i++)
		{
			tmp = (DBConfig) _dbConfigList.elementAt(i);
			if(tmp._dblabel.equals(dbLabel))
			{
				dbCfgIndex = i;
				break;
			}
		}
		if(dbCfgIndex > -1)
		{
			_dbConfigList.set(dbCfgIndex, config);
		}
		else
		{
			_dbConfigList.add(config);
		}

		return true;
	}


	/**
	 * Reads the DB configs from the config store and prefixes each meta query
	 * file with the meta query directory.
	 */
	private boolean readDBConfig() throws ConfigException
	{
		if( !getConfigStore()) // Gets the DBConfig file path information.
		{
			return false;
		}

		// Get the db config list from the store.
		_dbConfigList = _dbConfigStore.getDBConfigs();
		if(_dbConfigList != null)
		{
			// Prepend our metadata path with all db config file path now.
			DBConfig config = null;
			for(int i = 0; i < _dbConfigList.size(); i++)
			{
				config = (DBConfig) _dbConfigList.elementAt(i);
				config._metaQueryFile = _metaQueryDir + "/"
						+ config._metaQueryFile;
			}
			return true;
		}
		return true;
	}


	private boolean getConfigStore() throws ConfigException
	{
		if(_dbConfigPath == null || _dbConfigPath.equals(""))
		{
			return false;
		}
		File file = new File(_dbConfigPath);
		if( !file.exists())
		{
			try
			{
				FileWriter fout = new FileWriter(_dbConfigPath);
				fout.close();
			}
			catch(IOException e)
			{
				throw new ConfigIOException(e);
			}
		}
		_dbConfigStore = new DBConfigStore(_dbConfigPath);
		return true;
	}

	/************ FIELDS *********************/

	private Vector _configKeys;

	private DBConfigStore _dbConfigStore;
	private Vector _dbConfigList; // Vector of dbconfig only.
	private String _dbConfigPath;
	private String _metaQueryDir;
}
