package com.i2.explore.jaguar.server.sqlmaker;

/**
	Specifies the options to be used while building SQL queries.
 */

public class SQLBuilderOptions
{
	public boolean isItemLevelReadSecurityEnabled()
	{ return _enableItemLevelReadSecurity;
	}

	public void setItemLevelReadSecurityEnableFlag(boolean flag)
	{
		_enableItemLevelReadSecurity = flag;
	}
	
	public boolean isUseDisplayPrecision()
	{ return _useDisplayPrecision;
	} 

	public void setUseDisplayPrecision(boolean flag)
	{ 
		_useDisplayPrecision = flag;
		
		// This property cannot be set to true if the other one is true.
		if(flag)
		{
			_useStoragePrecision = false;			
		}
		else
		{
			_useStoragePrecision = true;
		}
	}
	
	public boolean isUseStoragePrecision()
	{ return _useStoragePrecision;
	}

	public void setUseStoragePrecision(boolean flag)
	{ 
		_useStoragePrecision = flag;
		
		// This property cannot be set to true if the other one is true as well.
		if(flag)
		{
			_useDisplayPrecision = false;			
		}
		else
		{
			_useDisplayPrecision = true;
		}
	}

	private boolean _enableItemLevelReadSecurity = true;
	private boolean _useDisplayPrecision = false;
	private boolean _useStoragePrecision = true;
}
