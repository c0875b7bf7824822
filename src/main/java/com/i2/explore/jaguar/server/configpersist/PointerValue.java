/*
 * Holds either an XDObject or an XDVirtualPointer, depending on the constructor used; isVirtual
 * reports which one, and getPointerValue returns it.
 */
package com.i2.explore.jaguar.server.configpersist;

import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDVirtualPointer;

public class PointerValue
{
	private XDObject _xdObject ;
	private XDVirtualPointer _xdVp ;
	
	public PointerValue(XDObject xdobj)
	{
		_xdObject = xdobj ;
	}
	public PointerValue(XDVirtualPointer xdVp)
	{
		_xdVp = xdVp ;		
	}
	
	public Object getPointerValue()
	{
		return isVirtual() ? _xdVp : _xdObject ;
	}
	
	public boolean isVirtual()
	{
		return _xdVp != null ;
	}
}
