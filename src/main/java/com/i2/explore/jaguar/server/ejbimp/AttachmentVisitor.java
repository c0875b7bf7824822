/*
 * Turns each row of an attachment query into an AttachmentInfo and appends it, in row order, to a
 * Vector that callers read through getAttachmentInfos. acceptRow reads fixed 1-based column
 * positions 2 through 39, and column 1 is never read. It hands each three-column alias variable
 * group and each two-column user group to a helper that yields null when the group's id column is
 * 0. A graphics command is built only when its id is non-zero; otherwise its name, description,
 * type and two variables are not read. The list is instance state, so a reused visitor keeps
 * adding rows to what it already holds.
 */
package com.i2.explore.jaguar.server.ejbimp;

import com.i2.explore.jaguar.common.dbdata.AliasVariableInfo;
import com.i2.explore.jaguar.common.dbdata.AttachmentInfo;
import com.i2.explore.jaguar.common.dbdata.GraphicsCommand;
import com.i2.explore.jaguar.common.dbdata.UserInfo;
import com.i2.explore.jaguar.common.serveriface.ResultSetVisitor;
import com.i2.explore.util.DateUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

/**
 * Visitor that builds an attachment info for each row of the
 * attachment result set. The column offsets are listed below.
 */

public class AttachmentVisitor
  implements ResultSetVisitor
{
  /**
   * Reads one attachment row
   */
  public void acceptRow(ResultSet rs)
    throws SQLException
  {
    // A new object per row; it is appended only after every column has been read, so an
    // SQLException or a parse failure part way through leaves no half-filled entry in the list.
    AttachmentInfo ai = new AttachmentInfo();

    // Level column
    String attachLevel = rs.getString(LEVEL_COL);
    // Only the first character of the level string is kept; a null or empty level leaves the
    // attachment's level unset.
    if( attachLevel != null && attachLevel.length() > 0)
    {
      ai.setAttachLevel(attachLevel.charAt(0));
    }

    ai.setId(rs.getLong(ID_COL));

    ai.setType(rs.getString(TYPE_COL));
    ai.setIsShared(rs.getBoolean(SHARED_COL));

    ai.setFileName(rs.getString(FILE_COL));

    ai.setTitle(rs.getString(TITLE_COL));
    // Each alias variable group is id, name and value in consecutive columns; an id of 0 (JDBC
    // reports SQL NULL as 0) gives a null variable.
    AliasVariableInfo avi =
      getVarInfo(rs,VIEW_ID_COL,VIEW_NAME_COL,VIEW_VAL_COL);
    ai.setViewCommand(avi);
    avi =
      getVarInfo(rs,HOST_ID_COL,HOST_NAME_COL,HOST_VAL_COL);
    ai.setHost(avi);
    avi =
      getVarInfo(rs,BASE_ID_COL,BASE_NAME_COL,BASE_VAL_COL);
    ai.setBasePath(avi);
    ai.setSubDir(rs.getString(SUBDIR_COL));

    ai.setCheckinStatus(rs.getString(CICO_COL));

    UserInfo user =
      getUser(rs,CI_USER_ID_COL,CI_USER_NAME_COL);
    ai.setCheckinUser(user);
    // getTimestamp returns null for SQL NULL, and the date is then left unset; the check-in date
    // passes false to the formatter while the checkout and version dates pass true.
    Date val = rs.getTimestamp(CI_TIME_COL);
    if( val != null)
    {
      String cal = DateUtils.formatDateAsCanonical(val,false);
      ai.setCheckinDate(cal);
    }

    user =
      getUser(rs,CO_USER_ID_COL,CO_USER_NAME_COL);
    ai.setCheckoutUser(user);
    val = rs.getTimestamp(CO_TIME_COL);
    if( val != null)
    {
      String cal = DateUtils.formatDateAsCanonical(val,true);
      ai.setCheckoutDate(cal);
    }

    ai.setVersion(rs.getString(VERSION_COL));

    val = rs.getTimestamp(VERSION_TIME_COL);
    if( val != null)
    {
      String cal = DateUtils.formatDateAsCanonical(val,true);
      ai.setVersionDate(cal);
    }

    // A command id of 0, which includes SQL NULL, means no command, and the attachment gets a null
    // command.
    long id = rs.getLong(CMD_ID_COL);
    GraphicsCommand gc = null;
    if(id != 0)
    {
      String name = rs.getString(CMD_NAME_COL);
      String desc = rs.getString(CMD_DESC_COL);
      String cmdType = rs.getString(CMD_TYPE_COL);
      AliasVariableInfo unixVar = getVarInfo(rs,UNX_ID_COL,UNX_NAME_COL,UNX_VAL_COL);
      AliasVariableInfo winVar = getVarInfo(rs,WIN_ID_COL,WIN_NAME_COL,WIN_VAL_COL);
      gc =
        new GraphicsCommand( id, name, desc, cmdType, unixVar, winVar);
    }
    ai.setGraphicsCommand(gc);

    int prefLevel = 0;
    // getInt yields 0 when this column is SQL NULL.
    prefLevel = rs.getInt(PREFERENCE_LEVEL_COL);
    ai.setPreferenceLevel(prefLevel);

    //Set Preferred group id here
    String prefByUserGroup = rs.getString(PREFERRED_BY_USER_GROUP);
    if(prefByUserGroup != null){
      ai.setPreferredByUserGroupID(Long.parseLong(prefByUserGroup));
    }
    //Set the gcl or gol id if present
    String gclOrGolId = rs.getString(GCL_OR_GOL_ID);
    if(gclOrGolId != null){
      ai.setGclOrGolId(Long.parseLong(gclOrGolId));
    }
    _attachmentInfo.addElement(ai);
  }

  /**
   * Reads the id, name and value at the given positions; a 0 id returns null without reading the
   * other two, so an absent variable is never an object with id 0.
   */
  private AliasVariableInfo getVarInfo(ResultSet rs,
                                       int idCol,
                                       int nameCol,
                                       int valCol )
    throws SQLException
  {
    long id = rs.getLong(idCol);
    // Null is being returned for the ID
    if(id == 0)
    {
      return null;
    }
    String name = rs.getString(nameCol);
    String val = rs.getString(valCol);
    return  new AliasVariableInfo(id, name, val);
  }

  /**
   * Same zero-id rule as getVarInfo, for an id and name pair; the name is passed first to the
   * UserInfo constructor.
   */
  private UserInfo getUser(ResultSet rs,
                           int idCol,
                           int nameCol)
    throws SQLException
  {
    long id = rs.getLong(idCol);
    // Null is being returned for the ID
    if(id == 0)
    {
      return null;
    }
    String name = rs.getString(nameCol);
    return new UserInfo(name, id);
  }

  /**
   * Returns the list this visitor fills, not a copy, so rows read after this call also appear in
   * it.
   */
  public Vector getAttachmentInfos()
  {
    return _attachmentInfo;
  }

  private Vector _attachmentInfo = new Vector();

  // column offsets
  private  static final int LEVEL_COL = 2;
  private  static final int SHARED_COL = 3;
  private  static final int ID_COL = 4;
  private  static final int TYPE_COL = 5;

  private  static final int VIEW_ID_COL = 6;
  private  static final int VIEW_NAME_COL = 7;
  private  static final int VIEW_VAL_COL = 8;

  private  static final int HOST_ID_COL = 9;
  private  static final int HOST_NAME_COL = 10;
  private  static final int HOST_VAL_COL = 11;

  private  static final int BASE_ID_COL = 12;
  private  static final int BASE_NAME_COL = 13;
  private  static final int BASE_VAL_COL = 14;

  private  static final int SUBDIR_COL = 15;
  private  static final int FILE_COL = 16;
  private  static final int TITLE_COL = 17;

  private  static final int CICO_COL = 18;

  private  static final int CI_USER_ID_COL = 19;
  private  static final int CI_USER_NAME_COL = 20;
  private  static final int CI_TIME_COL = 21;

  private  static final int CO_USER_ID_COL = 22;
  private  static final int CO_USER_NAME_COL = 23;
  private  static final int CO_TIME_COL = 24;

  private  static final int VERSION_COL = 25;
  private  static final int VERSION_TIME_COL = 26;

  private static final int CMD_ID_COL = 27;
  private static final int CMD_NAME_COL = 28;
  private static final int CMD_DESC_COL = 29;
  private static final int CMD_TYPE_COL = 30;

  private static final int UNX_ID_COL = 31;
  private static final int UNX_NAME_COL = 32;
  private static final int UNX_VAL_COL = 33;

  private static final int WIN_ID_COL = 34;
  private static final int WIN_NAME_COL = 35;
  private static final int WIN_VAL_COL = 36;
  private static final int PREFERENCE_LEVEL_COL = 37;

  //Preferred by user group
  private static final int PREFERRED_BY_USER_GROUP = 38;
  private static final int GCL_OR_GOL_ID = 39;

}
