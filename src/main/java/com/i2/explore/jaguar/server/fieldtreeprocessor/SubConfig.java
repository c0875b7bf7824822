package com.i2.explore.jaguar.server.fieldtreeprocessor;

import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.TableView;
import com.i2.explore.xdapi.XDException;

import java.util.List;

/**
 * The subconfig object contains the necessary attributes for the
 * SubConfig tabs
 * These are <code>TableView</code> classes that are related in the Config or
 * the Data with Forms attached. All the related Forms are thought of as 
 * SubConfigs.
 * This object is able to retrieve the SubConfig info and
 * the Parent Config info.
 */
public class SubConfig {
    /**
     * Creates a SubConfig Object
     * @param subconfigField the rel form field
     * @param parent the parent view of this subconfig
     * @param cnfPathInfo the config path info object
     */
    public SubConfig(LinkField subconfigField, TableView parent, PathInfo cnfPathInfo)
            throws XDException {
        if (subconfigField == null) {
            throw new IllegalArgumentException("SubConfig linkfield cannot be null!");
        }

        if (!isSubConfigLink(subconfigField)) {
            throw new IllegalArgumentException(
                    "LinkField not a SubConfig field object");
        }

        _parent = parent;
        _subconfigField = subconfigField;
        _cnfPathInfo = cnfPathInfo;
    }
    
    static boolean isSubConfigLink(LinkField subCnfLink) throws XDException  {
        int fieldType = subCnfLink.getFieldType();
        return fieldType == 5  || fieldType == 4;
     }
    
    void setPaths(List paths) {
        _paths = paths;
    }

    public TableView getSubConfigInfo() {
        return _subconfigField.getTableView();
    }

    public TableView getParentConfigInfo() {
        return _parent;
    }

    /**
     * Gets the type of the configuration by mapping the view type
     * V, O or P to S, E or P respectively
     * @return the type of this configuration
     * @throws IllegalArgumentException if the form type is unknown
     */
    public char getConfigType() {
        char type = 0;
        String configType = getSubConfigInfo().getViewType();

        if (configType.equals("V")) {
            type = 'S';
        } else if (configType.equals("O")) {
            type = 'E';
        } else if (configType.equals("P")) {
            type = 'P';
        } else {
            throw new IllegalArgumentException("Unknown SubConfig type: " +
                configType);
        }

        return type;
    }

    void setType(char type) {
        _type = type;
    }

    /**
     * The Relationship between the different SubConfig objects is type
     * To be used by different schema objects
     * @return the corrected type based on paths and field type
     */
    public char getType() {
        char type = 0;

        // If type is already set return it, else determine it based
        // on path and situation
        if (_type != 0) {
            return _type;
        }

        // If path not found, determine it based on
        // the field type
        int relationType = _subconfigField.getFieldType();

        if (relationType == 4) {
            type = 'S';
        } else if (relationType == 5) {
            type = 'R';
        } else {
            throw new IllegalArgumentException("Illegal related form type: " +
                relationType);
        }

        type = _cnfPathInfo.getCorrectType(type);

        return type;
    }

    /**
     * Get the hide code for this config
     * @return hide code: 0 for no hiding, 1 to hide the search form,
     * 2 to hide the result form
     */
    public int getHideCode() {
        if (getConfigType() == 'E') { // no hiding for edit type
            return 0;
        }

        if (_hideCode != -1) {
            return _hideCode;
        }

        int hide = 0;

        if (_subconfigField.isSetTrue("HIDE_SEARCH_FORM")) {
            hide = 1;
        }else if(_subconfigField.isSetTrue("HIDE_RESULT_FORM")) {
            hide = 2;
        } 

        _hideCode = hide;

        return _hideCode;
    }

    void setHideCode(int hideCode) {
        _hideCode = hideCode;
    }

    /**
     * Merges the supplied hide code with the hide code assigned to the
     * subconfig. If the two are complementary in meaning (say
     * show and hide), hide code 3 (hide both tabs) is assigned.
     * @param hideCode the hide code to be merged
     */
    void mergeHideCode(int hideCode) {
        int internalHideCode = getHideCode();
        internalHideCode = ((internalHideCode + hideCode) > 2)
            ? 3
            : Math.max(internalHideCode, hideCode);
        setHideCode(internalHideCode);
    }

    /**
     * returns the display order of this SubConfig 
     * @return the display order of this SubConfig 
     */
    public int getDisplayOrder() {
        int order = -1;
        String displayOrder = _subconfigField.getProperty("DISPLAY_ORDER");

        if ((displayOrder == null) || displayOrder.equals("")) {
            return order;
        }

        order = Integer.parseInt(displayOrder);

        return order;
    }

    /**
     * returns the custom label for this tab, returns null if not present
     * @return the customTabLabel the custom label assigned to this form
     */
    public String getCustomTabLabel() {
        String tabLabel = _subconfigField.getLegacyCustomFormLabel();

        return tabLabel;
    }

    /**
     * Returns the active locale version of the label
     * @param locale locale
     * @return active locale version of the label
     * @throws XDException 
     */
    public String getCustomTabLabel(LocaleInfo locale) throws XDException {
        String tabLabel = _subconfigField.getLoczCustomFormLabel(locale);
        if(tabLabel == null) {
            tabLabel = getCustomTabLabel();
        }
        
        return tabLabel;
    }
    
    /**
     * Indicates whether this SubConfig is ListEditOnly
     * set from GUI
     * @return true if this form is to characterized as List Edit only
     */
    public boolean isListEdit() {
        return _subconfigField.isSetTrue("IS_LIST_EDIT");
    }

    /**
     * Get the paths associated with this SubConfig
     * @return the paths associated with this SubConfig
     */
    public List getPaths() {
        return _paths;
    }

    public String toString() {
        TableView parent = getParentConfigInfo();
        String parentName = "null";
        if (parent != null)
            parentName = parent.getViewName() + ":" + parent.getOwnerTableName();
        return getSubConfigInfo() + " HideCode: " + getHideCode() + " Parent: " +
        parentName + " Custom Tab: " + getCustomTabLabel() + "\n" +
        getPaths() + "\n" ;
    }

    public int hashCode() {
        return (int)getSubConfigInfo().getViewId();
    }
    
    public boolean equals(Object obj) {
        if(obj == this)
            return true;
        if(obj instanceof SubConfig) {
            SubConfig otherCnf = (SubConfig) obj;
            if(otherCnf.getSubConfigInfo().getViewId() == getSubConfigInfo().getViewId()) {
                return true;
            }
        }
        return false;
    }
    /** 
     * Stores the hideCode for this tab
     */
    private int _hideCode = -1;

    /**
     *  Stores the type of this subconfig
     */
    private char _type;

    /**
     * The parent of this SubConfig tab
     */

    private TableView _parent;
    private LinkField _subconfigField;
    private List _paths;
    private PathInfo _cnfPathInfo;
}
