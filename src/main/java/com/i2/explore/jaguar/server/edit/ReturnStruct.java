package com.i2.explore.jaguar.server.edit;

import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.util.ErrorInfo;
import com.i2.explore.xdapi.XDException;

import java.util.Locale;
import java.util.Vector;

/**
* Used for returning a list of returncodes(success or failure) 
* For multi calls error codes may be accumulated but 
* in a single call we have a single error code.
* General operations like login etc. need the ErrorInfo 
* class to report API ,client correctable system and 
* ok status.
**/

public class ReturnStruct
{

	public ReturnStruct(Exception ex, EJBSessionInfo sessionInfo)
	{

		//accumulate the return code and the error info 
		//in a vector. Add a standard exception and add it
		_sessionLocale = sessionInfo.getLocale();
		_errorInfos = new Vector();

		addException(ex);
	}

	public ReturnStruct(Vector errorInfos)
	{
		_errorInfos = errorInfos;
		_sessionLocale = ((ErrorInfo) errorInfos.firstElement()).getLocalizedErrorLocale();
	}

	public void addException(Exception ex)
	{
		XDException appEx = null;
		if (ex instanceof XDException)
		{
			appEx = (XDException)ex;
		}
		else
		{
			appEx = new XDException(ex, ex.toString());
		}
		ErrorInfo errorInfo = new ErrorInfo(appEx, _sessionLocale);
		_errorInfos.addElement(errorInfo);
	}

	public Vector getErrorInfos()
	{
		return _errorInfos;
	}

	public ErrorInfo getErrorInfo()
	{
		if (_errorInfos != null && _errorInfos.size() > 0)
		{
			return (ErrorInfo) _errorInfos.elementAt(0);
		}
		return null;
	}

	private Locale _sessionLocale;
	private Vector _errorInfos;
}
