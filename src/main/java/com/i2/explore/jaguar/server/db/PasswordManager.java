/*
 * Handles the forgotten-password flow, password changes, locking a user, and the password and
 * locking settings that are stored as database constants. The reset flow has two steps. First
 * getPasswordQuestion looks up the question and active status through PasswordQuestionVisitor.
 * Then resetPassword runs a second profile query through PasswordOBJIdVisitor, checks the answer
 * and writes the encrypted password with two statements. Both steps require the database to
 * support the XORG functionality. changePassword checks the old password with VerifyUserVisitor
 * and writes the new one through the edit service of an EJB application connection, not through
 * direct SQL. The settings methods send only the values that differ from the cached ones, commit,
 * and then reload the constants cache.
 */
package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.ColumnInfo;
import com.i2.explore.jaguar.common.dbdata.EditData;
import com.i2.explore.jaguar.common.dbdata.EditOptions;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.PasswordConstants;
import com.i2.explore.jaguar.common.dbdata.PasswordProfile;
import com.i2.explore.jaguar.common.dbdata.UserInfo;
import com.i2.explore.jaguar.common.dbdata.UserLockingConstants;
import com.i2.explore.jaguar.common.dbdata.ViewInfo;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.ejbintf.EditService;
import com.i2.explore.jaguar.common.ejbproxy.EJBAppConnectionProxy;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.common.uom.UomInfo;
import com.i2.explore.jaguar.server.db.util.DetailCfgErrorException;
import com.i2.explore.jaguar.server.db.util.MetaModelQuery;
import com.i2.explore.srmsecure.SRMSecure;
import com.i2.explore.srmsecure.SRMSecureException;
import com.i2.explore.util.ErrorInfo;
import com.i2.explore.xdapi.XDDBFunctionalityENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDLoginException;
import com.i2.explore.xdapi.XDPasswordException;

import java.util.Enumeration;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Vector;

import javax.naming.CommunicationException;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Class which is implemented the business logic for password related activities.
 *  
 * @exclude
 */
public class PasswordManager
{

	/**
	 * Key passed to SRMSecure.encrypt by both updatePassword and changePasswordInDB, so the reset
	 * path and the change path encrypt new passwords with the same key.
	 */
	private static final String EXU_KEY = "rO0ABXNyAB5jb20uc3VuLmNyeXB0by5wcm92aWRlci5ERVNLZXlrNJw12hVomAIAAVsAA2tleXQAAltCeHB1cgACW0Ks8xf4BghU4AIAAHhwAAAACBMZev09aIq/";
	
	public PasswordManager()
	{
	}



	
	/**
	 * Fills query 34050 with the profile's user name, last name, first name and e-mail, and
	 * returns the question from the row that PasswordQuestionVisitor kept, which is the last row
	 * if several match. It throws XDInvalidUserProfile when no row matches and XDUserLocked when
	 * the status is exactly "Locked". Any other status, including "Inactive" or null, still gets
	 * its question.
	 */
	public String getPasswordQuestion(DBBroker broker, PasswordProfile pwdProfile) throws XDException
	{
		isXorgEnabeledDB(broker);
		broker.getCache().getMetamodelLocaleMap();
		
		PasswordQuestionVisitor pwdQv = new PasswordQuestionVisitor();
		Properties prop = new Properties();
		prop.put("username", pwdProfile.getUserName());
		prop.put("lastname", pwdProfile.getLastName());
		prop.put("firstname", pwdProfile.getFirstName());
		if (pwdProfile.getEmailAddress() == null)
		{
			prop.put("emailaddress", "NULL_E_MAIL");
		}
		else
		{
			prop.put("emailaddress", pwdProfile.getEmailAddress());
		}
		MetaModelQuery mmq = broker.getCache().getMetaModelQuery();
		// Only the first "= 'NULL_E_MAIL'" in the generated SQL is rewritten, so the template is
		// expected to compare the e-mail only once.
		String sql = mmq.getQuery(34050, prop, 1);
		// a missing e-mail address has to be matched with IS NULL
		sql = sql.replaceFirst("= \'NULL_E_MAIL\'", " IS NULL ");
		broker.runQuery(sql, pwdQv);
		if (!pwdQv.isRowsFound())
		{
			throw new XDPasswordException.XDInvalidUserProfile();
		}
		
		String activeStatus = pwdQv.getActiveStatus();
		if (activeStatus != null && activeStatus.equals("Locked"))
		{
			throw new XDPasswordException.XDUserLocked();
		}
		
		
		return pwdQv.getPwdQuestion();
	}
	
