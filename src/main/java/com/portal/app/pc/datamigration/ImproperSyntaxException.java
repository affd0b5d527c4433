/*
 * Unchecked exception for bad command-line syntax. The no-argument form carries the loadchangesets
 * usage text, and the other takes a custom message.
 */
package com.portal.app.pc.datamigration;

public class ImproperSyntaxException extends RuntimeException
{

	private static final String USAGE = "\nUsage : loadchangesets [-v] -f[i|x] change_sets_file \nwhere options include:\n\t-v\t\tVerbose mode, output messages about what the utility is doing\n\t-f\t\tForces the execution without prompting for confirmation\n\t-i\t\tImports the change sets from the change_sets_file to the database\n\t-x\t\tExports the change sets from the database to change_sets_file file\n";

	public ImproperSyntaxException()
	{
		super( USAGE );
	}

	public ImproperSyntaxException(String message)
	{   
		super(message);
	}
}
