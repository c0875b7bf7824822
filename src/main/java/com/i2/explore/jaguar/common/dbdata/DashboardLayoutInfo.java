package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * A dashboard layout of the organizer: how the buttons of a dashboard are shaped, sized, ordered,
 * wrapped and spaced, and whether their descriptions show.
 */
public class DashboardLayoutInfo
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * @param id object id of the layout
     */
    public DashboardLayoutInfo(long id)
    {
        _id = id;
    }

    public long getId()
    {
        return _id;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String value)
    {
        _name = value;
    }

    public String getButtonShape()
    {
        return _buttonShape;
    }

    public void setButtonShape(String value)
    {
        _buttonShape = value;
    }

    /**
     * @return the button size
     */
    public String getCharWidth()
    {
        return _charWidth;
    }

    public void setCharWidth(String value)
    {
        _charWidth = value;
    }

    public String getLayoutDirection()
    {
        return _layoutDirection;
    }

    public void setLayoutDirection(String value)
    {
        _layoutDirection = value;
    }

    /**
     * @return the number of buttons after which a row (column) wraps
     */
    public long getWrapNumber()
    {
        return _wrapNumber;
    }

    public void setWrapNumber(long value)
    {
        _wrapNumber = value;
    }

    public double getHorizontalSpacing()
    {
        return _horizontalSpacing;
    }

    public void setHorizontalSpacing(double value)
    {
        _horizontalSpacing = value;
    }

    public double getVerticalSpacing()
    {
        return _verticalSpacing;
    }

    public void setVerticalSpacing(double value)
    {
        _verticalSpacing = value;
    }

    /**
     * @return whether the descriptions show; null when not set
     */
    public Boolean isShowDescription()
    {
        return _showDescription;
    }

    public void setShowDescription(Boolean value)
    {
        _showDescription = value;
    }

    /**
     * @return the outcome of the last commit of the item: 1 inserted, 2 modified, 3 deleted, 4 failed;
     *         0 when read
     */
    public int getStatus()
    {
        return _status;
    }

    public void setStatus(int status)
    {
        _status = status;
    }

    private long _id;
    private String _name;
    private String _buttonShape;
    private String _charWidth;
    private String _layoutDirection;
    private long _wrapNumber;
    private double _horizontalSpacing;
    private double _verticalSpacing;
    private Boolean _showDescription;
    private int _status;
}
