package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.xdapi.XDException;

import java.util.Hashtable;

/**
 * Collects the fields of a tree (the root excluded): by column alias those that have one (the
 * columns of the result), and all of them by the path of their names from the root
 * (<code>Field.getDBNamePath()</code>). Composites count with their subordinates.
 */
public class HashVisitor
    extends FieldVisitorWithoutLocale
{
    /**
     * @param root the field the tree is walked from (<code>root.accept(visitor)</code>)
     */
    public HashVisitor(Field root)
        throws XDException
    {
        _root = root;
    }

    public boolean visitField(Field field)
    {
        add(field);
        return true;
    }

    public boolean visitLink(LinkField link)
    {
        if (link != _root)
            add(link);
        return true;
    }

    public int visitComposite(CompositeField composite)
    {
        add(composite);
        return 1;
    }

    /**
     * @return column alias to field, for the fields that have a <code>COLUMN_ALIAS</code>
     */
    public Hashtable getResultHashTable()
        throws XDException
    {
        return _resultFields;
    }

    /**
     * @return path of names from the root to field; where two fields have the same path, the first
     *         visited
     */
    public Hashtable getDBNamePathToResultFieldHash()
    {
        return _pathFields;
    }

    private void add(Field field)
    {
        String alias = field.getProperty("COLUMN_ALIAS");
        if (alias != null)
            _resultFields.put(alias, field);
        String path = field.getDBNamePath();
        if (!_pathFields.containsKey(path))
            _pathFields.put(path, field);
    }

    private Field _root;
    private Hashtable _resultFields = new Hashtable();
    private Hashtable _pathFields = new Hashtable();
}
