package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.TableInfo;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.common.uom.FormulaData;
import com.i2.explore.jaguar.common.uom.UomConversionRef;
import com.i2.explore.xdapi.XDException;

import java.util.Vector;

/**
 * The entity groups of one database, by id. A subclass builds them in <code>pretor</code> (called by the
 * constructor with its arguments) and returns them from <code>getGroup</code>; ids run from 1 without
 * gaps:
 * <table>
 * <tr><td>1</td><td>classes (TableInfo)</td></tr> <tr><td>2</td><td>formulas</td></tr>
 * <tr><td>3</td><td>units of measure</td></tr> <tr><td>4</td><td>unit conversions</td></tr>
 * <tr><td>5</td><td>metamodel locale map adjunct</td></tr> <tr><td>6</td><td>locale groups</td></tr>
 * <tr><td>7</td><td>metamodel columns</td></tr> <tr><td>8-12</td><td>attachment, edit, query, session and
 * unit custom functions</td></tr> <tr><td>13</td><td>table tree</td></tr>
 * <tr><td>14</td><td>pattern variables</td></tr> <tr><td>15</td><td>excluded classes</td></tr>
 * <tr><td>16</td><td>read permissions</td></tr> <tr><td>17</td><td>user groups managed by groups</td></tr>
 * <tr><td>18</td><td>group to class permissions</td></tr>
 * </table>
 */
public abstract class EntityGroupList
{
    /**
     * Builds the groups through <code>pretor(args)</code>.
     */
    public EntityGroupList(Object args)
        throws XDException
    {
        pretor(args);
    }

    /**
     * Builds the groups.
     */
    protected abstract void pretor(Object args)
        throws XDException;

    /**
     * @return the group with id <code>groupId</code>, or null
     */
    public abstract EntityGroup getGroup(int groupId);

    /**
     * Clears the data of every group; each loads again on next use.
     */
    public void clearAll()
    {
        for (int id = 1; getGroup(id) != null; id++)
            getGroup(id).clearData();
    }

    public EntityGroup getTableInfoGroup()
    {
        return getGroup(1);
    }

    public EntityGroup getFormulaDataGroup()
    {
        return getGroup(2);
    }

    public EntityGroup getUomInfoGroup()
    {
        return getGroup(3);
    }

    public EntityGroup getUomConvGroup()
    {
        return getGroup(4);
    }

    public EntityAdjunct getMetamodelLocaleMapAdjunct()
    {
        return (EntityAdjunct)getGroup(5);
    }

    public EntityGroup getLocaleGroupGroup()
    {
        return getGroup(6);
    }

    public EntityGroup getMetamodelColInfoGroup()
    {
        return getGroup(7);
    }

    public EntityGroup getAttachCfGroup()
    {
        return getGroup(8);
    }

    public EntityGroup getEditCfGroup()
    {
        return getGroup(9);
    }

    public EntityGroup getQueryCfGroup()
    {
        return getGroup(10);
    }

    public EntityGroup getSessionCfGroup()
    {
        return getGroup(11);
    }

    public EntityGroup getUomCfGroup()
    {
        return getGroup(12);
    }

    public TableTree getTableTree()
    {
        return (TableTree)getGroup(13);
    }

    public EntityGroup getPatternVarGroup()
    {
        return getGroup(14);
    }

    public EntityGroup getExcludeClassGroup()
    {
        return getGroup(15);
    }

    public EntityGroup getReadPermissionInfo()
    {
        return getGroup(16);
    }

    public EntityGroup getUserGroupManageInfo()
    {
        return getGroup(17);
    }

    public EntityGroup getGroupToClassPermissionInfo()
    {
        return getGroup(18);
    }

    /**
     * @return the metamodel locale map (held by the adjunct)
     */
    public MetamodelLocaleMap getMetamodelLocaleMap()
        throws DataLoadException
    {
        return (MetamodelLocaleMap)getMetamodelLocaleMapAdjunct().getData();
    }

    /**
     * @return the class whose table is <code>tableName</code>, or null
     */
    public TableInfo getTableInfoByName(String tableName)
        throws DataLoadException
    {
        return (TableInfo)getTableInfoGroup().findEntity(new EntitySearch(1, tableName));
    }

    /**
     * @return the formula that converts a value in unit <code>baseUomId</code> to unit
     *         <code>targetUomId</code>, or null if there is no such conversion
     */
    public FormulaData getFormulaData(long baseUomId, long targetUomId)
        throws DataLoadException
    {
        Vector conversions = getUomConvGroup().findCollection(new EntitySearch(0, baseUomId));
        if (conversions == null)
            return null;
        for (int i = 0; i < conversions.size(); i++)
        {
            UomConversionRef conversion = (UomConversionRef)conversions.elementAt(i);
            if (conversion._targetId == targetUomId)
                return conversion._formula;
        }
        return null;
    }
}
