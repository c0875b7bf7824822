package com.i2.explore.jaguar.server.ejbimp.ejbuserservice;

import com.i2.explore.jaguar.common.dbdata.UserInfo;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;
import com.i2.explore.util.DateUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

/** An implementation of ResultSetVisitor which scans a ResultSet
 *  representing one or more UserInfo objects and prepares a 
 *  Vector of UserInfo's, which it returns to the caller at the
 *  end of the scan.
 */

class UserInfoVisitor implements ResultSetVisitor
{
    UserInfoVisitor(boolean isXorg)
    {
	_isXorg = isXorg;
    }

   /** Scan one row of the ResultSet, put the result in a
     *  UserInfo object, and store in our Vector.
     */

    public void acceptRow(ResultSet rs) throws SQLException,DBException
    {
	long 	id = rs.getLong("OBJ_ID"); //$NON-NLS-1$
	String	name = rs.getString("S_USR_NAME"); //$NON-NLS-1$

	UserInfo userInfo = new UserInfo(name, id);
        userInfo.setPassword(rs.getString("S_USR_PASSWD")); //$NON-NLS-1$
        userInfo.setIsSuperUser(rs.getBoolean("S_USR_IS_SUPERUSER")); //$NON-NLS-1$
        userInfo.setEmail(rs.getString("S_USR_MAILADDR")); //$NON-NLS-1$
        userInfo.setTelephoneNumber(rs.getString("S_USR_TELEPHONE")); //$NON-NLS-1$

	userInfo.setDatabaseAccount(rs.getString("S_USR_ACCOUNT")); //$NON-NLS-1$

	Date modifyDate = readPasswordModifyDate(rs);
	userInfo.setPasswordModifyDate(modifyDate);

	userInfo.setActiveStatus(rs.getString("S_USR_ACTIVE_STATUS")); //$NON-NLS-1$

	userInfo.setLocaleId(rs.getLong("S_USR_LOC_ID")); //$NON-NLS-1$
	userInfo.setPreferredUserGroupId(rs.getLong("S_USR_PMG_ID")); //$NON-NLS-1$

	if (_isXorg)
	    readXorgData(rs, userInfo);

	userInfo.setIsComplete(true);
	_userVec.addElement(userInfo);
    }	

    //
    //  read the password modification date if not null, and convert
    //  to a canonical Date object.
    //
    private Date readPasswordModifyDate(ResultSet rs)
	throws SQLException, DBException
    {
	java.sql.Timestamp t = rs.getTimestamp("S_USR_PWD_MODIFIED_DATE"); //$NON-NLS-1$
	if (t == null) return null;
	String dateStr = t.toString();
	if (dateStr == null) return null;

	if (dateStr.endsWith(".0")) //$NON-NLS-1$
	    dateStr = dateStr.substring(0, dateStr.length() -2);

	dateStr = dateStr.replace(' ', '-');
	dateStr = dateStr.replace(':', '.');
	try {
	    Date modifyDate = DateUtils.parseCanonicalDate(dateStr, true);
	    return modifyDate;
	} catch(ParseException e) {
				throw new DBException(e, "Error parsing: " + dateStr); //$NON-NLS-1$
	}
    }


   /** Scan the portions of the ResultSet representing Xorg-specific
     *  data fields, and store these in the specified UserInfo object.
     */
    private void readXorgData(ResultSet rs, UserInfo userInfo)
						throws SQLException 
    {
	userInfo.setFirstName(rs.getString("S_USR_FIRST_NAME")); //$NON-NLS-1$
	userInfo.setMiddleName(rs.getString("S_USR_MIDDLE_NAME")); //$NON-NLS-1$
	userInfo.setLastName(rs.getString("S_USR_LAST_NAME")); //$NON-NLS-1$
	userInfo.setPrintableName(rs.getString("S_USR_PRINTABLE_NAME")); //$NON-NLS-1$

	userInfo.setSalutationVid(rs.getString("S_USR_SALUTATION_VID"));//$NON-NLS-1$
	userInfo.setEmploymentTitle(rs.getString("S_USR_TITLE")); //$NON-NLS-1$
	userInfo.setEmployeeId(rs.getString("S_USR_EMPLOYEE_ID")); //$NON-NLS-1$
	userInfo.setFax(rs.getString("S_USR_FAX")); //$NON-NLS-1$
    
        setStreetAddress(rs, userInfo);
        userInfo.setCity(rs.getString("S_USR_CITY")); //$NON-NLS-1$
        userInfo.setState(rs.getString("S_USR_STATE")); //$NON-NLS-1$
        userInfo.setZipCode(rs.getString("S_USR_ZIP")); //$NON-NLS-1$
        userInfo.setCountry(rs.getString("S_USR_COUNTRY")); //$NON-NLS-1$
    }

    private void setStreetAddress(ResultSet rs, UserInfo userInfo)
                                                    throws SQLException
    {
        String addrArray[] = new String[MAX_ADDR_LINE + 1];
        int lastNonNull = 0;

        for (int i = 1; i <= MAX_ADDR_LINE; ++i) {
            StringBuffer buf = new StringBuffer();
            buf.append(ADDR_LINE_PREFIX);
            buf.append(i);
            String addrCol = buf.toString();
            addrArray[i] = rs.getString(addrCol);

            if (addrArray[i] != null)
                lastNonNull = i;
        }

        if (lastNonNull > 0) {
            String trimAddrArr[] = new String[lastNonNull];
            System.arraycopy(addrArray, 1, trimAddrArr, 0, lastNonNull);
            userInfo.setStreetAddress(trimAddrArr);
        }
    }

    /** Return a Vector of UserInfo objects representing the ResultSet.
     */
    public Vector getUserInfoVector()
    {
	return _userVec;
    }
	
   /** Return a UserInfo object representing the first row of the ResultSet.
     */
    public UserInfo getUserInfo()
    {
	return (UserInfo)_userVec.elementAt(0);
    }


    private 	Vector	_userVec = new Vector();
    private 	boolean _isXorg;

    private final static int MAX_ADDR_LINE = 3;
    private final static String ADDR_LINE_PREFIX = "S_USR_ADDRESS_LINE_";
}
