/*
 * Looks up users, user groups and locales for an EJB session and sets a session's locale. Each
 * lookup gets a DBBroker from the session and picks a metamodel query id from the broker's
 * capabilities: XORG support, a localized database version, or localized group labels. It then
 * runs the query with a Properties argument set and a visitor, and reads the collected rows back
 * from that visitor. A zero id or null name returns null before any broker is fetched. Some group
 * and locale-group lookups go straight to the broker or its cache instead of running a query.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbuserservice;

import com.i2.explore.jaguar.common.dbdata.LocaleGroup;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.dbdata.UserInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.db.LocaleInfoVisitor;
import com.i2.explore.jaguar.server.db.MetaDataCacheBusiness;
import com.i2.explore.jaguar.server.db.UserGroupVisitor;
import com.i2.explore.jaguar.server.ejbimp.EJBServiceHelperBase;
import com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice.EJBManagerServiceHelper;
import com.i2.explore.xdapi.XDDBFunctionalityENC;
import com.i2.explore.xdapi.XDException;

import java.util.Properties;
import java.util.Vector;

/**
 * Service for the EJB client to get User, User Group and Locale
 * related information from the server.
 */

public class EJBUserServiceHelper extends EJBServiceHelperBase
{

    /** Returns a UserInfo object for the specified user id. */
     public UserInfo getUserInfo(EJBSessionInfo ejbSessionInfo, long userId)
	throws XDException  
    {
	// A zero id means no user, so null comes back before any broker work is done.
	if (userId == 0L) return null;

	DBBroker broker = getBroker(ejbSessionInfo);
	boolean isXorg = broker.isDBFunctionalitySupported(
				    XDDBFunctionalityENC.XORG);
    	UserInfoVisitor userv = new UserInfoVisitor(isXorg);
	// The query id follows XORG support: 9950 when the broker reports it, 9169950 otherwise; the
	// same flag is passed to the visitor's constructor.
	int mmqId = (isXorg ? 9950 : 9169950); 
        Properties prop = new Properties();
        // Query arguments are string properties, so the long id is turned into text; for id 42 the
        // entry is userid=42.
        prop.put("userid", userId + ""); //$NON-NLS-1$

        broker.runMetaModelQuery(mmqId, prop, userv);
        // The visitor collects results while runMetaModelQuery runs, so its result is only read
        // after the query returns.
        UserInfo user = userv.getUserInfo();
        return user;
    }

    /** Returns a UserInfo object for the user name. */
     public UserInfo getUserInfo(EJBSessionInfo ejbSessionInfo, String userName)
    	throws XDException  
    {
	if (userName == null) return null;

	DBBroker broker = getBroker(ejbSessionInfo);
	boolean isXorg = broker.isDBFunctionalitySupported(
				    XDDBFunctionalityENC.XORG);
    	UserInfoVisitor userv = new UserInfoVisitor(isXorg);
	// Same selection as the id lookup, but with 9951 or 9169951 and the name passed as the
	// username property.
	int mmqId = (isXorg ? 9951 : 9169951); 
        Properties prop = new Properties();
        prop.put("username", userName); //$NON-NLS-1$

        broker.runMetaModelQuery(mmqId, prop, userv);
        UserInfo user = userv.getUserInfo();
        return user;
    }

    /** Returns a UserGroupInfo object for the specified user group id. */
     public UserGroupInfo getGroup(EJBSessionInfo ejbSessionInfo, long groupId) 
	throws XDException 
    {
	// Group lookup by id is handed to the broker directly, with no query id chosen here.
	if (groupId == 0L) return null;

	DBBroker broker = getBroker(ejbSessionInfo);

        return broker.getGroup(groupId);
    }


    /** Returns a Vector of UserInfo objects.  These 
     *  represent all of the users who belong to the specified group.
     */
    public Vector getUsers(EJBSessionInfo ejbSessionInfo, long groupId) 
					    throws XDException 
    {
	if (groupId == 0L) return null;

	DBBroker broker = getBroker(ejbSessionInfo);
	boolean isXorg = broker.isDBFunctionalitySupported(
				    XDDBFunctionalityENC.XORG);

    	UserInfoVisitor userv = new UserInfoVisitor(isXorg);
	// Query 9958 or 9169958 is chosen by XORG support; the visitor's whole vector is returned, one
	// UserInfo per matching row.
	int mmqId = (isXorg ? 9958 : 9169958); 

        Properties prop = new Properties();
        prop.put("groupid", groupId + ""); //$NON-NLS-1$

        broker.runMetaModelQuery(mmqId, prop, userv);
	Vector users = userv.getUserInfoVector();
	return users;
    }


