package com.i2.explore.jaguar.server.fieldtreeprocessor;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.xdapi.XDException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Creates a list of ConfigPath objects for all the ConfigProp objects
 * @see  ConfigPath
 * @see  ConfigProp
 * @see  FieldVisitorWithoutLocale
 */

public class PropPathCreator extends FieldVisitorWithoutLocale {
    public PropPathCreator(PathInfo cnfPathInfo) {
        this(cnfPathInfo, cnfPathInfo.getPathNum());
    }

    public PropPathCreator(PathInfo cnfPathInfo, int pathNum) {
        _cnfPathInfo = cnfPathInfo;
        _currentPath = pathNum;
    }

    public int visitComposite(CompositeField composite) throws XDException {
        return 1; // descend
    }

    public boolean visitField(Field field) throws XDException {
        // Create the Config property object
        if (field.isSetTrue("IS_CROSSCLASS")) {
            ConfigProp ccProp = new ConfigProp(field, _cnfPathInfo);
            int pathNum = _cnfPathInfo.getPathNum(ccProp.getType());
            List propPaths = getPathsCopy(getPaths(field.getParent()), ccProp.getType(), pathNum);
            ccProp.setConfigPaths(propPaths);
            getCrossClassProps(true).add(ccProp);
        } else {
            if (field.getProperty("LINKED_TABLE") == null) {
                throw new IllegalArgumentException("Cannot create path for Normal property");
            }
            ConfigProp ptrProp = new ConfigProp(field, _cnfPathInfo);
            List propPaths = getPathsCopy(getPaths(field.getParent()), ptrProp.getType(), -1);  // no need to update pathnum
            ptrProp.setConfigPaths(propPaths);
            addPointerProp(ptrProp);
        }

        return false; // no children
    }

    public boolean visitLink(LinkField link) throws XDException {
        // Create the ConfigPath object for the link
        if (link.isSetTrue("IS_CROSSCLASS")) {
            visitField(link);
            return false;
        }

        ConfigPath path = new ConfigPath(link, _currentSeq, _currentPath);
        _paths.add(path);
        _currentSeq++;

        // create the depth vs path mappings
        // For each link, the list of link paths needed to
        // get there

        if (_pathDepthMap.containsKey(link.getParent())) {
            List pathsToParent = (List) _pathDepthMap.get(link.getParent());
            List pathsToCurrentLink = new LinkedList(pathsToParent);
            pathsToCurrentLink.add(path);
            _pathDepthMap.put(link, pathsToCurrentLink); // mapping added
        } else {
            List pathToCurrentLink = new LinkedList();
            pathToCurrentLink.add(path);
            _pathDepthMap.put(link, pathToCurrentLink);
        }
        return true;
    }

    public List getPaths() {
        return _paths;
    }

    /**
     * Gets a <CODE>List</CODE> of the paths to the <CODE>parent</CODE> 
     * LinkField
     * @param parent the LinkField in the data tree whose paths to be returned
     * @return a List of the paths to reach the parent
     */
    public List getPaths(LinkField parent) {
        return (List) _pathDepthMap.get(parent);
    }

    /**
     * Utility function to copy paths
     */
    public static List getPathsCopy(List paths, char type, int pathNum) {
        List pathCopy = new LinkedList();
        Iterator itr = paths.iterator();

        while (itr.hasNext()) {
            ConfigPath cp = (ConfigPath) itr.next();
            pathCopy.add(cp.copy(type, pathNum));
        }

        return pathCopy;
    }

    public Collection getCrossClassProps() {
        return getCrossClassProps(false);
    }

    public Collection getPointerProps() {
        return getPointerProps(false);
    }

    private void addPointerProp(ConfigProp ptrProp) {
        // We want only the first pointer prop of each type
        if (ptrProp.getType() == 'R') {
            if (!_addedResultPtr) {
                getPointerProps(true).add(ptrProp);
                _addedResultPtr = true;
            }
        }

        if (ptrProp.getType() == 'S') {
            if (!_addedSearchPtr) {
                getPointerProps(true).add(ptrProp);
                _addedSearchPtr = true;
            }
        }

        if (ptrProp.getType() == 'E') {
            if (!_addedEditPtr) {
                getPointerProps(true).add(ptrProp);
                _addedEditPtr = true;
            }
        }
    }

    private Collection getPointerProps(boolean create) {
        if (create && _pointerProps == null) {
            _pointerProps = new LinkedList();
        }

        return _pointerProps;
    }

    private Collection getCrossClassProps(boolean create) {
        if (create && _xclassProps == null) {
            _xclassProps = new LinkedList();
        }

        return _xclassProps;
    }

    public void reset() {
        _paths = new LinkedList();
        _pathDepthMap = new HashMap();
        _currentPath = 1;
        _currentSeq = 0;
    }

    private boolean _addedResultPtr = false;
    private boolean _addedSearchPtr = false;
    private boolean _addedEditPtr = false;
    private PathInfo _cnfPathInfo;
    private int _currentSeq = 0;
    private int _currentPath = 1;
    private List _paths = new LinkedList();
    private Collection _xclassProps; // new CrossClass properties are added here
    // Config mode specific pointers are added here alone
    private Collection _pointerProps;
    private Map _pathDepthMap = new HashMap();
}
