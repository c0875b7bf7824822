package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * A query a user saves: its name, the field tree of its form, the search pattern with its header, and
 * the operation and organizer item that run it.
 */
public class UserQueryHolder
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    public UserQueryHolder(String userQueryName, LinkField fieldTree, PatternHeaderInfo patternHeaderInfo,
        PatternInfo patternInfo, OperationInfo operationInfo, OrganizerItemInfo organizerItemInfo)
    {
        _userQueryName = userQueryName;
        _fieldTree = fieldTree;
        _patternHeaderInfo = patternHeaderInfo;
        _patternInfo = patternInfo;
        _operationInfo = operationInfo;
        _organizerItemInfo = organizerItemInfo;
    }

    public String getUserQueryName()
    {
        return _userQueryName;
    }

    /**
     * @return the field tree of the form of the query; null if the query has no form to save
     */
    public LinkField getFieldTree()
    {
        return _fieldTree;
    }

    /**
     * @return the header of the search pattern; null if the query saves no pattern
     */
    public PatternHeaderInfo getPatternHeaderInfo()
    {
        return _patternHeaderInfo;
    }

    public PatternInfo getPatternInfo()
    {
        return _patternInfo;
    }

    public OperationInfo getOperationInfo()
    {
        return _operationInfo;
    }

    public OrganizerItemInfo getOrganizerItemInfo()
    {
        return _organizerItemInfo;
    }

    private String _userQueryName;
    private LinkField _fieldTree;
    private PatternHeaderInfo _patternHeaderInfo;
    private PatternInfo _patternInfo;
    private OperationInfo _operationInfo;
    private OrganizerItemInfo _organizerItemInfo;
}