    /** Return a UserGroupInfo object representing the user's 
     *  preferred group, or null if the user has none.
     */
    public UserGroupInfo getPreferredGroup(EJBSessionInfo ejbSessionInfo,
				    long userId) throws XDException 
    {
        // A DBException from the broker or visitor is rethrown as an XDException carrying its
        // developer message.
        try {
	    if (userId == 0L) return null;

	    DBBroker broker = getBroker(ejbSessionInfo);
	    boolean isLocz = broker.isDbVersionLocz();
	    boolean isXorg = broker.isDBFunctionalitySupported(XDDBFunctionalityENC.XORG);
	    MetamodelLocaleMap mmMap = broker.getCache().getMetamodelLocaleMap();
	    boolean isLabelLocz = false;

	    // This id is used unless one of the branches below switches to 9953.
	    int mmqId = 9169953;
	    UserGroupVisitor groupv = new UserGroupVisitor(broker, mmMap, isLocz);

	    // With no metamodel locale map, group labels count as not localized.
	    if (mmMap != null)
	        isLabelLocz = mmMap.isLocalized(MetamodelColumnInfo.Type.GROUP_LABEL);

	    Properties prop = new Properties();
	    // The two branches cannot both run, since one needs isLabelLocz and the other its
	    // negation; for example, isLocz true with a null map skips this one, and then XORG support
	    // alone decides between 9953 and 9169953.
	    if (isLocz && isLabelLocz)
	    {
	        prop = groupv.addLoczLabelArgs(prop);
	        mmqId = 9953;
	    }
	    if (isXorg && !isLabelLocz)
	    {
	        prop = groupv.addLoczLabelArgs(prop);
	        mmqId =9953;
	    }
	    // The user id is added after the label arguments because addLoczLabelArgs returns the
	    // Properties used from here on.
	    prop.put("userid", userId + ""); //$NON-NLS-1$

	    broker.runMetaModelQuery(mmqId, prop, groupv);
	    Vector groups = groupv.getUserGroups();
	    // An empty result gives null; otherwise only the first group in the visitor's order is
	    // returned.
	    if (groups.size() <= 0) return null;

	    return (UserGroupInfo) groups.elementAt(0);
	} catch (DBException e) {
	    throw new XDException(e, e.getDevMsg());
	}
    }


    /** Return a Vector of all UserGroupInfo objects representing
     *  the groups that a user is a member of.
     */
    public Vector getAllGroups(EJBSessionInfo ejbSessionInfo, long userId)
	    													throws XDException 
    {
	// The user id goes to the broker as given, with no zero check in this method.
	DBBroker broker = getBroker(ejbSessionInfo);
	return broker.getUserGroups(userId);
    }


    /** Return a Vector containing all of the user groups 
     *  managed by the specified group.
     */
    public Vector getManagedGroups(EJBSessionInfo ejbSessionInfo,
				    long groupId) throws XDException
	  
    {
        try {

	    if (groupId == 0L) return null;

	    DBBroker broker = getBroker(ejbSessionInfo);
	    boolean isLocz = broker.isDbVersionLocz();
	    boolean isXorg = broker.isDBFunctionalitySupported(
						XDDBFunctionalityENC.XORG);
	    MetamodelLocaleMap mmMap = broker.getCache().getMetamodelLocaleMap();
	    boolean isLabelLocz = false;

	    // Same query choice as getPreferredGroup, with 9169956 by default and 9956 when a label
	    // branch applies, keyed by the groupid property.
	    int mmqId = 9169956;
	    UserGroupVisitor groupv = new UserGroupVisitor(broker, mmMap, isLocz);

	    if (mmMap != null)
	        isLabelLocz = mmMap.isLocalized(MetamodelColumnInfo.Type.GROUP_LABEL);

	    Properties prop = new Properties();
	    if (isLocz && isLabelLocz)
	    {
	        prop = groupv.addLoczLabelArgs(prop);
	        mmqId = 9956;
	    }

	    if (isXorg && !isLabelLocz)
	    {
	        prop = groupv.addLoczLabelArgs(prop);
	        mmqId = 9956;
	    }
	    prop.put("groupid", groupId + ""); //$NON-NLS-1$

	    broker.runMetaModelQuery(mmqId, prop, groupv);
	    // The full list of collected groups is returned, including when it is empty.
	    Vector groups = groupv.getUserGroups();
	    return groups;
        } catch (DBException e) {
	    throw new XDException(e, e.getDevMsg());
	}
    }