	/**
	 *  Resets the password of the user in the data base
	 * 
	 * @param broker
	 * @param pwdProfile (userprofile)contains userDetails 
	 * @param passwordQuestionAnswer User gives the answer for secret question
	 * @param newPassword The changed password in the plain text. 
	 * @throws XDException 
	 */
	public void resetPassword(DBBroker broker, PasswordProfile pwdProfile, String passwordQuestionAnswer, String newPassword) throws XDException
	{
		// The XORG check runs before any query, so an unsupported database fails with
		// XDNotSupportedWithDBVesrion and nothing is read or written.
		isXorgEnabeledDB(broker);
		
		// The lookup throws when a profile matches but the answer is wrong, and returns null when
		// no profile matches. In both cases updatePassword is never reached.
		String objId = getUserObjIdForProfile(broker, pwdProfile, passwordQuestionAnswer, newPassword);
		if (objId == null)
		{
			// USER DOESN'T ENTER THE RIGHT PROFILE INFO
			throw new XDPasswordException.XDInvalidUserProfile();
		}
		
		// THE PROFILE MATCH, GO AHEAD TO MODIFY THE PASSWORD
		updatePassword(broker, objId, newPassword);
		ServerLog.userLoginLog("User: '"+pwdProfile.getUserName()+" password is changed in the database  " + broker.getConfig()._dblabel+".");
		
	}


	/**
	 * Helper method to verify if Xorg is supported by the data base used.
	 * @param broker
	 * @throws XDPasswordException.XDNotSupportedWithDBVesrion if Xorg is not supported 
	 */
	private  void isXorgEnabeledDB(DBBroker broker)	throws XDException
	{
		boolean isXorg = broker.isDBFunctionalitySupported(XDDBFunctionalityENC.XORG);
		if (isXorg == false)
		{
			// Used database doesn't support the functionality (forgot password)
			throw new XDPasswordException.XDNotSupportedWithDBVesrion();
		}
		
	}


	/**
	 * @param broker
	 * @param pwdProfile connects to the user profile for the userDetails
	 * @param passwordQuestionAnswer 
	 * @param newPassword
	 * @throws XDException
	 */
	private String getUserObjIdForProfile(DBBroker broker, PasswordProfile pwdProfile, String passwordQuestionAnswer, String newPassword)
			throws XDException
	{
		// Uses the same profile fields and null e-mail handling as getPasswordQuestion, but with
		// query 34060. The visitor keeps the object id and the stored answer from the last row
		// returned.
		Properties prop = new Properties();
		prop.put("username", pwdProfile.getUserName());
		prop.put("lastname", pwdProfile.getLastName());
		prop.put("firstname", pwdProfile.getFirstName());
		if (pwdProfile.getEmailAddress() == null)
		{
			prop.put("emailaddress", "NULL_E_MAIL");
		}
		else
		{
			prop.put("emailaddress", pwdProfile.getEmailAddress());
		}
		MetaModelQuery mmq = broker.getCache().getMetaModelQuery();
		String sql = mmq.getQuery(34060, prop, 1);
		sql = sql.replaceFirst("= \'NULL_E_MAIL\'", " IS NULL ");
		PasswordOBJIdVisitor pwdObjIdv = new PasswordOBJIdVisitor();
		broker.runQuery(sql, pwdObjIdv);

		// VALIDATE THE SECRET QUESTION ANSWER
		if (pwdObjIdv.getObjId() != null)
		{
			// The comparison is exact and case-sensitive. For example, "Paris" does not match
			// "paris", and a null stored answer matches only a null given answer.
			if (!Objects.equals(pwdObjIdv.getPasswordAnswer(), passwordQuestionAnswer))
			{
				throw new XDPasswordException.XDInvalidUserProfile();
			}
		}

		// Null here means no profile row matched. The caller turns that into XDInvalidUserProfile.
		String objId = pwdObjIdv.getObjId();
		return objId;
	}
	/**
	 * Updates the password of the user in the data base.
	 * 
	 * @param broker
	 * @param ObjId  object id of the user
	 * @param newPassword
	 * @throws XDException
	 */
	private void updatePassword(DBBroker broker, String ObjId, String newPassword) throws XDException
	{
		try
		{
			 
			// Query 34070 writes the encrypted password for the object id, and query 34080 runs
			// with only the object id. Both go to the broker in one update call and are then
			// committed together.
			String[] sqls = new String[2];
			Properties prop1 = new Properties();
			prop1.put("newpassword", SRMSecure.encrypt(newPassword, EXU_KEY));
			prop1.put("objid", ObjId);
			MetaModelQuery mmq = broker.getCache().getMetaModelQuery();
			sqls[0] = mmq.getQuery(34070, prop1, 1);

			Properties prop2 = new Properties();
			prop2.put("objid", ObjId);
			sqls[1] = mmq.getQuery(34080, prop2, 1);
			broker.update(sqls);
			broker.commit();
		}
		 
		catch (DBException e)
		{
			// A database failure is reported as XDPasswordUpdateFailed with the original message.
			// An encryption failure is wrapped in a plain XDException.
			throw new XDPasswordException.XDPasswordUpdateFailed(e.getMessage());
		}
		catch (SRMSecureException se)
		{
			throw new XDException(se);
		}
	}
	
