/*
 * Turns an EBufException into text a user can read. A static block runs once, when the class is
 * first used. It loads a small table of error codes and their resource messages, plus a fallback
 * message, from the application's resource bundle. getUserMessage then tries three sources in
 * order: the exception's detailed error and help text for code 83, then the table, then the
 * fallback followed by the exception's own message.
 */
package com.portal.app.pc.utils;

import com.portal.app.pc.PricingCenter;
import com.portal.pcm.EBufException;
import com.portal.pcm.PortalContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

public class EBufError
{


	static class EBufErrNode
	{
		public EBufErrNode(int error, String text)
		{
			err = error;
			msg = text;
		}

		public int		err;		// Error code from EBufException.getError().
		public String	msg;		// Resource string with stored error description.
	}


	private static ArrayList	errors = null;
	private static String		defaultMessage = null;


	static
	{
		ResourceBundle	rb = PricingCenter.getInstance().getResourceBundle();

		errors = new ArrayList();

		errors.add(new EBufErrNode(50, rb.getString("ebuf.err.ERR_STREAM")));
		// Codes 50 and 49 share one resource message.
		errors.add(new EBufErrNode(49, rb.getString("ebuf.err.ERR_STREAM")));

		defaultMessage = rb.getString("ebuf.err.DEFAULT");
	}


	/*
	 * This class is not instantiatable.
	 */
	private EBufError()
	{
	}


    /**
     * To retrieve the user displayable error message.
     * @param error
     * @param ctx
     * @return String containing user displayable error message
     */
	static public String getUserMessage( EBufException error, PortalContext ctx )
	{
		int 				err;
		String				msg;
		StringBuffer		resultBuffer = null;

		// Null input of either kind gives only the fallback text, without any exception message.
		if ((error == null) || (ctx == null))
		{
			return(defaultMessage);
		}

		err = error.getError();

		// Error code carrying detailed error and help text.
		if (err == 83)
		{
			try
			{
				resultBuffer = new StringBuffer();

				resultBuffer.append(error.getDetailedErrorString(ctx, Locale.getDefault()));
				resultBuffer.append("\n");
				resultBuffer.append(error.getDetailedHelpString(ctx, Locale.getDefault()));

				return(resultBuffer.toString());
			}

			catch (Exception e1)
			{
				// If the detail string was appended before the failure, that partial text is
				// returned. If nothing was appended, the lookup falls through to the table and
				// then the fallback below.
				if (resultBuffer.length() > 0)
				{
					return(resultBuffer.toString());
				}
			}
		}

		Iterator i = errors.iterator();
		while (i.hasNext())
		{
			EBufErrNode node = (EBufErrNode) i.next();
			if (node.err == err)
			{
				msg = node.msg;
				return(msg);
			}
		}

		resultBuffer = new StringBuffer();

		resultBuffer.append(defaultMessage);
    resultBuffer.append("\n");
    resultBuffer.append( error.getMessage());

		return(resultBuffer.toString());
	}


}
