/*
 * Keeps a MetamodelLocaleMap as an entity adjunct whose contents are built from two entity groups:
 * the locale groups and the metamodel column infos. When the database reports localization
 * support, the constructor sets up a derived source with one visitor per group and declares both
 * groups as dependencies. Otherwise it uses an empty map, with no source and no dependencies. Each
 * visitor adds its entities to the shared map and calls init on it when its visit ends. The loaded
 * state is read from the map itself.
 */
package com.i2.explore.jaguar.server.db.entity;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.LocaleGroup;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.jaguar.common.entitygroup.AllEntityVisitor;
import com.i2.explore.jaguar.common.entitygroup.EntityAdjunct;
import com.i2.explore.jaguar.common.entitygroup.EntityGroup;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.entitygroup.EntityMemberId;
import com.i2.explore.jaguar.common.entitygroup.EntitySource;
import com.i2.explore.jaguar.common.entitygroup.EntitySourceDerivedExt;
import com.i2.explore.jaguar.common.entitygroup.EntitySourceNone;
import com.i2.explore.jaguar.common.serveriface.BrokerProvider;
import com.i2.explore.jaguar.common.serveriface.SqlExecutor;
import com.i2.explore.jaguar.server.db.defs.AspectDbProperty;
import com.i2.explore.xdapi.XDException;

import java.rmi.RemoteException;
import java.util.Vector;

/**
 * This is necessary because it's not really fully an entity
 * for a couple of reasons. First, it's built from contents of 
 * two entity groups. Secondly, you can build a 
 * MetamodelLocaleMap when the database has no localization
 * support, in which case you don't have such entities.
 */
public class MetamodelLocaleMapAdjunct 
	extends EntityAdjunct
{
	MetamodelLocaleMapAdjunct( int id, BrokerProvider provider, EntityGroupList egl)
		throws XDException, RemoteException
	{
		super( id, "MetamodelLocaleMap adjunct", provider, egl);
		
		SqlExecutor sqlExecutor = provider.getSqlExecutor();
		// This check runs once, at construction. The branch it picks fixes the source and the
		// dependencies for the life of this adjunct; only the map can later be swapped through
		// setValue.
		boolean hasLocz = sqlExecutor.isDbVersionLocz();
		
		if ( hasLocz) {
			_mmLocaleMap = new MetamodelLocaleMap( true, AspectDbProperty.getSpecialColumnGroups());
			_source = makeSource( egl);
			// The dependency order matches the group order built in makeSource.
			_depend = new EntityMemberId[2];
			_depend[0] = new EntityMemberId( egl.getLocaleGroupGroup());
			_depend[1] = new EntityMemberId( egl.getMetamodelColInfoGroup());
		} else {
			_mmLocaleMap = new MetamodelLocaleMap( false, new Vector<>());
			_source = new EntitySourceNone();
			_depend = new EntityMemberId[0];
		}
	}
	
	public String toString()
	{
		return "Server-side MetamodelLocaleMapAdjunct";
	}

	public Object getValue() 
	{
		return _mmLocaleMap;
	}
	
	/**
	 * The cast fails with ClassCastException before any state changes, and a null argument is
	 * accepted as is. The visitors read the _mmLocaleMap field at visit time, so after a swap they
	 * fill the new map.
	 */
	public Object setValue( Object newValObj)
	{
		MetamodelLocaleMap newVal = (MetamodelLocaleMap)newValObj;
		Object oldVal = _mmLocaleMap;
		_mmLocaleMap = newVal;
		return oldVal;
	}

	protected EntitySource getSource() 
	{
		return _source;
	}

	protected EntityMemberId[] getDepend() 
	{
		return _depend;
	}
	
	protected boolean isAdjunctLoaded()
	{
		return _mmLocaleMap.isLoaded();
	}
	
	/**
	 * The group at each index is paired with the visitor at the same index, so the two arrays must
	 * stay in matching order.
	 */
	private EntitySourceDerivedExt makeSource( final EntityGroupList egl)
	{
		EntityGroup[] sourceGroups = new EntityGroup[2];
		sourceGroups[0] = egl.getLocaleGroupGroup();
		sourceGroups[1] = egl.getMetamodelColInfoGroup();
		
		AllEntityVisitor[] sourceVisitors = new AllEntityVisitor[2];
		sourceVisitors[0] = getLocaleGroupVisitor();
		sourceVisitors[1] = getMetamodelColInfoVisitor();
		return new EntitySourceDerivedExt( sourceGroups, sourceVisitors);
	}

	private AllEntityVisitor getLocaleGroupVisitor()
	{
		try {
			return new AllEntityVisitor() {
				public String toString()
				{
					return "Visit LocaleGroups to add to MetamodelLocaleMap";
				}
						
				public void visitEntity( Entity ent)
					throws XDException
				{
					if ( ServerLog._show._entity) {
						ServerLog.info( "Adding LocaleGroup" + ent);
					}
					// The cast assumes every entity in the locale group is a LocaleGroup; any
					// other type throws ClassCastException partway through the visit.
					_mmLocaleMap.addLocaleGroup( (LocaleGroup)ent);
				}
				
				public void afterVisit()
					throws XDException
				{
					// The column info visitor also calls init when its visit ends, so the map is
					// initialised once per group pass rather than once overall.
					_mmLocaleMap.init();
				}
			};
		} catch( Throwable e) {
			throw rethrow( e);
		}
	}
	
	private AllEntityVisitor getMetamodelColInfoVisitor()
	{
		try {
			return new AllEntityVisitor() {
				public String toString()
				{
					return "Visit MetamodelColumnInfos to add to MetamodelLocaleMap";
				}
						
				public void visitEntity( Entity ent)
					throws XDException
				{
					if ( ServerLog._show._entity) {
						ServerLog.info( "Adding MetamodelColumnInfo" + ent);
					}
					_mmLocaleMap.addMetamodelColumnInfo( (MetamodelColumnInfo)ent);
				}
				
				public void afterVisit()
					throws XDException
				{
					_mmLocaleMap.init();
				}
			};
		} catch( Throwable e) {
			throw rethrow( e);
		}
	}
	
	/**
	 * Rethrows any throwable unchanged, without declaring checked exceptions.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow( Throwable thrown)
		throws T
	{
		// The unchecked cast erases to Throwable, so the original exception, checked or not, is
		// thrown unchanged. The RuntimeException return type only lets callers write "throw
		// rethrow(e)".
		throw (T)thrown;
	}
	
	/**
	 * Dependency information for this adjunct - both LocaleGroups and
	 * MetamodelColumnInfo are needed to build this object.
	 */
	private EntityMemberId[] _depend = null;

	/**
	 * Source mechanism for loading this adjunct.
	 */
	private EntitySource _source = null;
	
	/**
	 * Actual contents - this is going to be the "whole lot".
	 */
	private MetamodelLocaleMap _mmLocaleMap;
}