	/**
	 * Runs query 34090 and returns the map that DBConstantsVisitor built from its rows.
	 */
	public Map loadDBConstants(DBBroker broker) throws DBException{
	

		DBConstantsVisitor dbcv = new DBConstantsVisitor();
		broker.getCache().getMetaModelQuery();
		broker.runMetaModelQuery(34090, dbcv);
				
		
		return dbcv.getDBConstantsTable();
		
	}
	
	/**
	 * Reads the three password settings from the constants cache, not from the database. Each
	 * value must parse as an int, and a non-numeric value throws NumberFormatException.
	 */
	public PasswordConstants getPasswordConstants(DBBroker broker) throws DBException{
		PasswordConstants pwdConstants = new PasswordConstants();
		MetaDataCacheBusiness metaCache = broker.getCache();

		String suPwdExpDays = metaCache.getDBConstantValue("SU_PWD_EXPIRATION_DAYS");
		pwdConstants.setSuperUserPasswordExpiryDays(Integer.parseInt(suPwdExpDays));

	
		String ruPwdExpDays = metaCache.getDBConstantValue("RU_PWD_EXPIRATION_DAYS");
		pwdConstants.setRegularUserPasswordExpiryDays(Integer.parseInt(ruPwdExpDays));

		String pwdWarningDays = metaCache.getDBConstantValue("PWD_EXPIRE_WARNING_DAYS");
		pwdConstants.setPasswordWarningDays(Integer.parseInt(pwdWarningDays));
		
		return pwdConstants;
	}
	
