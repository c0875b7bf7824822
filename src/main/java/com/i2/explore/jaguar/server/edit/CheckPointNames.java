package com.i2.explore.jaguar.server.edit;

/**
 * Update this class to add more Checkpoint names.
 ***/
public interface CheckPointNames {
    // /////////////////Group Names
    public static final String XDITEMSET_GROUP = "ESV";

    // /////////////////Checkpoints------------------//////////////////////////
    /**
     * pre-edit validation checks before the edit scans started, can add
     * display info too. For example, validating that a record is not
     * attempted to be edited by two editors simultaneously, that the locking
     * of the edited entry is successful, that the requesting user has
     * privileges to edit the entry.
     **/
    public static final String XDITEMSET_STARTEDIT = "Start_Edit";

    /**
     * Related to save/update; there may be restrictions on bottom-level classes,
     * or no updates may be allowed when the user is in read-only mode
     */
    public static final String SAVE_PATTERN = "Save_Pattern";
}
