package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;

/**
 * SQL Element representing a single Order By Condition of a SQL Statement.
 */
public class OrderByField extends SQLElement
{
    /**
     * Property set at construction time for the indicated OrderByField object
     */
    public OrderByField(Field myField, String sortDir, int priority, boolean isRegularSort )
    {
        _isRegularSort = isRegularSort;
        _myField = myField;
        _sortDir = sortDir;
        _priority = priority;
    }

    /**
     * Pulls Data from properties and constructs a valid SQL string
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        if (_isRegularSort)
        {
           char type = 'c';
           String tmpStr;
           if((tmpStr = _myField.getProperty("TYPE")) != null)
              type = tmpStr.charAt(0);

           if (type == 'd' || type == 'm')
           {
              //getParent to mapInfo
              char itemOwnershipType = 'X';
              String ownerShipType = _myField.getParent().getProperty("ITEM_OWNERSHIP_TYPE");
              if(ownerShipType != null)
                 itemOwnershipType = ownerShipType.charAt(0);

              boolean isPropertyLevelSecured = _myField.isSetTrue("IS_SECURE_READ");
              boolean useColAlias = false;
              if (isPropertyLevelSecured || itemOwnershipType == 'U' || itemOwnershipType == 'G')
              {
                 //getParent to rootMapInfo
                 Field parent = _myField.getParent();
                 while(parent.getParent() != null)
                 {
                    parent = parent.getParent();
                 }
                 if (parent.isSetTrue("IS_DISTINCT"))
                 {
                    useColAlias = true;
                 }
              }
              if (!useColAlias && _myField.getProperty("COLUMN_ALIAS") == null)
              {
                 String tableAlias = _myField.getParent().getProperty("TABLE_ALIAS");
                 String fieldName = _myField.getProperty("NAME");
                 if ( tableAlias != null )
                    buf.append(tableAlias).append(".");
                 buf.append(fieldName);
              }
              else
              {
                 String colAlias = _myField.getProperty("COLUMN_ALIAS");
                 buf.append(colAlias);
              }
           }
           else
           {
              String colAlias = _myField.getProperty("COLUMN_ALIAS");
              buf.append(colAlias);
           }
        }
        else
        {
           String contextLabel = _myField.getProperty("CONTEXT_LABEL");
           if (contextLabel == null)
              return "";

           buf.append(
              new StringBuffer()
                     .append(" SCORE(")
                     .append(contextLabel)
                     .append(")")
                     .toString());
        }
        // always append a sort direction
        if (_sortDir != null && _sortDir.equals("D"))
           buf.append(" DESC");
        else
           buf.append(" ASC");
        return buf.toString();
    }

    /**
     * visit this element with a visitor
     *
     * @param visitor visitor of this data
     * @throws com.i2.explore.jaguar.common.dbdata.SQLBuilderException thrown on error
     */
    public void accept(ElementVisitor visitor) throws SQLBuilderException
    {
       visitor.visitOrderByField(this);
    }

    /**
     * get the priority of the order by field.
     *
     * @return the priority of this element.
     */
    public int getPriority()
    {
       return _priority;
    }

    private Field _myField = null;
    private String _sortDir;
    private int _priority;
    /**
     * is regular sort or context sort
     */
    private boolean _isRegularSort = false;
}
