package com.i2.explore.jaguar.server.ejbimp.ejbmanagerservice;

import com.i2.explore.jaguar.common.core.LicenseInfoImp;
import com.i2.explore.jaguar.common.core.LicenseManager;
import com.i2.explore.jaguar.common.core.LicenseManagerException;
import com.i2.explore.jaguar.common.core.ServerLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The LicenseMonitor class tracks the user sessions connected to each
 * database and holds the license information.
 *
 */
public class LicenseMonitor
{
  /**
   * Default implementation for incrementing session count.
   *
   * @param dbName name of the database.
   * @param userSessionId user session ID.
   */
  public synchronized void  incSessionCount( String dbName, long userSessionId )
      throws LicenseManagerException
  {
      checkLicenseLimit();

      if (_dbUsersTable.containsKey(dbName))
      {
          Set sessions = (Set)_dbUsersTable.get(dbName);
          Long session = new Long(userSessionId);
          if (!sessions.contains(session))
          {
              _currentLoggedInUsers += 1;
          }

          if (ServerLog._show._pool)
          {
              ServerLog.info("IncSessionCount::"+ sessions.size() +
              " Users were connected to Database :"+dbName);
          }
          sessions.add(session);
          _dbUsersTable.put(dbName,sessions);

          if (ServerLog._show._pool)
          {
              ServerLog.info("IncSessionCount::"+ sessions.size() +
                    " Users are currently connected to Database :"+dbName);
              ServerLog.info("IncSessionCount::"+ userSessionId +
                    " user connected to the Database :"+dbName);
          }
      }
      else
      {
          Set sessions = new HashSet();
          _currentLoggedInUsers +=1;
          sessions.add(new Long(userSessionId));
          _dbUsersTable.put(dbName, sessions);

          if (ServerLog._show._pool)
          {
              ServerLog.info("First User connected to Database :"+dbName) ;
          }
      }

  }

  /**
   * Default implementation for decrementing session count.
   *
   * @param dbName name of the database.
   * @param userSessionId user session ID.
   */
  public synchronized void  decSessionCount( String dbName, long userSessionId)
  {
      if (_dbUsersTable.containsKey(dbName))
      {
          Set sessions = (Set)_dbUsersTable.get(dbName);
          Long sessionObj = new Long(userSessionId);

          if (sessions.contains(sessionObj))
          {
              sessions.remove(sessionObj);
              _currentLoggedInUsers -= 1;
              _dbUsersTable.put(dbName, sessions);

              if (ServerLog._show._pool)
              {

                  ServerLog.info("DecSessionCount::"+_currentLoggedInUsers +
                  " Total Users are logged on to the XJSServer.");
                  ServerLog.info("DecSessionCount::"+sessions.size() +
                  " Users are currently connected to Database :"+
                  dbName);
                  ServerLog.info("DecSessionCount::"+ userSessionId +
                  " user connected to Database :"+dbName+
                  " was removed from server.");
              }
          }
      }
 }

  public void decSessionCount(Long sessionkey)
  {
      // remove the session from every database it is connected to
      Iterator keys = _dbUsersTable.keySet().iterator();
      while (keys.hasNext())
      {
          String dbLabel = (String)keys.next(); // database Label
          Set sessions = (Set) _dbUsersTable.get(dbLabel);
          if (sessions.contains(sessionkey))
          {
              decSessionCount(dbLabel, sessionkey.longValue());
          }
      }
  }

  /**
   * Default implementation for getting the current logged in users.
   *
   * @return int The number of current logged in users.
   */
  public int getCurrentLoggedInUsers()
  {
    return _currentLoggedInUsers ;
  }

  /**
   * Default implementation for getting the current logged in users on a
   * database.
   *
   * @param dbName name of the database.
   * @return int The current logged in users on a given database.
   */
  public int getCurrentUserCountOnDB(String dbName)
  {
      int count = 0;
      if (_dbUsersTable.containsKey(dbName))
      {
          Set sessions = (Set)_dbUsersTable.get(dbName);
          count = sessions.size();
      }

      return count;
  }

