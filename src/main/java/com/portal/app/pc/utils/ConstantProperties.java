package com.portal.app.pc.utils;

/** Constant values found in several classes of this package*/
public interface ConstantProperties 
{
	/**
	 * These strings serve as change property names. All values here differ and must stay so, or
	 * one change would be taken for another. NAME_CHANGED and STRUCTURE_CHANGED use "name" and
	 * "structure", not their constant names.
	 */
	public static final String ASSOCIATE_PROP 	= "association";
	public static final String UNASSOCIATE_PROP = "unassociation";
	
	// Specific change properties
	public static final String ROW_SELECTED       		// one row selected for one table
		= "rowSelected"; 
	public static final String EMPTY_ROW_SELECTED       // Empty row was selected
		= "emptyRowSelected";
	public static final String VALUE_CHANGED    		// one cell value has been modified
		= "valueChanged"; 
	public static final String ROW_DELETED				// a row has been deleted
		= "rowDeleted";  		
	public static final String NAME_CHANGED				// the name of the object has been modified
		= "name";
	public static final String STRUCTURE_CHANGED		// the structure of the object (table/tree) 
		= "structure";  		                		//  has been changed (one row added/deleted)
	public static final String SELECTION_CHANGED       // A selection on the tree has changed                      
			= "selectionchanged";	
	public static final String NEW_OBJECT				// an object has been created
	    = "newobject";      
	public static final String EXPORTED					// an object has been exported
		= "exported";
	public static final String OBJECT_DELETED			// an object has been deleted
	    = "objectdeleted"; 
}