	/**
	 * Each new int is turned into text and compared with the cached string. For example, new 90
	 * against cached "90" adds no statement, but cached "060" against new 60 does, because the
	 * comparison is textual.
	 */
	public void changePasswordConstants(DBBroker broker, PasswordConstants newPwdConstants) throws DBException, DataLoadException 
	{
		MetaDataCacheBusiness metaCache = broker.getCache();
		MetaModelQuery mmq = broker.getCache().getMetaModelQuery();
		String sql;
		String newSuPwdExpDays;
		String oldSuPwdExpDays;
		String newRuPwdExpDays;
		String oldRuPwdExpDays;
		String newPwdWarningDays;
		String oldPwdWarningDays;
		int size;
		String[] sqlsarray;
		
		Vector sqls = new Vector();

		
		newSuPwdExpDays  = newPwdConstants.getSuperUserPasswordExpiryDays()+"";
		oldSuPwdExpDays = metaCache.getDBConstantValue("SU_PWD_EXPIRATION_DAYS");
		
		if (!oldSuPwdExpDays.equals(newSuPwdExpDays))
		{
		    sql = getDBConstantsUpdateSQL(mmq,"SU_PWD_EXPIRATION_DAYS", newSuPwdExpDays);
		    sqls.add(sql);
		}
		
		newRuPwdExpDays  = newPwdConstants.getRegularUserPasswordExpiryDays()+"";
		oldRuPwdExpDays = metaCache.getDBConstantValue("RU_PWD_EXPIRATION_DAYS");
		
		if (!oldRuPwdExpDays.equals(newRuPwdExpDays))
		{
		     sql = getDBConstantsUpdateSQL(mmq, "RU_PWD_EXPIRATION_DAYS", newRuPwdExpDays);
		    sqls.add(sql);
		}
		
		newPwdWarningDays  = newPwdConstants.getPasswordWarningDays()+"";
		oldPwdWarningDays = metaCache.getDBConstantValue("PWD_EXPIRE_WARNING_DAYS");
		
		if (!oldPwdWarningDays.equals(newPwdWarningDays))
		{
			sql = getDBConstantsUpdateSQL(mmq, "PWD_EXPIRE_WARNING_DAYS", newPwdWarningDays);
			sqls.add(sql);
		}
		
		size = sqls.size();
		// When nothing differs, no update, commit or cache reload takes place.
		if (size > 0)
		{
			sqlsarray = new String[size];
			for (int i = 0; i < size; i++) 
			{
				sqlsarray[i] = (String) sqls.elementAt(i);
			}

			// All changed settings are written in one update call with one commit. The cache is
			// reloaded afterwards so later getDBConstantValue calls return the new values.
			broker.update(sqlsarray);
			broker.commit();
			//sync cache
			broker.getCache().loadDBConstants();
		}
	}
	/**
	 * Fills query 34110 with the status "Locked" and the user name, and commits at once.
	 */
	public void lockUser(DBBroker broker, String userName) throws DBException 
	{
		
		String sql=null;
		Properties prop = new Properties();
		prop.put("activestatus","Locked");
		prop.put("username", userName);
		MetaModelQuery mmq = broker.getCache().getMetaModelQuery();
		sql = mmq.getQuery(34110, prop, 1);
		broker.update(sql);
		broker.commit();
	}
	
	/**
	 * Builds one update statement from query 34100 for a single constant name and value. The
	 * callers collect these statements and run them as a batch.
	 */
	private String getDBConstantsUpdateSQL(MetaModelQuery mmq, String paramName, String paramValue) throws DBException {
		
		Properties prop = new Properties();
		prop.put("paramvalue", paramValue);
		prop.put("paramname", paramName);
		return mmq.getQuery(34100, prop, 1);
	}
	
	/**
	 * Reads the two user-locking settings from the constants cache and parses each one as an int,
	 * just as getPasswordConstants does.
	 */
	public UserLockingConstants getUserLockingConstants(DBBroker broker) throws DBException{
		UserLockingConstants userLockingConstants = new UserLockingConstants();
		MetaDataCacheBusiness metaCache = broker.getCache();

		String wrongPwdAttempts = metaCache.getDBConstantValue("WRONG_PWD_ATTEMPTS");
		userLockingConstants.setWrongPasswordAttempts(Integer.parseInt(wrongPwdAttempts));

	
		String wrongPwdTimeAllowed = metaCache.getDBConstantValue("WRONG_PWD_TIME_ALLOWED");
		userLockingConstants.setWrongPasswordTimeAllowed(Integer.parseInt(wrongPwdTimeAllowed));

		
		return userLockingConstants;
	}
	
