package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * The switches that shape a generated form (field tree).
 */
public class FormOptions
    implements Serializable, Cloneable
{
    private static final long serialVersionUID = 1L;

    public FormOptions()
    {
    }

    /**
     * @return a copy of the options
     */
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e.toString());
        }
    }

    /** Show the hidden properties too */
    public boolean _exposeHiddenProperties = false;

    /** Add the primary keys of pointed classes (pseudo primary keys) to the form */
    public boolean _fetchPseudoPKs = true;

    /** Give each cross class form with properties an OBJ_ID pointer */
    public boolean _generateObjidColumnForCrossTable = true;

    /** How many levels of recursive primary keys the main form follows */
    public int _maxNumberOfMainFormRecursivePKs = 1;

    /** Merge the properties of the base classes into the form */
    public boolean _mergeBaseClassProps = true;
}
