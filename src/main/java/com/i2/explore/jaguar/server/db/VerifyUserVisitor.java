package com.i2.explore.jaguar.server.db;

import com.i2.explore.jaguar.common.dbdata.UserInfo;
import com.i2.explore.srmsecure.SRMSecure;
import com.i2.explore.srmsecure.SRMSecureException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Reads the user of a user name (the S_USR columns: OBJ_ID, S_USR_NAME, S_USR_PASSWD, S_USR_IS_SUPERUSER,
 * S_USR_ACTIVE_STATUS, S_USR_LOC_ID, S_USR_PMG_ID, S_USR_PWD_MODIFIED_DATE) and checks a password
 * against the stored one.
 * <p>
 * Passwords are stored encrypted with the user password key (<code>{1exu}...</code>, as
 * <code>PasswordManager</code> stores them) or, after a reset, as entered; either form of the given
 * password matches either form of the stored one.
 */
public class VerifyUserVisitor extends ResultExistenceVisitor
{
    /**
     * @param userName the user looked for
     * @param password the password to check
     * @param checkPassword false to read the user only (<code>validPassword</code> is then true)
     */
    public VerifyUserVisitor(String userName, String password, boolean checkPassword)
    {
        _userName = userName;
        _password = password;
        _checkPassword = checkPassword;
    }

    protected void acceptRow2(ResultSet rs) throws SQLException
    {
        String name = rs.getString("S_USR_NAME");
        // the row with the exact name wins when the query matches more than one
        if (_user != null && (_userName == null || !_userName.equals(name)))
            return;

        UserInfo user = new UserInfo(name, rs.getLong("OBJ_ID"));
        user.setPassword(rs.getString("S_USR_PASSWD"));
        user.setIsSuperUser(rs.getBoolean("S_USR_IS_SUPERUSER"));
        user.setActiveStatus(rs.getString("S_USR_ACTIVE_STATUS"));
        user.setLocaleId(rs.getLong("S_USR_LOC_ID"));
        user.setPreferredUserGroupId(rs.getLong("S_USR_PMG_ID"));
        Timestamp modified = rs.getTimestamp("S_USR_PWD_MODIFIED_DATE");
        if (modified != null)
            user.setPasswordModifyDate(new Date(modified.getTime()));
        user.setIsComplete(true);
        _user = user;
    }

    /**
     * @return the user read, or null if there is none
     */
    public UserInfo getUser()
    {
        return _user;
    }

    /**
     * @return true if the password given is the user's (always true when it is not checked)
     */
    public boolean validPassword()
    {
        if (!_checkPassword)
            return true;
        if (_user == null)
            return false;
        String stored = _user.getPassword();
        if (stored == null || stored.length() == 0)
            return _password == null || _password.length() == 0;
        if (_password == null)
            return false;
        String storedPlain = toPlain(stored);
        return storedPlain != null && storedPlain.equals(toPlain(_password));
    }

    /**
     * @return the plain text of a password, decrypted if it is encrypted with the user password key;
     *         null if it cannot be decrypted
     */
    private static String toPlain(String password)
    {
        if (!password.startsWith(EXU_PREFIX))
            return password;
        try
        {
            return SRMSecure.decrypt(password, EXU_KEY);
        }
        catch (SRMSecureException e)
        {
            return null;
        }
    }

    // the user password key (as PasswordManager)
    private static final String EXU_KEY = "rO0ABXNyAB5jb20uc3VuLmNyeXB0by5wcm92aWRlci5ERVNLZXlrNJw12hVomAIAAVsAA2tleXQAAltCeHB1cgACW0Ks8xf4BghU4AIAAHhwAAAACBMZev09aIq/";
    private static final String EXU_PREFIX = "{1exu}";

    private String _userName;
    private String _password;
    private boolean _checkPassword;
    private UserInfo _user = null;
}
