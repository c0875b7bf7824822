package com.i2.explore.jaguar.server.fieldtreeprocessor;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.TableView;
import com.i2.explore.xdapi.XDException;

import java.util.LinkedList;
import java.util.List;

/**
 * Visitor for creating the subconfig information
 * A subconfig can have multiple paths leading to it from the base
 * (for query pres diff types). Hence the appropriate paths
 * are retrieved from the path traverser and stored in the SubConfig
 * object freshly created here
 * @see PathInfo
 * @see DataTreeWalker
 */
public class SubConfigCreator extends FieldVisitorWithoutLocale {
    public SubConfigCreator(TableView parentView, PathInfo cnfPathInfo) {
        _parentView = parentView;
        _subConfigs = new LinkedList();
        _paths = new LinkedList();
        _cnfPathInfo = cnfPathInfo;
    }

    public boolean visitField(Field field) throws XDException {
        return false; // do not descend into fields
    }

    public boolean visitLink(LinkField link) throws XDException {
        if(!SubConfig.isSubConfigLink(link))
            return true;
        
        ConfigPath path = new ConfigPath(link, _currentSeq, _currentPath);
        _paths.add(path);
        _currentSeq++;
        if (link.getTableView() != null) {
            SubConfig subc;
            List subConfigPaths;
            // Definitely its a new path
            _cnfPathInfo.incrementPath();
            subConfigPaths = new LinkedList(_paths);
            subc = new SubConfig(link, _parentView, _cnfPathInfo);

            // Fix the path depending on the type of subconfig
            int pathNum = _cnfPathInfo.getPathNum(subc.getType());
            subConfigPaths = PropPathCreator.getPathsCopy(_paths, subc.getType(), pathNum);
            subc.setPaths(subConfigPaths);
            _subConfigs.add(subc);
            _parentView = subc.getSubConfigInfo();
        }

        return true;
    }

    public int visitComposite(CompositeField composite)
        throws XDException {
        return 1; // descend
    }

    public List getSubConfigs() {
        return _subConfigs;
    }

    public void resetPath() {
        _currentPath = 1;
        _currentSeq = 0;
    }

    private PathInfo _cnfPathInfo;
    private TableView _parentView;
    private int _currentSeq;
    private int _currentPath = 1;
    private List _paths; // storing all the paths
    private List _subConfigs;
}
