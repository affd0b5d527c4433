package com.portal.app.pc.datamigration;

/**
 * This class defines constants that describe the data migration
 * concept.
 */
public class DataMigrationConstants
{
    /** The directory to store export files */
    public static final String EXPORT_DIR       = "/export";
    /** The directory to store import files */
    public static final String IMPORT_DIR       = "/import";
}