  /**
   * Default implementation for getting the databases.
   *
   * @return Set The set of databases.
   */
  public Set getDBLabels()
  {
      return _dbUsersTable.keySet();
  }

  /**
   * Default implementaton for getting the count of user per database label.
   *
   * @return Hashtable The count of user per database.
   */
  public Hashtable getUserCountPerDBLabel()
  {
      Hashtable ht = new Hashtable();

      Iterator itr = getDBLabels().iterator();

      while (itr.hasNext())
      {
          String dblabel = (String)itr.next();
          int count = getCurrentUserCountOnDB(dblabel);
          ht.put(dblabel, Integer.valueOf(count));
      }

      return ht;
  }

  /**
   * Default implementation to check license limit.
   */
  public void checkLicenseLimit() throws LicenseManagerException { }

  /**
  * Default implementation for getting the license information.
  *
  * @return LicenseInfoImp The license information.
  */
  public LicenseInfoImp getLicenseInfo()
  {
      return _licenseInfoImp;
  }

  LicenseMonitor(String licensefile) throws LicenseManagerException
  {
    if( licensefile != null && licensefile.equals("") == false)
    {
        LicenseManager licenseMgr = new LicenseManager(licensefile);

        _licenseInfoImp = new LicenseInfoImp( licenseMgr.getExpireCalendar(),
            licenseMgr.getUserLimit(), licenseMgr.getReadOnly(),
            licenseMgr.noExpireDate());
    }
    else
    {
        throw new LicenseManagerException(
            "No value specified in configuration for LICENSEFILE");
    }
  }

  private int _currentLoggedInUsers = 0 ;

  /** holds usersessionIds(Long) per db label (String) */
  private Map _dbUsersTable   = new HashMap();

  private LicenseInfoImp _licenseInfoImp ;

  private static String  _licenseFile;

  private static LicenseMonitor _instance;

  public static void main(String[] args)
  {
      try
      {
          String licFile = "D:\\xjs62\\SRM_CORE_XJS\\admin" +
              "\\license\\license.txt";
          String dblabel = "XDEV on local";
          String dblabel1 = "XDEV on local1";

          LicenseMonitor lm = new LicenseMonitor(licFile);
          long sessionId1 = 100;
          long sessionId2 = 101;

          lm.incSessionCount(dblabel, sessionId1);
          lm.incSessionCount(dblabel, sessionId1);
          printStats(lm, dblabel);
          printStats(lm, dblabel1);
          System.out.println("#####################");

          lm.incSessionCount(dblabel1, sessionId1);
          printStats(lm, dblabel);
          printStats(lm, dblabel1);
          System.out.println("#####################");

          lm.incSessionCount(dblabel, sessionId2);
          printStats(lm, dblabel);
          printStats(lm, dblabel1);
          System.out.println("#####################");

          lm.decSessionCount(dblabel, sessionId1);
          printStats(lm, dblabel);
          printStats(lm, dblabel1);
          System.out.println("#####################");

          lm.decSessionCount(dblabel, sessionId2);
          printStats(lm, dblabel);
          printStats(lm, dblabel1);

          lm.decSessionCount(dblabel, sessionId1);
          printStats(lm, dblabel);
          printStats(lm, dblabel1);

          lm.decSessionCount(dblabel1, sessionId1);
          printStats(lm, dblabel);
          printStats(lm, dblabel1);

          lm.decSessionCount(dblabel1, sessionId1);
          printStats(lm, dblabel);
          printStats(lm, dblabel1);

      }
      catch(Exception e)
      {
          e.printStackTrace();
      }
  }

  public static void printStats(LicenseMonitor lm, String dblabel)
  {
      System.out.println("----------");
      System.out.println("Current logged in users: " +
          lm.getCurrentLoggedInUsers());
      System.out.println("Current users on " +
          dblabel + ": " + lm.getCurrentUserCountOnDB(dblabel));
      System.out.println("----------");
  }
}
