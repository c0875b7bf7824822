package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * The create, update and delete permissions of a user or user group on a class.
 */
public class ClassLevelEditPermissions
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    public ClassLevelEditPermissions(boolean createPerm, boolean updatePerm, boolean deletePerm)
    {
        _createPerm = createPerm;
        _updatePerm = updatePerm;
        _deletePerm = deletePerm;
    }

    /**
     * Takes the permissions as the metamodel stores them: null, empty, "0", "N", "No" or "false" deny,
     * any other value grants.
     */
    public ClassLevelEditPermissions(String createPerm, String updatePerm, String deletePerm)
    {
        this(isGranted(createPerm), isGranted(updatePerm), isGranted(deletePerm));
    }

    public boolean hasCreatePermission()
    {
        return _createPerm;
    }

    public boolean hasUpdatePermission()
    {
        return _updatePerm;
    }

    public boolean hasDeletePermission()
    {
        return _deletePerm;
    }

    public String toString()
    {
        return "create=" + _createPerm + ", update=" + _updatePerm + ", delete=" + _deletePerm;
    }

    private static boolean isGranted(String permission)
    {
        if (permission == null)
            return false;
        String perm = permission.trim();
        return !(perm.length() == 0 || perm.equals("0") || perm.equalsIgnoreCase("N") || perm.equalsIgnoreCase("No")
            || perm.equalsIgnoreCase("false"));
    }

    private boolean _createPerm;
    private boolean _updatePerm;
    private boolean _deletePerm;
}