    /** Return a Vector containing all of the user groups 
     *  which manage the specified group.
     */
    public Vector getManagingGroups(EJBSessionInfo ejbSessionInfo, long groupId)
	throws XDException  
    {
        try {

	    if (groupId == 0L) return null;

	    DBBroker broker = getBroker(ejbSessionInfo);
	    boolean isLocz = broker.isDbVersionLocz();
	    boolean isXorg = broker.isDBFunctionalitySupported(XDDBFunctionalityENC.XORG);
	    MetamodelLocaleMap mmMap = broker.getCache().getMetamodelLocaleMap();
	    boolean isLabelLocz = false;

	    // Same choice again with 9169957 or 9957, returning the groups that manage the given one.
	    int mmqId = 9169957;
	    UserGroupVisitor groupv = new UserGroupVisitor(broker, mmMap, isLocz);

	    if (mmMap != null)
	        isLabelLocz = mmMap.isLocalized(MetamodelColumnInfo.Type.GROUP_LABEL);

	    Properties prop = new Properties();
	    if (isLocz && isLabelLocz)
	    {
	        prop = groupv.addLoczLabelArgs(prop);
	        mmqId = 9957;
	    }

	    if (isXorg && !isLabelLocz)
	    {
	        prop = groupv.addLoczLabelArgs(prop);
	        mmqId = 9957;
	    }
	    prop.put("groupid", groupId + ""); //$NON-NLS-1$

	    broker.runMetaModelQuery(mmqId, prop, groupv);
	    Vector groups = groupv.getUserGroups();
	    return groups;

	} catch (DBException e) {
		throw new XDException(e, e.getDevMsg());
	}
    }


    /**
     * Return a LocaleInfo object with the specified locale data.
     */
    public LocaleInfo getLocale(EJBSessionInfo ejbSessionInfo, long localeId)
             throws  XDException 
    {
        try {
	        if (localeId == 0L)
	            return null;

	        DBBroker broker = getBroker(ejbSessionInfo);
	        boolean isLocz = broker.isDbVersionLocz();
	
	        Properties prop = new Properties();
	        prop.put("localeid", localeId + ""); //$NON-NLS-1$

	        // The language map path comes from the manager service, which getManagerService
	        // creates on first use; a failure there surfaces as an XDException.
	        String langMapPathInfo = getManagerService().getLangMapPathInfo();
	        MetaDataCacheBusiness mdc = broker.getCache();
	        MetamodelLocaleMap mmMap = mdc.getMetamodelLocaleMap();

	        LocaleInfoVisitor localev = new LocaleInfoVisitor(langMapPathInfo, mmMap, isLocz);
	        // The query id follows the localized database version: 9955 when isLocz is true,
	        // 9169955 otherwise, and the same flag goes to the visitor.
	        int mmId = isLocz ? 9955 : 9169955; 
	        broker.runMetaModelQuery(mmId, prop, localev);
	        LocaleInfo localeInfo = localev.getLocaleInfo();
	        return localeInfo;
        } catch(XDException e) {
        	throw e;
		}
    }


    /**
     * Return an object of type LocaleGroup with the specified locale
     * group id.
     */
    public LocaleGroup getLocaleGroup(EJBSessionInfo ejbSessionInfo,
	    				long localeGroupId) 
	throws XDException 
    {
	if (localeGroupId == 0L) return null;

	DBBroker broker = getBroker(ejbSessionInfo);
	// On a database version without localization this always returns null, without consulting the
	// cache.
	if (!broker.isDbVersionLocz()) return null;

	return broker.getCache().getLocaleGroup(localeGroupId);
    }


    /** Set the given locale for the specified user (LoginInfo)
     *  on a copy of the session's login info and on the broker.
     */
    public void setLocale(EJBSessionInfo ejbSessionInfo, LocaleInfo localeInfo)
								throws XDException 
    {
	// The session receives a clone before the locale is set, so the LoginInfo object it held
	// before this call does not get the new locale.
	ejbSessionInfo.setLoginInfo(
			    (LoginInfo) ejbSessionInfo.getLoginInfo().clone());
	LoginInfo myLoginInfo = ejbSessionInfo.getLoginInfo();

	myLoginInfo.setLocaleInfo(localeInfo);

	DBBroker broker = getBroker(ejbSessionInfo);
	// The session's broker is updated as well, so both the login info and the broker hold the new
	// locale.
	broker.setLocaleInfo(localeInfo);
    }


    /**
     * The manager service is created lazily by initejbmanagerservice when _mgrService is null and
     * reused on later calls.
     */
    private EJBManagerServiceHelper getManagerService() throws XDException {
	try {
    	    if (_mgrService == null)
        	initejbmanagerservice();
    	    return _mgrService;
	} catch(Exception xe) {
			// Any exception from creation is printed and then wrapped, so callers only see
			// XDException.
			xe.printStackTrace();
			throw new XDException(xe);
		}
    }
}
