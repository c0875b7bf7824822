package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;
import java.util.Vector;

/**
 * The items whose edit permissions a client asks for, one {@link RowData} per item; the server fills
 * in the insert, update and delete permission of each: {@link #GRANTED}, {@link #DENIED} or, for an
 * item not in the database yet (no object id), {@link #NOT_APPLICABLE} for update and delete.
 */
public class PermissionsData
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    public static final int GRANTED = 0;
    public static final int DENIED = 1;
    public static final int NOT_APPLICABLE = 2;

    public PermissionsData()
    {
    }

    /**
     * Adds an item.
     *
     * @param classId id of the class of the item
     * @param objectId object id of the item; null for a new item
     * @return the row of the item
     */
    public RowData addRowData(String classId, String objectId)
    {
        RowData row = new RowData(classId, objectId);
        _rowDatas.addElement(row);
        return row;
    }

    /**
     * @return the rows (<code>RowData</code>), in the order they were added
     */
    public Vector getRowDatasVector()
    {
        return _rowDatas;
    }

    private Vector _rowDatas = new Vector();

    /**
     * One item and its permissions.
     */
    public static class RowData
        implements Serializable
    {
        private static final long serialVersionUID = 1L;

        RowData(String classId, String objectId)
        {
            _classId = classId;
            _objectId = objectId;
        }

        public String getClassID()
        {
            return _classId;
        }

        public String getObjectID()
        {
            return _objectId;
        }

        public int getInsertPermission()
        {
            return _insertPermission;
        }

        public void setInsertPermission(int permission)
        {
            _insertPermission = permission;
        }

        public int getUpdatePermission()
        {
            return _updatePermission;
        }

        public void setUpdatePermission(int permission)
        {
            _updatePermission = permission;
        }

        public int getDeletePermission()
        {
            return _deletePermission;
        }

        public void setDeletePermission(int permission)
        {
            _deletePermission = permission;
        }

        private String _classId;
        private String _objectId;
        private int _insertPermission = GRANTED;
        private int _updatePermission = GRANTED;
        private int _deletePermission = GRANTED;
    }
}
