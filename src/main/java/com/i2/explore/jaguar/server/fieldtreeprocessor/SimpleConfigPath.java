package com.i2.explore.jaguar.server.fieldtreeprocessor;

/**
 * This helps in defining a path that is not backed up by a real
 * PointerField field defined in the Config table. 
 * @see <code>ConfigPath</code>
 */

public class SimpleConfigPath extends ConfigPath {
    /**
     * Creates a SimpleConfigPath to the class name passed
     * It uses no pathnum, sequence numbers by default.
     * @param className the class to which this path points
     * @param type the type of the path
     */
    public SimpleConfigPath(String className, char type) {
        _className = className;
        _type = type;
    }

    public String getClassName() {
        return _className;
    }

    public String getPointerName() {
        return null;
    }

    public String getPointerSourceClassName() {
        return null;
    }

    public String getIncludedByBaseClassName() {
        return null;
    }

    public int getPath() {
        return -1;
    }

    public String getPathId() {
        return null;
    }

    public String getPointedToBaseClassName() {
        return null;
    }

    public String getPointerDestinationClassName() {
        return null;
    }

    public int getSequence() {
        return -1;
    }

    public char getType() {
        return _type;
    }

    public boolean hasDirection() {
        return false;
    }

    public boolean isSimplePath() {
        return true;
    }

    void setType(char type) {
        _type = type;
    }

    /**
     * For internal use only.
     */
    public ConfigPath copy(char type, int pathNum) {
        ConfigPath path = new SimpleConfigPath(getClassName(), type);

        return path;
    }

    private String _className;
    private char _type;
}
