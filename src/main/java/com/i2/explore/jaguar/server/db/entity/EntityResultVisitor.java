package com.i2.explore.jaguar.server.db.entity;

import com.i2.explore.jaguar.common.core.ArrayMap;
import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.core.SetAllMembers;
import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.jaguar.common.entitygroup.EntityGroup;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupSetupException;
import com.i2.explore.jaguar.common.entitygroup.EntityMemberSetable;
import com.i2.explore.jaguar.common.entitygroup.EntitySource;
import com.i2.explore.jaguar.common.entitygroup.EntitySourceDatabase;
import com.i2.explore.jaguar.common.entitygroup.EntitySourceDatabaseSpecial;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;
import com.i2.explore.xdapi.XDException;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * This visitor class reads Entities from a database 
 * result set (one Entity per result set row), and adds them to 
 * a required EntityGroup.
 * <p>
 * Set up is done on the first row, and then each member
 * is processed 
 */
public class EntityResultVisitor
	implements ResultSetVisitor
{
	public EntityResultVisitor( EntityGroup eGroup)
		throws DBException
	{
		_eGroup = eGroup;
	}
	
	/**
	 * Entity sources contain information about where to get 
	 * each entity's contents. So this class must be able
	 * to process them.
	 */
	@Override
	public void acceptRow( ResultSet rs)
		throws SQLException, DBException
	{
		try {
			checkSetup( rs);
			Entity rowEnt = readEntity( rs);
			_eGroup.addEntity( rowEnt);
		} catch( XDException xde) {
			throw new DBException( xde);
		}
	}

	/**
 	 * Done once, on the first row: map members to result set columns.
 	 * <p>
 	 * If the SetAllMembers interface is being used, create
 	 * <code>AllMembersSetable</code> objects to 
 	 * fill in each member of the <code>AllMembers</code> object
 	 * based on the specific database column; otherwise create
 	 * <code>EntityMemberSetable</code> objects.
 	 */
	private void checkSetup( ResultSet rs)
		throws SQLException, XDException
	{
		if ( _isSetup) {
			return;
		}
		_memberToColumnMap = createMemberMap( rs);
		
		if ( _eGroup.isSetAllMembers()) {
			if ( ServerLog._show._entity) {
				ServerLog.info( "Using SetAllMembers for loading.");
			}
			_useAllSetter = true;
			_allValueSetters = createAllMemberSetters();
			_allValues = new SetAllMembers.AllMembers( _eGroup.getMemberCount());
		} else {
			if ( ServerLog._show._entity) {
				ServerLog.info( "Using Members for loading.");
			}
			_useAllSetter = false;
			_memberSetters = createMemberSetters();
		}
		_isSetup = true;
	}

	/**
	 * Build a mapping between entity group member number and 
	 * result set column number.
	 */
	private ArrayMap createMemberMap( ResultSet rs)
		throws SQLException, XDException
	{
		ArrayMap map = new ArrayMap( _eGroup.getMemberCount());
		
		for ( int memIdx = 0; memIdx < map._sourceMap.length; memIdx++) {
			map._sourceMap[memIdx] = getMemberMap( rs.getMetaData(), memIdx);
		}
		return map;
	}
	
	/**
	 * Find column number in result set that corresponds to 
	 * a particular member of the entity.
	 */
	private int getMemberMap( ResultSetMetaData md, int memIdx)
		throws SQLException, XDException
	{
		EntitySource memberSource = _eGroup.getMemberSource( memIdx);
		if ( ! ( memberSource instanceof EntitySourceDatabase)) {
			return -1;
		}
		EntitySourceDatabase dbSource = (EntitySourceDatabase)memberSource;
		String colName = dbSource.getColumnAlias();
		
		for ( int i = 1; i <= md.getColumnCount(); i++ ) {
			if ( colName.equals( md.getColumnLabel( i))) {
				// ResultSetMetaData is "one-base indexed"
				return i;
			}
		}
		throw new EntityGroupSetupException( 
			"Could not find result column for database-sourced member "
			+ _eGroup.getName() + " #" + memIdx + " - column " + colName);
	}

	/**
	 * In this case, we want an <code>EntityMemberSetable</code>
	 * for each member that sets the value from a result row to 
 	 * a specific <code>Entity</code> instance. 
	 */
	private EntityMemberSetable[] createMemberSetters()
		throws XDException
	{
		EntityMemberSetable[] setters
			= new EntityMemberSetable[ _eGroup.getMemberCount()];

		for( int memIdx = 0; memIdx < setters.length; memIdx++){
			final int colIdx = getColumnIdx( memIdx);
			if ( colIdx != -1) {
				setters[memIdx] = createResultSetter( memIdx, colIdx);
			}
		}
		return setters;
	}
	
	private EntityMemberSetable createResultSetter( final int memIdx, final int colIdx)
		throws XDException
	{
		EntitySourceDatabase memberSource = (EntitySourceDatabase)_eGroup.getMemberSource( memIdx);
		if ( memberSource instanceof EntitySourceDatabaseSpecial) {
			EntitySourceDatabaseSpecial specialSource = (EntitySourceDatabaseSpecial)memberSource;
			return specialSource.getColumnProcessor();
		}
		return getSetterForType( memberSource.getType());
	}
	
	private EntityMemberSetable getSetterForType( final char sdlType)
		throws EntityGroupSetupException
	{
		try {
			switch( sdlType) {
				case 'i':
					return new EntityMemberSetable() {
						public Object readFromResultSet( ResultSet rs, int rsColumn, Entity readingEntity) 
							throws SQLException, XDException
						{
							return new Long( rs.getLong( rsColumn));
						}
					};
					
				case 'c':
					return new EntityMemberSetable() {
						public Object readFromResultSet( ResultSet rs, int rsColumn, Entity readingEntity)
							throws SQLException, XDException
						{
							return rs.getString( rsColumn);
						}
					};
					
				case 'n':
					return new EntityMemberSetable() {
						public Object readFromResultSet( ResultSet rs, int rsColumn, Entity readingEntity) 
							throws SQLException, XDException
						{
							return new BigDecimal( rs.getDouble( rsColumn));
						}
					};
				
				case 'q':
					return new EntityMemberSetable() {
						public Object readFromResultSet( ResultSet rs, int rsColumn, Entity readingEntity) 
							throws SQLException, XDException
						{
							boolean boolVal = translateAspectBoolean( rs, rsColumn);
							return new Boolean( boolVal);
						}
					};

				default:
					throw new EntityGroupSetupException( "Unknown type " + sdlType);
			}
		} catch( Throwable e) {
			throw rethrow( e);
		}
	}
	
	/**
	 * Sometimes, the translation between objects and database columns
	 * needs to be done a little differently. This one is to translate
	 * a database column to a boolean, but there may not be a real
	 * "boolean" datatype.
	 */
	private boolean translateAspectBoolean( ResultSet rs, int rsColumn)
		throws SQLException, DBException
	{
		int intVal = rs.getInt( rsColumn);
		switch( intVal) {
			case 0: 
				return false;
				
			case 1: 
				return true;
				
			default:
				// at this point, we want to translate a SQL null
				// to a Java false
				if ( rs.wasNull()) {
					return false;
				}
				throw new DBException( "Found non-boolean, non-null integer value " 
					+ intVal + " for allegedly boolean column.");
		}
	}

	/**
	 * Create a setter for each database-sourced member, filling in
	 * the matching slot of the <code>AllMembers</code> object.
	 */
	private AllMembersSetable[] createAllMemberSetters()
		throws XDException
	{
		AllMembersSetable[] allValueSetters = new AllMembersSetable[_eGroup.getMemberCount()];
		
		for ( int memIdx = 0; memIdx < _eGroup.getMemberCount(); memIdx++) {
			final int colIdx = getColumnIdx( memIdx);
			if ( colIdx != -1) {
				allValueSetters[memIdx] = createAllValueSetter( memIdx, colIdx);
			}
		}
		
		return allValueSetters;
	}
	
	private AllMembersSetable createAllValueSetter( final int memIdx, final int colIdx)
		throws XDException
	{
		EntitySourceDatabase memberSource = (EntitySourceDatabase)_eGroup.getMemberSource( memIdx);
		final char sdlType = memberSource.getType();
		if ( memberSource instanceof EntitySourceDatabaseSpecial) {
			EntitySourceDatabaseSpecial specialSource = (EntitySourceDatabaseSpecial)memberSource;
			return getAllSetterForSpecialType( memIdx, sdlType, specialSource.getColumnProcessor());
		}
		return getAllSetterForType( memIdx, sdlType);
	}
	
	private AllMembersSetable getAllSetterForType( final int memIdx, final char sdlType)	
		throws EntityGroupSetupException
	{
		try {
			switch( sdlType) {
				case 'i':
					return new AllMembersSetable() {
						public void readFromResultSet( ResultSet rs, int rsColumn, Entity readingEntity, SetAllMembers.AllMembers allValues)
							throws SQLException, XDException
						{
							long longVal = rs.getLong( rsColumn);
							allValues._intMember[memIdx] = longVal;
						}
					};
					
				case 'c':
					return new AllMembersSetable() {
						public void readFromResultSet( ResultSet rs, int rsColumn, Entity readingEntity, SetAllMembers.AllMembers allValues)
							throws SQLException, XDException
						{
							String stringVal = rs.getString( rsColumn);
							allValues._stringMember[memIdx] = stringVal;
						}
					};
					
				case 'n':
					return new AllMembersSetable() {
						public void readFromResultSet( ResultSet rs, int rsColumn, Entity readingEntity, SetAllMembers.AllMembers allValues)
							throws SQLException, XDException
						{
							double dblVal = rs.getDouble( rsColumn);
							allValues._doubleMember[memIdx] = dblVal;
						}
					};
				
				case 'q':
					return new AllMembersSetable() {
						public void readFromResultSet( ResultSet rs, int rsColumn, Entity readingEntity, SetAllMembers.AllMembers allValues)
							throws SQLException, XDException
						{
							boolean boolVal = translateAspectBoolean( rs, rsColumn);
							allValues._booleanMember[memIdx] = boolVal;
						}
					};

				default:
					throw new EntityGroupSetupException( "Unknown type " + sdlType);
			}
		} catch( Throwable e) {
			throw rethrow( e);
		}
	}
	
	/**
	 * Here, we already have an <code>EntityMemberSetable</code> setter
	 * representing a "special type" in <code>columnProcessor</code>.
	 * We then have to find out which type it represents,
	 * and return the appropriate allValues setter.
	 * <p>
	 * Here again, casting is required because we have to specify 
	 * what type we will be getting from the setter.
	 */
	private AllMembersSetable getAllSetterForSpecialType( final int memIdx, final char sdlType, final EntityMemberSetable columnProcessor)	
		throws EntityGroupSetupException
	{
		try {
			switch( sdlType) {
				case 'i':
					return new AllMembersSetable() {
						public void readFromResultSet( ResultSet rs, int rsColumn, Entity readingEntity, SetAllMembers.AllMembers allValues)
							throws SQLException, XDException
						{
							Number numVal = (Number) columnProcessor.readFromResultSet( rs, rsColumn, readingEntity);
							allValues._intMember[memIdx] = numVal.longValue();
						}
					};
					
				case 'c':
					return new AllMembersSetable() {
						public void readFromResultSet( ResultSet rs, int rsColumn, Entity readingEntity, SetAllMembers.AllMembers allValues)
							throws SQLException, XDException
						{
							String stringVal = (String) columnProcessor.readFromResultSet( rs, rsColumn, readingEntity);
							allValues._stringMember[memIdx] = stringVal;
						}
					};
					
				case 'n':
					return new AllMembersSetable() {
						public void readFromResultSet( ResultSet rs, int rsColumn, Entity readingEntity, SetAllMembers.AllMembers allValues)
							throws SQLException, XDException
						{
							Number numVal = (Number) columnProcessor.readFromResultSet( rs, rsColumn, readingEntity);
							allValues._doubleMember[memIdx] = numVal.doubleValue();
						}
					};
				
				case 'q':
					return new AllMembersSetable() {
						public void readFromResultSet( ResultSet rs, int rsColumn, Entity readingEntity, SetAllMembers.AllMembers allValues)
							throws SQLException, XDException
						{
							Boolean boolVal = (Boolean) columnProcessor.readFromResultSet( rs, rsColumn, readingEntity);
							allValues._booleanMember[memIdx] = boolVal.booleanValue();
						}
					};
					
				case 'x':
					return new AllMembersSetable() {
						public void readFromResultSet( ResultSet rs, int rsColumn, Entity readingEntity, SetAllMembers.AllMembers allValues)
							throws SQLException, XDException
						{
							allValues._objectMember[memIdx] = columnProcessor.readFromResultSet( rs, rsColumn, readingEntity);
						}
					};

				default:
					throw new EntityGroupSetupException( "Unknown type " + sdlType);
			}
		} catch( Throwable e) {
			throw rethrow( e);
		}
	}
	
	/**
	 * Create the next entity found during visiting.
	 * Insert the values in the entity
	 */
	private Entity readEntity( ResultSet rs)
		throws SQLException, XDException
	{
		Entity ent = _eGroup.createEntity();
		int entMemCount =_eGroup.getMemberCount();
		
		for (int memIdx = 0; memIdx < entMemCount; memIdx++) {
			readEntityMember( ent, memIdx, rs);
		}
		
		if ( _allValues != null) {
			SetAllMembers allSetter = (SetAllMembers)ent;
			allSetter.setAllMembers( _allValues);
		}
		return ent;
	}
	
	/**
	 * Read one particular member. What we do with it will depend
	 * on the nature of the member source.
	 */
	private void readEntityMember( Entity ent, int memIdx, ResultSet rs)
		throws SQLException, XDException
	{
		final int colIdx = getColumnIdx( memIdx);
		if ( colIdx == -1) {
			// no database column for this member, ignore
			return;
		}
		
		if ( _useAllSetter) {
			AllMembersSetable allValSetable = _allValueSetters[memIdx];
			allValSetable.readFromResultSet( rs, colIdx, ent, _allValues);
		} else {
			EntityMemberSetable entitySetable = _memberSetters[memIdx];
			Object val = entitySetable.readFromResultSet( rs, colIdx, ent);
			ent.setMember( memIdx, val);
		}
	}
	
	private int getColumnIdx( int entityMemberIndex)
	{
		return _memberToColumnMap._sourceMap[entityMemberIndex];
	}
	
	/**
	 * Rethrows any throwable unchanged, without declaring checked exceptions.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow( Throwable thrown)
		throws T
	{
		throw (T)thrown;
	}
	
	/**
	 * The <code>AllMembersSetable</code> class is the AllMembers equivalent of
	 * <code>EntityMemberSetable</code>. It is used whenever we have to 
	 * transfer data from a database column into an <code>AllMembers</code>
	 * object.
	 */
	static interface AllMembersSetable
	{
		void readFromResultSet( ResultSet rs, int rsColumn, Entity readingEntity, SetAllMembers.AllMembers allValues)
			throws SQLException, XDException;
	}
	
	private boolean _isSetup = false;

	/**
	 * The <code>EntityGroup</code> we're going to set.
	 */
	private EntityGroup _eGroup = null;
	
	/**
	 * <code>_memberToColumnMap</code> maps the members of the entity (via
	 * EntityGroup) to the column numbers in the result set.
	 */
	private ArrayMap _memberToColumnMap = null;
	
	/**
	 * If <code>_useAllSetter</code> is true, we will load an
	 * <code>AllMembers</code> object instead of setting each 
	 * member as a separate object.
	 */
	boolean _useAllSetter = false;
	
	/**
	 * Setable by reading columns from database. Creating new
	 * <code>Object</code>s to place in entity members requires
	 * making new <code>Object</code>s, so the 
	 * <code>EntityMemberSetable</code> interface requires creation
	 * of new <code>Object</code>s as well.
	 */
	private EntityMemberSetable[] _memberSetters = null;
	
	/**
	 * Setable by reading columns from database, specifically for <code>AllMembers</code> objects.
	 */
	private AllMembersSetable[] _allValueSetters = null;
	
	/**
	 * If <code>_useAllSetter</code> is true, this will contain all of the <code>AllMembers</code>
	 * object's values.
	 */
	private SetAllMembers.AllMembers _allValues = null;
}
