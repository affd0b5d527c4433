package com.portal.app.pc.datamigration;

import com.portal.app.pc.PricingCenter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.MissingResourceException;

/**
 * Utility class for data migration.
 */
public class DMUtils
{
	/**
	 * Drop everything up to the first underscore, separate the remaining
	 * underscore-delimited words by spaces and capitalize their first letter.
	 * 
	 * @param tableName
	 * @return the formatted name
	 */
	public static String formatTablename(String tableName)
	{
		// Example: "abc_price_list" becomes "Price List". The name needs at least one underscore
		// and no empty words; otherwise the indexing or setLength below throws.
		StringBuffer tn = new StringBuffer();
		int next = 0;

		next = tableName.indexOf('_') + 1;
		while (next > 0)
		{
			String token;
			int last = next;
			next = tableName.indexOf('_', last);
			if (next > 0)
			{
				token = tableName.substring(last, next);
			}
			else
			{
				token = tableName.substring(last);
			}
			tn.append(Character.toUpperCase(token.charAt(0)));
			tn.append(token.substring(1));
			tn.append(' ');

			// Steps past the underscore. When indexOf returned -1, next becomes 0 and the loop
			// ends.
			next++;
		}

		tn.setLength(tn.length() - 1);

		return tn.toString();
	}

	/**
	 * Seperate all key names by a comma, replace carets by quotation.
	 * Reformat the dates using SimpleDateFormat, reformat the result 
	 * according to DateFormat.
	 * 
	 * @param rowid
	 * @return the formatted record id
	 */
	public static String formatRecordid(String rowid)
	{
		// Example: "t.a=1 and t.b=2" becomes "a=1, b=2". Each clause is taken from after its dot
		// up to the next " and".
		String rid = rowid.replace('^','\'');
		int next = 0;
		
		next = rid.indexOf(" to_date(") + 1;
		while (next > 0)
		{
			String dStr;
			String fStr;
			int index1 = rid.indexOf('\'', next) + 1;
			int index2 = rid.indexOf('\'', index1);
			dStr = rid.substring(index1, index2);
			
			
			index1 = rid.indexOf('\'', index2 + 1) + 1;
			index2 = rid.indexOf('\'', index1);
			fStr = rid.substring(index1, index2);
			// The order matters: the month "mm" becomes "MM" before "mi" becomes "mm", so minutes
			// are not turned into months. Each pattern is replaced only once.
			fStr =  fStr.replaceFirst("mm", "MM");
			fStr =  fStr.replaceFirst("hh24", "HH");
			fStr =  fStr.replaceFirst("mi", "mm");			
			
			try
			{
				SimpleDateFormat sdf = new SimpleDateFormat(fStr); 
				Date d = sdf.parse(dStr);
				DateFormat df = DateFormat.getDateInstance() ;
				dStr = df.format(d) ;
			}
			catch (Exception ex) {}
			
			// The to_date expression is replaced up to the next " and". Without one, everything
			// but the final character is replaced.
			index2 = rid.indexOf(" and", index2);
			if ( index2 == -1 )
				index2 = rid.length() - 1;
			StringBuffer sb = new StringBuffer(rid.substring(0, next));
			sb.append(dStr);
			sb.append(rid.substring(index2));
			rid = sb.toString();

			next = rid.indexOf(" to_date(", next + dStr.length()) + 1;
		}

		StringBuffer tn = new StringBuffer();
		
		next = rid.indexOf('.') + 1;
		while (next > 0)
		{
			String token;
			int last = next;
			
			next = rid.indexOf(" and", last);
			if (next > 0)
			{
				token = rid.substring(last, next);
				tn.append(token);
				tn.append(", ");
			}
			else
			{
				token = rid.substring(last);
				tn.append(token);
			}

			next = (next > 0) ? rid.indexOf('.', next) : -1;
			next++;

		}

		return tn.toString();
	}	
	
	/**
	 * Return a user friendly string for the given state.
	 * @param state Enumerated state.
	 * @return the display string, or the state itself if none is defined
	 */
	public static String getDisplayStringForState(String state)
	{
		try
		{
			// Example: "READYTOEXPORT" looks up "changeset.state.readytoexport". A missing key
			// returns the raw code.
			String key = "changeset.state." + state.toLowerCase();
			return PricingCenter.getInstance().getResourceBundle().getString(key) ;
		}
		catch (MissingResourceException e)
		{
			return state ;
		}
	}
}