	/**
	 * Uses the same compare-then-batch pattern as changePasswordConstants, but for the
	 * wrong-password attempt count and the time allowed.
	 */
	public void changeUserLockingConstants(DBBroker broker, UserLockingConstants userLockingConstants) throws DBException, DataLoadException 
	{
		MetaDataCacheBusiness metaCache = broker.getCache();
		MetaModelQuery mmq = broker.getCache().getMetaModelQuery();
		String sql;
		String newWrongPwdAttempts;
		String oldWrongPwdAttempts;
		String newWrongPwdTimeAllowed;
		String oldnewWrongPwdTimeAllowed;
		int size;
		String[] sqlsarray;
		
		Vector sqls = new Vector();

		
		newWrongPwdAttempts  = userLockingConstants.getWrongPasswordAttempts()+"";
		oldWrongPwdAttempts = metaCache.getDBConstantValue("WRONG_PWD_ATTEMPTS");
		
		if (!oldWrongPwdAttempts.equals(newWrongPwdAttempts))
		{
		    sql = getDBConstantsUpdateSQL(mmq,"WRONG_PWD_ATTEMPTS", newWrongPwdAttempts);
		    sqls.add(sql);
		}
		
		newWrongPwdTimeAllowed  = userLockingConstants.getWrongPasswordTimeAllowed()+"";
		oldnewWrongPwdTimeAllowed = metaCache.getDBConstantValue("WRONG_PWD_TIME_ALLOWED");
		
		if (!oldnewWrongPwdTimeAllowed.equals(newWrongPwdTimeAllowed))
		{
		     sql = getDBConstantsUpdateSQL(mmq, "WRONG_PWD_TIME_ALLOWED", newWrongPwdTimeAllowed);
		    sqls.add(sql);
		}
		
		size = sqls.size();
		if (size > 0)
		{
			sqlsarray = new String[size];
			for (int i = 0; i < size; i++) 
			{
				sqlsarray[i] = (String) sqls.elementAt(i);
			}

			broker.update(sqlsarray);
			broker.commit();
			//sync cache
			broker.getCache().loadDBConstants();
		}
	}
	/**
	 * Checks run in this order: the user exists (query 655), the old password is valid, the user
	 * is not "Locked", and the user is not "Inactive". The new password is written only after all
	 * four pass. Unlike the reset flow, an inactive user is refused here.
	 */
	public void changePassword(DBBroker broker, String userName, String oldPassword, String newPassword,
			String langMapPathInfo) throws XDException
	{
		broker.getCache().getMetamodelLocaleMap();
		Properties prop = new Properties();
		UserInfo userInfo;
		prop.put("username", userName);

		VerifyUserVisitor vuv = new VerifyUserVisitor(userName, oldPassword, true);
		broker.runMetaModelQuery(655, prop, vuv);

		if (!vuv.visitedRows())
			throw new BadLoginException("Not a registered Explore User");
		if (!vuv.validPassword())
			throw new BadPasswordException("Incorrect Password");

		userInfo = vuv.getUser();
		String activeStatus = userInfo.getActiveStatus();
		if (activeStatus.equals("Locked") )
			throw new UserLockedException("User is locked. Contact system administrator.");
		if (activeStatus.equals("Inactive") )
			throw new UserInactiveException("User is inactive. Contact system administrator.");

		changePasswordInDB(broker, userInfo, newPassword, langMapPathInfo);
	}
	/**
	 * Any exception while the proxy is being created is only logged, and in that case the method
	 * returns null.
	 */
	private AppConnection getAppConnection(EJBSessionInfo ejbSessionInfo)
	{
		
		EJBAppConnectionProxy appProxy = null; 
		
		try
		{
			appProxy = new EJBAppConnectionProxy(new InitialContext(), 
			                                     ejbSessionInfo, true);
			appProxy.setSession(ejbSessionInfo);
		}
		catch (CommunicationException e)
		{
			ServerLog.errorLog("Exception from EJBAppConnectionProxy: " + e);
		}
		catch (NamingException e)
		{
			ServerLog.errorLog("Exception from EJBAppConnectionProxy: " + e);
		}
		catch (Exception e)
		{
			ServerLog.errorLog("Exception from EJBAppConnectionProxy: " + e);
		}
		
		return appProxy;
	}

	/**
	 * Builds a session and login info for the user and opens an application connection. It then
	 * writes the encrypted password and the status "Active" to the user's row through the edit
	 * service, so a successful change also sets the user to Active.
	 */
	private void changePasswordInDB(DBBroker broker, UserInfo userInfo,
			String newPassword, String langMapPathInfo) throws XDException
	{
		EJBSessionInfo si = new EJBSessionInfo(1111111111L);
		si.setTimeout(24 * 60);
		Vector userGroups = broker.getUserGroups(userInfo.getId());
		// A user with no groups is refused with NoUserGroupException before any connection is
		// opened.
		if (userGroups.size() == 0)
		{
			throw new XDLoginException.NoUserGroupException(userInfo.getName());
		}

		LocaleInfo localeInfo = broker.getLocaleInfo(userInfo.getId(), langMapPathInfo); 
		localeInfo.setUserName(userInfo.getName());
		broker.setLocaleInfo(localeInfo);
		
		LoginInfo li = new LoginInfo(broker.getConfig()._dbname,
				null, broker.getConfig()._dblabel, 1111111111L,
				broker.getConfig()._application,
				broker.getConfig()._startingClass,
				localeInfo, broker.getConfig()._commitMode, 
				broker.getConfig()._connectionMode, userInfo, userGroups);
		li.setDBVendor(broker.getConfig()._vendor); 
		String refUOM =  broker.getConfig()._referenceCurrencyForTriangulation; 
		// Searches the UOM entities for the one whose name equals the configured reference
		// currency. If none matches, this code sets no reference currency on the login info.
		Enumeration allEntities = broker.getCache().getEntityGroups().getUomInfoGroup().getAllEntities();
		while (allEntities.hasMoreElements()){
			UomInfo uom = (UomInfo) allEntities.nextElement();
			if (uom.getName().equals(refUOM)){
				li.setReferenceCurrencyForTriangulation(uom);
				break;
			}
			
		}
		si.setLoginInfo(li);
	
		
		AppConnection connection = getAppConnection(si);
		
		ViewInfo editViewInfo = connection.getEditService().getEditViewInfo(
				"S_USR_CLASS", "DETAIL");

		Vector colInfos = editViewInfo.getFlattenedColumnInfos(broker.getLocaleInfo(), 'R');
		Vector cInfoVec = new Vector();
		int noMatch = 0;
		String pwdAlias = null;
		String activeStatusAlias = null;

		// Scans the flattened columns of the S_USR_CLASS DETAIL view for the password and
		// active-status columns. It records their aliases for setValue and stops once two matches
		// have been counted.
		for (int i = 0; i < colInfos.size(); i++)
		{
			ColumnInfo cInfo = (ColumnInfo) colInfos.elementAt(i);
			if (cInfo.getColumnName().equals("S_USR_PASSWD"))
			{
				cInfoVec.addElement(cInfo);
				pwdAlias = cInfo.getColumnAlias();
				noMatch++;
			}
			else if (cInfo.getColumnName().equals(
					"S_USR_ACTIVE_STATUS"))
			{
				cInfoVec.addElement(cInfo);
				activeStatusAlias = cInfo.getColumnAlias();
				noMatch++;
			}

			if (noMatch == 2)
			{ 
				break;
			}
		}

		// If the view does not expose both columns, the edit cannot be built, so
		// DetailCfgErrorException is thrown.
		if (noMatch < 2)
		{
			DetailCfgErrorException ex = new DetailCfgErrorException();
			throw ex;

		}

		// The edit data holds only the two matched columns, and row 0 is tied to the user's id on
		// the next line.
		EditData editData = new EditData(cInfoVec, 1, 2, true);

		// Load S_USR values
		editData.setObjectId(0, userInfo.getId() + "");
		
		String encrNewPasswd = null;
		
		try
		{
			encrNewPasswd = SRMSecure.encrypt(newPassword, EXU_KEY);
		}
		catch (SRMSecureException se)
		{
			throw new XDException(se);
		} 

		// The password is encrypted with EXU_KEY before it is written, so the plain text never
		// reaches the edit service.
		editData.setValue(0, pwdAlias, encrNewPasswd);
		editData.setValue(0, activeStatusAlias, "Active");

		// Permission checking is turned off, so the edit is not refused for lack of edit rights
		// under the session built above.
		EditOptions options = new EditOptions();
		options.setContinueOnError(true);
		options.setPermissionChecking(false);

		EditService es = connection.getEditService();
		EditData retd = es.executeEdit(editData, options);

		// status 2 marks a successful edit
		if (retd.getStatus(0) != 2)
		{
			// On failure, the exception recorded for row 0 is rethrown as it is, cast to
			// XDException.
			ErrorInfo info = retd.getErrorInfo(0);
			throw (XDException) info.getOriginalEx();
		}
	}

}
