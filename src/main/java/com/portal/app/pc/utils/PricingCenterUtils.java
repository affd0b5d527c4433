package com.portal.app.pc.utils;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.product.ProductDialog;
import com.portal.app.pc.toolbox.SetupToolbox;
import com.portal.app.pc.toolbox.Toolbox;
import com.portal.app.pc.toolbox.ToolboxDialog;
import com.portal.pfc.ui.PFCImage;
import com.portal.pfc.ui.datetime.DateSelector;
import com.portal.pfc.ui.table.PFCTable;
import com.portal.pfc.ui.table.SortTableController;
import com.portal.pricing.Constants;
import com.portal.pricing.Discount;
import com.portal.pricing.ListBucket;
import com.portal.pricing.PlanList;
import com.portal.pricing.Product;
import com.portal.pricing.Provisioning;
import com.portal.pricing.Service;
import com.portal.pricing.UsageMap;
import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.gui.frames.PricingCenterJsaDialog;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;

/**
 * All purpose utility for PricingCenter.
 * 
 */
@SuppressWarnings("unchecked")
public class PricingCenterUtils {
	/**
	 * Consecutive codes 0, 1 and 2, passed to log and logStackTrace as the level.
	 */
	public static final int LOG_INFO = 0;
	public static final int LOG_WARNING = LOG_INFO + 1;
	public static final int LOG_SEVERE = LOG_WARNING + 1;

	/**
	 * The first copy of a name is numbered (2), with the unnumbered name counting as the first.
	 */
	public static final int DUP_SUFFIX_START = 2;

	/**
	 * Scratch buffer for the name builders. Each one clears it first and returns a new String
	 * built from it.
	 */
	private static StringBuffer mStrBuffer = new StringBuffer();

	// resources
	private static ResourceBundle sBundle = PricingCenter.getInstance()
			.getResourceBundle();

	/** PricingCenter icon */
	private static ImageIcon sIcon = null;

	/** Default cursor (none) */
	private static Cursor sDefaultCursor = null;

	/** Wait cursor (hourglass) */
	private static Cursor sWaitCursor = null;

	/** The String literal "Account". */
	private final static String ACCOUNT = "Account";

	/**
	 * Prevent instantiation
	 */
	private PricingCenterUtils() {
		super();
	}

	/**
	 * Puts the application frame in wait mode, i.e. shows the wait cursor.
	 */
	public final static void setWaitCursor() {
		setWaitCursor(PricingCenter.getInstance().getApplicationFrame());
	}

	/**
	 * Resets the application frame back to the normal cursor.
	 */
	public final static void setNormalCursor() {
		setNormalCursor(PricingCenter.getInstance().getApplicationFrame());
	}

	/**
	 * Puts the root pane container of the component into wait mode, i.e.
	 * shows the wait cursor.
	 * 
	 * @param comp
	 *            the component, or null for the application frame
	 */
	public final static void setWaitCursor(Component comp) {
		// The wait cursor is set on the root pane's glass pane, which is made visible for it.
		// setNormalCursor must be called with a component in the same window to hide it again.
		if (comp == null) {
			setCursor(true, PricingCenter.getInstance().getApplicationFrame());
		} else {
			setCursor(true, comp);
		}
	}

	/**
	 * Resets the root pane container of the component back to the normal
	 * cursor.
	 * 
	 * @param comp
	 *            the component, or null for the application frame
	 */
	public final static void setNormalCursor(Component comp) {
		if (comp == null) {
			setCursor(false, PricingCenter.getInstance().getApplicationFrame());
		} else {
			setCursor(false, comp);
		}
	}

	/**
	 * Format the proposed name by the criteria we use for naming nodes.
	 * 
	 * @param nodeName
	 *            the proposed node name.
	 * @param suffix
	 *            the type suffix for the node
	 * @return the properly formatted node name.
	 */
	public final static String createFormattedName(String nodeName,
			String suffix) {
		// The buffer is reset before use because formatUniqueName and incrementNodeName share it,
		// e.g. ("Gold", "Basic") gives "Gold - Basic".
		mStrBuffer.setLength(0);
		mStrBuffer.append(nodeName);
		mStrBuffer.append(" - ");
		mStrBuffer.append(suffix);
		return mStrBuffer.toString();
	}

	/**
	 * Format our database error message.
	 * 
	 * @param exception
	 *            the exception that was thrown.
	 * @return the user error message.
	 */
	public final static String formatDBErrorMessage(JsaDBException exception) {
		SQLException errorSQLExcp = exception.getSqlException();
		String message = exception.getLocalizedMessage();
		String finalMessage = "";
		if (errorSQLExcp != null) {
			StringBuffer vendorErrorMessage = new StringBuffer();
			// Appending to a StringBuffer turns the vendor code into text, so MessageFormat prints
			// it without number formatting such as digit grouping.
			vendorErrorMessage.append(exception.getVendorError());
			String vendorMessage = exception.getVendorMessage();
			Object[] parms = {
					message,
					vendorErrorMessage,
					vendorMessage
			};
			// The placeholders are {0} message, {1} vendor code and {2} vendor message. sBundle is
			// read from the PricingCenter instance when this class loads, so that instance must be
			// available before first use. A missing key throws MissingResourceException.
			finalMessage = MessageFormat.format(sBundle
					.getString("smacc.db.error.codeAndMessage"), parms);
		} else {
			Object[] parms = {
				message
			};
			finalMessage = MessageFormat.format(sBundle
					.getString("smacc.db.error.message"), parms);
		}
		return finalMessage;
	}

	/**
	 * The method formats a base plan list name, appending the (n) convention
	 * and returning the value.
	 * 
	 * @param baseName
	 *            the basic name
	 * @param index
	 *            the number of suffix.
	 * @return the formatted name
	 */
	public final static String formatUniqueName(String baseName, int index) {
		// There is no space before the count: ("Gold", 3) gives "Gold(3)", the same form
		// incrementNodeName parses.
		mStrBuffer.setLength(0);
		mStrBuffer.append(baseName);
		mStrBuffer.append("(");
		mStrBuffer.append(index);
		mStrBuffer.append(")");
		return mStrBuffer.toString();
	}

	/**
	 * The method takes the name of a plan list given to it, checks for the (n)
	 * convention and increments it appropriately, returning the new name.
	 * 
	 * @param name
	 *            the name of the plan list
	 * @return the incremented plan list name
	 */
	public final static String incrementPlanListNodeName(String name) {
		return incrementNodeName(name, true);
	}

	/**
	 * The method takes the name of a node given to it, checks for the (n)
	 * convention and increments it appropriately, returning the new name.
	 * 
	 * @param name
	 *            the name of the node
	 * @return the incremented node name
	 */
	public final static String incrementNonPlanListNodeName(String name) {
		return incrementNodeName(name, false);
	}

	/**
	 * Validate the proposed name as a legal plan list node name. If the
	 * suffixes in this bucket don't match, then the name is invalid.
	 * 
	 * @param name
	 *            the proposed name.
	 * @return true if the name is acceptable; otherwise false.
	 */
	public static boolean isLegalPlanListNodeName(String name) {
		boolean isValid = false;
		if (name != null) {
			// lastIndexOf is used, so "A - B - Basic" splits into "A - B" and the type "Basic".
			// The position and blank checks reject names with nothing before the separator.
			int sepPos = name.lastIndexOf(" - ");
			if (sepPos > 0 && name.substring(0, sepPos).trim().length() > 0) {
				String typeName = name.substring(sepPos + " - ".length());
				Iterator iterator = PricingCenter.getInstance()
						.getActiveSnapshotTree().getPlanListIterator();
				while (iterator.hasNext()) {
					PlanList pl = (PlanList) iterator.next();
					// The type must equal a plan list type in the active snapshot tree exactly,
					// case included. With no plan lists, every name is illegal.
					if (typeName.equals(pl.getType())) {
						isValid = true;
						break;
					}
				}
			}
		}
		return isValid;
	}

	/** Retrieve the Application Icon. */
	public final static ImageIcon getApplicationIcon() {
		// Loaded on the first call and cached, so later calls return the same icon.
		if (sIcon == null) {
			sIcon = new ImageIcon(PFCImage.getImage(PricingCenterUtils.class,
					sBundle.getString("pricingcenter.app.icon")));
		}
		return sIcon;
	}

	/** Set the spinner to medium time format. */
	public static void setSpinnerTimeFormat(JSpinner spinner) {
		// The spinner's editor must be a JSpinner.DefaultEditor. Only display and parsing change,
		// not the model value.
		JFormattedTextField textField = ((JSpinner.DefaultEditor) spinner
				.getEditor()).getTextField();
		DateFormat format = DateFormat.getTimeInstance(DateFormat.MEDIUM);
		DateFormatter formatter = new DateFormatter(format);
		textField.setFormatterFactory(new DefaultFormatterFactory(formatter));
	}

	/** Set the spinner to short time format. */
	public static void setSpinnerShortTimeFormat(JSpinner spinner) {
		JFormattedTextField textField = ((JSpinner.DefaultEditor) spinner
				.getEditor()).getTextField();
		DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT);
		DateFormatter formatter = new DateFormatter(format);
		textField.setFormatterFactory(new DefaultFormatterFactory(formatter));
	}

	/** The method returns today's date at midnight. */
	public static Date getDefaultDate() {
		Calendar cal = Calendar.getInstance();
		// Uses the default time zone. Clearing every field below the day gives today at
		// 00:00:00.000.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/** The method returns the default manager document name. */
	public static String getDefaultDocName() {
		return sBundle.getString("pricingcenter.untitled");
	}

	/** The method is used to remove the path from the File Name. */
	public static String getFileName(String initString) {
		// Keeps only the last path element, e.g. "dir/plans.ipl" gives "plans.ipl" where '/' is
		// the separator.
		File file = new File(initString);
		return file.getName();
	}

	/** Informs the table sorter about a change. */
	public static void informSorterOfModelChange(PFCTable table) {
		SortTableController model = (SortTableController) table.getModel();
		// A TableModelEvent built from the model alone reports that all rows may have changed. The
		// model must be a SortTableController.
		model.fireTableChangedEvent(new TableModelEvent(table.getModel()));
	}

	/** Returns the names of the valid deal products. */
	public static HashSet getValidDealProductSet(Set prodSet, String dealTag) {
		Product product = null;
		Iterator iterator = prodSet.iterator();
		HashSet dealProdSet = new HashSet();
		while (iterator.hasNext()) {
			product = (Product) iterator.next();
			if (isValidProduct(product, dealTag)) {
				// Only names are kept, so valid products sharing a name collapse into one entry. A
				// null element adds nothing.
				dealProdSet.add(product.getName());
			}
		}
		return dealProdSet;
	}

	/** Ensure the product is a valid deal product.. */
	public static boolean isValidProduct(Product prod, String domain) {
		boolean validProduct = false;
		if (prod == null) {
			return validProduct;
		}
		// A product whose type enum is 603 is never valid. Otherwise its permitted value must
		// equal the domain, or be "/account" while the domain is the localized deal account
		// string.
		if (prod.getEnumProdType() != 603) {
			if (prod.getPermitted().equals(domain)) {
				validProduct = true;
			} else if (prod.getPermitted().equals("/account")
					&& domain
							.equals(sBundle.getString("deal.account.string"))) {
				validProduct = true;
			}
		}
		return validProduct;
	}

	/**
	 * Indicates whether the set holds an item product with the given permitted
	 * type and name.
	 */
	public static boolean isItemProduct(Set prodSet, String domain,
			String domValue) {
		Product product = null;
		Iterator iterator = prodSet.iterator();
		while (iterator.hasNext()) {
			product = (Product) iterator.next();
			if (product.getPermitted().equals(domain)
					&& product.getName().equals(domValue)) {
				// Name and permitted type must both match, and the type enum must be 601. Every
				// element must be a Product.
				if (product.getEnumProdType() == 601) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Indicates whether the set holds an item discount with the given
	 * permitted type and name.
	 */
	public static boolean isItemDiscount(Set discSet, String domain,
			String discountName) {
		Discount discount = null;
		Iterator iterator = discSet.iterator();
		while (iterator.hasNext()) {
			discount = (Discount) iterator.next();
			if (discount.getPermitted().equals(domain)
					&& discount.getName().equals(discountName)) {
				// Same matching as isItemProduct; every element must be a Discount.
				if (discount.getEnumDiscountType() == 601) {
					return true;
				}
			}
		}
		return false;
	}

	/** Returns the names of the valid deal discounts. */
	public static HashSet getValidDealDiscountSet(Set discSet, String dealTag) {
		Discount discount = null;
		Iterator iterator = discSet.iterator();
		HashSet dealDiscSet = new HashSet();
		while (iterator.hasNext()) {
			discount = (Discount) iterator.next();
			if (isValidDiscount(discount, dealTag)) {
				dealDiscSet.add(discount.getName());
			}
		}
		return dealDiscSet;
	}

	/** Ensure the discount is a valid deal discount.. */
	public static boolean isValidDiscount(Discount discount, String domain) {
		boolean validDiscount = false;
		if (discount == null) {
			return validDiscount;
		}
		// Same rules as isValidProduct, applied to a discount.
		if (discount.getEnumDiscountType() != 603) {
			if (discount.getPermitted().equals(domain)) {
				validDiscount = true;
			} else if (discount.getPermitted().equals("/account")
					&& domain
							.equals(sBundle.getString("deal.account.string"))) {
				validDiscount = true;
			}
		}
		return validDiscount;
	}

	/** The method returns the hour of a given date. */
	public static int getHourOfDay(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.HOUR_OF_DAY);
	}

	/** The method returns the minute of a given date. */
	public static int getMinute(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.MINUTE);
	}

	/** The method returns the second of a given date. */
	public static int getSecond(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.SECOND);
	}

	/** The method returns the year of a given date. */
	public static int getYear(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.YEAR);
	}

	/** The method returns the month of a given date. */
	public static int getMonth(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.MONTH);
	}

	/** The method returns the day of month of a given date. */
	public static int getDayOfMonth(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.DATE);
	}

	/** The method returns the date value of the following arguments. */
	public static Date getDate(int year, int month, int date, int hour,
			int minute, int second) {
		Calendar cal = Calendar.getInstance();
		// Month is zero-based, and the default lenient calendar rolls out-of-range fields over,
		// e.g. month 12 becomes January of the next year. Milliseconds are not set and keep the
		// value of the current instant.
		cal.set(year, month, date, hour, minute, second);
		return cal.getTime();
	}

	/** The method is used to merge the date and time selector values. */
	public static Date getMergedDate(DateSelector dateSelector,
			JSpinner spinner) {
		try {
			Date date = dateSelector.getDate();
			Date time = (Date) spinner.getValue();
			// The calendar date comes from the selector and the clock time from the spinner.
			// getMonth is zero-based, which is what getDate expects.
			return getDate(PricingCenterUtils.getYear(date), PricingCenterUtils
					.getMonth(date), PricingCenterUtils.getDayOfMonth(date),
					PricingCenterUtils.getHourOfDay(time), PricingCenterUtils
							.getMinute(time), PricingCenterUtils
							.getSecond(time));
		} catch (IllegalArgumentException ex) {
			// The error dialog is shown and the same exception is rethrown, so callers still have
			// to handle it.
			PricingCenterUtils.showErrorDialog(SwingUtilities
					.getWindowAncestor(dateSelector), sBundle
					.getString("errorMessage.invaliddateentry"));
			throw ex;
		}
	}

	/** Indicates if valid period or not. */
	public static boolean isValidPeriod(Date startDate, Date endDate) {
		// unless the end date is never (0), the start date must not be after it
		if (endDate.getTime() != 0L) {
			// Equal dates pass; only a start strictly after the end fails. A null date throws.
			if (startDate.getTime() > endDate.getTime()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The method returns today's date at the midnight offset time of the given
	 * bucket.
	 */
	public static Date getDefaultDateWithMidnightOffset(ListBucket bucket) {
		Calendar cal = Calendar.getInstance();
		// Like getDefaultDate, but at the bucket's midnight offset, e.g. offsets 2, 30 and 0 give
		// today at 02:30:00.000.
		cal.set(Calendar.HOUR_OF_DAY, bucket.getMidnightOffsetHours());
		cal.set(Calendar.MINUTE, bucket.getMidnightOffsetMinutes());
		cal.set(Calendar.SECOND, bucket.getMidnightOffsetSeconds());
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * @param parent
	 *            the parent frame or null
	 * @param message
	 *            the message
	 */
	public static void showErrorDialog(Component parent, String message) {
		// Every dialog helper here falls back to the application frame for a null parent.
		if (parent == null) {
			parent = PricingCenter.getInstance().getApplicationFrame();
		}
		JOptionPane.showMessageDialog(parent, message, PricingCenter
				.getInstance().getAppName(), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * @param parent
	 *            the parent frame or null
	 * @param message
	 *            the message
	 */
	public static void showInformationDialog(Component parent, String message) {
		if (parent == null) {
			parent = PricingCenter.getInstance().getApplicationFrame();
		}
		JOptionPane.showMessageDialog(parent, message, PricingCenter
				.getInstance().getAppName(), JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * @param parent
	 *            the parent frame or null
	 * @param message
	 *            the message
	 */
	public static void showWarningDialog(Component parent, String message) {
		if (parent == null) {
			parent = PricingCenter.getInstance().getApplicationFrame();
		}
		JOptionPane.showMessageDialog(parent, message, PricingCenter
				.getInstance().getAppName(), JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * @param parent
	 *            the parent frame or null
	 * @param message
	 *            the message
	 */
	public static int showConfirmDialog(Component parent, String message) {
		return showConfirmDialog(parent, message, PricingCenter.getInstance()
				.getAppName(), JOptionPane.QUESTION_MESSAGE);
	}

	/**
	 * Displays a Yes/No confirmation dialog.
	 * 
	 * @param parent
	 *            the parent frame or null
	 * @param message
	 *            the message
	 * @param title
	 *            the title of the dialog.
	 * @param messageType
	 *            the message type of the dialog.
	 * @return the option button that was selected.
	 */
	public static int showConfirmDialog(Component parent, String message,
			String title, int messageType) {
		if (parent == null) {
			parent = PricingCenter.getInstance().getApplicationFrame();
		}
		// Returns JOptionPane.YES_OPTION or NO_OPTION, or CLOSED_OPTION when the dialog is closed
		// without a choice.
		return JOptionPane.showConfirmDialog(parent, message, title,
				JOptionPane.YES_NO_OPTION, messageType);
	}

	/**
	 * The following method displays a Yes/No/Cancel Confirmation dialog.
	 * 
	 * @param parent
	 *            the parent that created the dialog.
	 * @param message
	 *            the message that'll be shown
	 * @return the option button that was selected.
	 */
	public static int showYesNoCancelConfirmDialog(Component parent,
			String message) {
		if (parent == null) {
			parent = PricingCenter.getInstance().getApplicationFrame();
		}
		return JOptionPane.showConfirmDialog(parent, message, PricingCenter
				.getInstance().getAppName(), JOptionPane.YES_NO_CANCEL_OPTION);
	}

	/**
	 * The following method displays an OK/Cancel warning dialog.
	 * 
	 * @param parent
	 *            the parent that created the dialog.
	 * @param message
	 *            the message that'll be shown
	 * @return the option button that was selected.
	 */
	public static int showOKCancelWarningDialog(Component parent, String message) {
		if (parent == null) {
			parent = PricingCenter.getInstance().getApplicationFrame();
		}
		return JOptionPane.showConfirmDialog(parent, message, PricingCenter
				.getInstance().getAppName(), JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * This method is used to resize the given frame for it's appropriate
	 * location.
	 * 
	 * @param window
	 *            the window to be re-sized.
	 * @param nodeName
	 *            the node name that preferences will be retrieved from.
	 */
	public static void setSizeAndLocation(Window window, String nodeName) {
		// retrieve user preferences for this frame
		Rectangle bounds = PricingCenter.getInstance().getBoundsPreference(
				nodeName);
		if (bounds != null) {
			// validate bounds
			int width = bounds.width;
			int height = bounds.height;
			// Saved bounds with zero width or height only pack the window and leave its location
			// as it is. Without saved bounds, the packed window is centered on its parent.
			if (width == 0 || height == 0) {
				window.pack();
			} else {
				window.setLocation(bounds.x, bounds.y);
				window.setSize(width, height);
			}
		} else {
			window.pack();
			window.setLocationRelativeTo(window.getParent());
		}
	}

	/** Formats a service status value. */
	public static String getFormatedServiceStatus(int enumeratedValue) {
		// Values not listed are shown as their number.
		switch (enumeratedValue) {
		case 10100:
			return sBundle.getString("format.string.active");
		case 10103:
			return sBundle.getString("format.string.closed");
		case 0:
			return sBundle.getString("format.string.defunct");
		case 10102:
			return sBundle.getString("format.string.inactive");
		case 10104:
			return sBundle.getString("format.string.notset");
		default:
			return Integer.toString(enumeratedValue);
		}
	}

	/** Formats a product status value. */
	public static String getFormatedProductStatus(int status) {
		switch (status) {
		case 1:
			return sBundle.getString("format.string.active");
		case 3:
			return sBundle.getString("format.string.cancelled");
		case 0:
			return sBundle.getString("format.string.notset");
		case 2:
			return sBundle.getString("format.string.inactive");
		default:
			return Integer.toString(status);
		}
	}

	/** The method formats the date outputs for the GUI. */
	public static String getFormatedStartDate(Date startDate) {
		// An epoch value of 0 means no start date. Other dates use Date.toString, which is not
		// localized.
		if (startDate.getTime() == 0L) {
			return sBundle.getString("format.string.immediately");
		}
		return startDate.toString();
	}

	/** The method formats the date outputs for the GUI. */
	public static String getFormatedEndDate(Date endDate) {
		// An epoch value of 0 means the period never ends.
		if (endDate.getTime() == 0L) {
			return sBundle.getString("format.string.never");
		}
		return endDate.toString();
	}

	/** The method formats the date outputs for the GUI. */
	public static String getFormatedStartOffset(String offset) {
		// An empty offset means immediately; a null offset throws.
		if (offset.length() == 0) {
			return sBundle.getString("format.string.immediately");
		}
		return offset;
	}

	/** The method formats the date outputs for the GUI. */
	public static String getFormatedEndOffset(String offset) {
		if (offset.length() == 0) {
			return sBundle.getString("format.string.never");
		}
		return offset;
	}

	/** The method returns a formatted dealName. */
	public static String getFormattedDealName(String dealName) {
		// Null and empty names both show the "no deal" text.
		if (dealName == null || dealName.equals("")) {
			return sBundle.getString("format.string.nodeal");
		}
		return dealName;
	}

	/** The method returns a formatted tag. */
	public static String getFormattedTag(String dealName) {
		if (dealName == null || dealName.equals("")) {
			return sBundle.getString("format.string.unknown");
		}
		return dealName;
	}

	/** The method returns a formatted yes/no string. */
	public static String getFormattedBoolYN(boolean booleanValue) {
		if (booleanValue) {
			return sBundle.getString("format.string.yes");
		}
		return sBundle.getString("format.string.no");
	}

	/** The method returns a formatted value for the data report. */
	public static String getFormattedMin(BigDecimal min) {
		if (min == null) {
			return sBundle.getString("format.string.nominimum");
		}
		return min.toString();
	}

	/** The method returns a formatted value for the data report. */
	public static String getFormattedMax(BigDecimal max) {
		if (max == null) {
			return sBundle.getString("format.string.nomaximum");
		}
		return max.toString();
	}

	/**
	 * The method is used to retrieve the untyped plan list name.
	 * 
	 * @param nodeName
	 *            the original node name
	 * @return the untyped node name.
	 */
	public static String getUntypedPlanListName(String nodeName) {
		String name = "";
		// Only a name accepted by isLegalPlanListNodeName loses its suffix, e.g. "Gold - Basic"
		// becomes "Gold". Null yields "", and any other name comes back unchanged.
		if (isLegalPlanListNodeName(nodeName)) {
			// we have the suffix, we need to remove it
			int dashPos = nodeName.lastIndexOf(" - ");
			name = nodeName.substring(0, dashPos);
		} else if (nodeName != null) {
			// use the string as is, because we didn't parse a valid suffix.
			name = nodeName;
		}
		return name;
	}

	/**
	 * The method formats the plan list name, adding the type suffix.
	 * 
	 * @param untypedNodeName
	 *            the untypedNodeName
	 * @param type
	 *            the plan list type
	 * @return the formatted node name.
	 */
	public static String getPlanListFormattedName(String untypedNodeName,
			String type) {
		// Same format as createFormattedName, but with its own buffer. getUntypedPlanListName
		// reverses it when the type is a known plan list type.
		StringBuffer nameBuffer = new StringBuffer();
		nameBuffer.append(untypedNodeName);
		nameBuffer.append(" - ");
		nameBuffer.append(type);
		return nameBuffer.toString();
	}

	/**
	 * This method multiplies the given fraction by one hundred.
	 * 
	 * @param valuePCT
	 *            the percentage value as a fraction.
	 */
	public static BigDecimal calculatePercent(BigDecimal valuePCT) {
		// The result's scale is the sum of both scales, so trailing zeros of the input carry into
		// the text from getPercentString.
		return valuePCT.multiply(Constants.BIG_DECIMAL_HUNDRED);
	}

	/**
	 * This method takes in the fraction value as a parameter and renders the
	 * percentage as a string.
	 * 
	 * @param sciValue
	 *            the percentage value, as a fraction (.01).
	 * @return the percentage value string rendered.
	 */
	public static String getPercentString(BigDecimal sciValue) {
		return calculatePercent(sciValue).toString();
	}

	/**
	 * Indicates whether the number is less than 0.
	 * 
	 * @param value
	 *            the value to test
	 * @return true if the number is less than 0; otherwise false.
	 */
	public static boolean isNegative(BigDecimal value) {
		// Null counts as not negative. compareTo ignores scale, so -0.00 is not negative.
		return (value != null && value.compareTo(Constants.BIG_DECIMAL_DEFAULT) < 0);
	}

	/**
	 * Indicates if value is greater than compare.
	 * 
	 * @param value
	 *            the value to test.
	 * @param compare
	 *            the value to test against.
	 * @return true if value is greater than compare; else false.
	 */
	public static boolean isGreater(BigDecimal value, BigDecimal compare) {
		// A null on either side gives false, so !isGreater does not mean "less or equal".
		return (value != null && compare != null && value.compareTo(compare) > 0);
	}

	/**
	 * Indicates if value is less than compare.
	 * 
	 * @param value
	 *            the value to test.
	 * @param compare
	 *            the value to test against.
	 * @return true if value is less than compare; else false.
	 */
	public static boolean isLesser(BigDecimal value, BigDecimal compare) {
		// Same null rule as isGreater.
		return (value != null && compare != null && value.compareTo(compare) < 0);
	}

	/**
	 * The method is used to retrieve the provisioning codes of the active
	 * bucket for the given service type.
	 */
	public static ArrayList getProvisioningList(String serviceType) {
		// get a reference to the active bucket
		ListBucket bucket = PricingCenter.getInstance().getActiveBucket();
		// get a list of provision codes for the service type
		int provCount = bucket.getProvisioningCount();
		ArrayList provList = new ArrayList(provCount);
		Provisioning provision = null;
		for (int i = 0; i < provCount; i++) {
			provision = bucket.getProvisioningAt(i);
			if (serviceType.equals(provision.getServiceType())) {
				provList.add(provision.getProvCode());
			}
		}
		// sort the list
		Collections.sort(provList);
		// add none for choice
		provList.add(0, sBundle.getString("common.choice.none"));
		return provList;
	}

	/** The method is used to retrieve the list of valid supplier Ids. */
	public static ArrayList getSupplierIdList() {
		// get a reference to the active bucket
		ListBucket bucket = PricingCenter.getInstance().getActiveBucket();
		// get the list of supplier ids
		int idCount = bucket.getSupplierIdCount();
		ArrayList supplierList = new ArrayList(idCount);
		for (int i = 0; i < idCount; i++) {
			supplierList.add(bucket.getSupplierIdAt(i));
		}
		// sort the list
		Collections.sort(supplierList);
		// add none for choice
		supplierList.add(0, sBundle.getString("common.choice.none"));
		return supplierList;
	}

	/** The method is used to retrieve the list of permitted service types. */
	public static ArrayList getPermittedList() {
		// get a reference to the active bucket
		ListBucket bucket = PricingCenter.getInstance().getActiveBucket();
		// get the names of the service types other than the account
		int serviceTypeCount = bucket.getServiceTypeCount();
		ArrayList serviceTypeList = new ArrayList(serviceTypeCount);
		String permitted = null;
		for (int i = 0; i < serviceTypeCount; i++) {
			permitted = bucket.getServiceTypeAt(i).getName();
			// "/account" is kept out of the sort and replaced by the localized account choice at
			// the front.
			if (!permitted.equals("/account")) {
				serviceTypeList.add(permitted);
			}
		}
		// sort the list
		Collections.sort(serviceTypeList);
		// add account for choice
		serviceTypeList.add(0, sBundle.getString("common.choice.account"));
		return serviceTypeList;
	}

	/**
	 * Checks if the given window is allowed to close, asking its showing owned
	 * windows of the child window class whether they are allowed to close.
	 * 
	 * @return boolean
	 */
	public static boolean canClose(Window window) {
		Window[] ownedWindows = window.getOwnedWindows();
		Class ownedClass = getChildWindowClass(window);
		// Windows whose type has no child class, or whose child class name fails to load, can
		// always close.
		if (ownedClass == null) {
			return true;
		}
		// iterate through owned windows
		int count = ownedWindows.length;
		for (int i = 0; i < count; i++) {
			// make sure the window is visible and is an instance of ownedClass
			if (ownedWindows[i].isShowing()
					&& ownedClass.isInstance(ownedWindows[i])) {
				if (ownedWindows[i] instanceof PricingCenterJsaDialog) {
					if (!((PricingCenterJsaDialog) ownedWindows[i]).canClose()) {
						return false;
					}
				}
				if (!canClose(ownedWindows[i])) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Logs a message with the configured logger.
	 * 
	 * @param level
	 *            The level of the log message.
	 * @param logMessage
	 *            the message to log.
	 */
	public static void log(int level, String logMessage) {
		log(level, logMessage, null);
	}

	/**
	 * Logs a message with the configured logger.
	 * 
	 * @param level
	 *            The level of the log message.
	 * @param logMessage
	 *            the message to log.
	 * @param exception
	 *            the exception to log.
	 */
	public static void log(int level, String logMessage, Exception exception) {
		Level l = levelToLoggerLevel(level);
		String emsg = "";
		if (exception != null) {
			emsg = exception.toString();
		}
		String msg = logMessage;
		// Message and exception text are joined by the platform line separator. Either may be
		// missing; with both missing, an empty message is logged.
		if (msg == null || msg.length() == 0) {
			msg = emsg;
		} else if (emsg.length() != 0) {
			msg += System.getProperty("line.separator") + emsg;
		}
		PricingCenter.getInstance().getApplicationServices().getLogger().log(
				l, msg);
	}

	/**
	 * Logs an exception's stack trace.
	 * 
	 * @param level
	 *            The level of the log message.
	 * @param exception
	 *            the exception to log.
	 */
	public static void logStackTrace(int level, Exception exception) {
		logStackTrace(level, null, exception);
	}

	/**
	 * Logs a message and an exception's stack trace with the configured logger.
	 * 
	 * @param level
	 *            The level of the log message.
	 * @param logMessage
	 *            the message to log.
	 * @param exception
	 *            the exception to log.
	 */
	public static void logStackTrace(int level, String logMessage,
			Exception exception) {
		// The exception must not be null, since its trace is printed. A null or empty message
		// leaves only the trace.
		Level l = levelToLoggerLevel(level);
		String msg = logMessage;
		String emsg = stackTraceToString(exception);
		if (msg == null || msg.length() == 0) {
			msg = emsg;
		} else {
			msg += System.getProperty("line.separator") + emsg;
		}
		PricingCenter.getInstance().getApplicationServices().getLogger().log(
				l, msg);
	}

	/**
	 * The method processes a JSADB error.
	 * 
	 * @param parent
	 *            the component that threw the error.
	 * @param exception
	 *            the exception that was thrown.
	 */
	public static void processJsaDBError(Component parent,
			JsaDBException exception) {
		// The trace is logged before the modal dialog blocks.
		logStackTrace(LOG_SEVERE, "JsaDBException...", exception);
		showErrorDialog(parent, formatDBErrorMessage(exception));
	}

	/**
	 * Looks up the event description of the usage map's event type, walking
	 * up from the product's permitted service to its parent services.
	 * 
	 * @param usage
	 *            the usage map.
	 * @param product
	 *            the product.
	 * @return the event description, "" if none is found, or null if there is
	 *         no active bucket.
	 */
	public static String getEventDescription(UsageMap usage, Product product) {
		ListBucket activeBucket = PricingCenter.getInstance().getActiveBucket();
		String eventDescription = null;
		if (activeBucket != null) {
			// Starting from the product's permitted service, each parent service is tried until
			// one returns non-empty text. Running out of parents ends the walk with "".
			Service service = activeBucket.getService(product.getPermitted());
			eventDescription = "";
			while (service != null) {
				eventDescription = service.getEventDescription(usage
						.getEventType());
				if (eventDescription.length() > 0) {
					break;
				}
				service = activeBucket.getParentService(service);
			}
		}
		return eventDescription;
	}

	/**
	 * The method is used to prompt the user for the file name.
	 * 
	 * @param fileFilter
	 *            the file filter type.
	 * @param dialogTitle
	 *            the title for the dialog.
	 * @return the filename choosen, null if the dialog was canceled.
	 */
	public static String promptForFileName(FileFilter fileFilter,
			String dialogTitle) {
		JFileChooser fileChooser = null;
		// The wait cursor covers only the building of the chooser; finally restores the normal
		// cursor before the modal dialog is shown.
		setWaitCursor();
		try {
			fileChooser = new JFileChooser();
			fileChooser.setDialogTitle(dialogTitle);
			fileChooser.addChoosableFileFilter(fileFilter);
			String currentDirectory = PricingCenter.getInstance()
					.getCurrentDirectory();
			if (currentDirectory != null) {
				fileChooser.setCurrentDirectory(new File(currentDirectory));
			}
		} catch (Exception exception) {
			logStackTrace(LOG_SEVERE,
					"Problem saving price plans to file...", exception);
		} finally {
			setNormalCursor();
		}
		// show dialog
		int retVal = fileChooser.showSaveDialog(PricingCenter.getInstance()
				.getApplicationFrame());
		// fileName stays null unless the user approved, so callers get null both on cancel and on
		// a declined overwrite.
		File file = null;
		String fileName = null;

		StringBuffer replaceMessage = new StringBuffer();
		if (retVal == JFileChooser.APPROVE_OPTION) {
			// The directory is remembered as soon as the user approves, even if the overwrite is
			// declined below.
			PricingCenter.getInstance().setCurrentDirectory(
					fileChooser.getCurrentDirectory().toString());
			file = getFileWithExtension(fileChooser, fileFilter);
			fileName = file.toString();
			replaceMessage.append(fileName);
			replaceMessage.append(" ");
			replaceMessage
					.append(sBundle.getString("pricingcenter.action.file.exists"));
			replaceMessage.append("\n");
			replaceMessage
					.append(sBundle.getString("pricingcenter.action.file.replace"));
		}
		// Verify that the file doesn't exist
		if (retVal == JFileChooser.APPROVE_OPTION && file.exists()) {
			// Have them confirm that they wish to overwrite the file
			int result = showConfirmDialog(PricingCenter.getInstance()
					.getApplicationFrame(), replaceMessage.toString());

			// If not confirmed, don't write the file
			if (result != JOptionPane.YES_OPTION) {
				return null;
			}
		}
		// Write the file
		if (retVal == JFileChooser.APPROVE_OPTION) {
			return fileName;
		}
		return null;
	}

	/**
	 * Gets the extension of a file.
	 * 
	 * @param file
	 *            the file.
	 * @return 'jpg', 'gif', 'ipl', 'xml', etc, or null if no extension.
	 */
	public static String getFileExtension(File file) {
		String ext = null;
		String name = file.getName();
		int i = name.lastIndexOf('.');
		// The dot must be neither first nor last: "A.XML" gives "xml", while ".profile", "plan."
		// and "plan" give null. Only the last path element is examined.
		if (i > 0 && i < name.length() - 1) {
			ext = name.substring(i + 1).toLowerCase();
		}
		return ext;
	}

	/**
	 * Gets the cursor associated with the root component of the current window.
	 * 
	 * @param c
	 *            the component.
	 * @return the cursor.
	 */
	public static Cursor getCursor(Component c) {
		// Climbs to the nearest RootPaneContainer; a component outside any such container gets the
		// default cursor.
		while (c != null && !(c instanceof RootPaneContainer)) {
			c = c.getParent();
		}

		if (c == null) {
			return getDefaultCursor();
		} else {
			return ((RootPaneContainer) c).getGlassPane().getCursor();
		}
	}

	/**
	 * Gets the default cursor for the application (none).
	 * 
	 * @return the default cursor for the application.
	 */
	public static Cursor getDefaultCursor() {
		if (sDefaultCursor == null) {
			sDefaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
		}
		return sDefaultCursor;
	}

	/**
	 * Gets the wait cursor for the application (hourglass).
	 * 
	 * @return the wait cursor for the application.
	 */
	public static Cursor getWaitCursor() {
		if (sWaitCursor == null) {
			sWaitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		}
		return sWaitCursor;
	}

	/**
	 * Determines if a key exists in a resource bundle.
	 * 
	 * @param bundle
	 *            the resource bundle.
	 * @param key
	 *            the key to find.
	 * @return true if key is found; otherwise false.
	 */
	public static boolean isResourceKeyFound(ResourceBundle bundle, String key) {
		boolean isFound = false;

		if (bundle != null && key != null) {
			// Scanning the keys avoids the MissingResourceException that getString throws for an
			// absent key. A null bundle or key gives false.
			for (Enumeration en = bundle.getKeys(); en.hasMoreElements();) {
				if (key.equals(en.nextElement().toString())) {
					isFound = true;
					break;
				}
			}
		}

		return isFound;
	}

	/**
	 * Makes the background slightly lighter.
	 * 
	 * @param comp
	 *            the component to make lighter.
	 */
	public static void makeBackgroundLighter(Component comp) {
		// brighter() yields a new color, so each call lightens the background further.
		comp.setBackground(comp.getBackground().brighter());
	}

	/**
	 * Gets the selected file, adding the extension of the chosen filter when
	 * the user input none.
	 * 
	 * @param fileChooser
	 *            the file chooser.
	 * @param fileFilter
	 *            the file filter.
	 * @return the file with the proper extension.
	 */
	private static File getFileWithExtension(final JFileChooser fileChooser,
			FileFilter fileFilter) {
		File file = fileChooser.getSelectedFile();
		String fileName = file.toString();
		if (getFileExtension(file) == null) {
			// The extension comes from the filter currently selected in the chooser, so "plans"
			// becomes "plans.ipl" or "plans.xml". Any existing extension, even a different one, is
			// kept, and other filters add nothing.
			if (fileChooser.getFileFilter() instanceof PricingCenterFileFilter) {
				fileName = fileName + "." + "ipl";
			} else if (fileChooser.getFileFilter() instanceof XMLFileFilter) {
				fileName = fileName + "." + "xml";
			}
			file = new File(fileName);
		}
		return file;
	}

	/**
	 * converts the stack trace associated with the given exception to a string.
	 * 
	 * @param ex
	 *            the exception from which to extract the stack trace.
	 * @return the stack trace
	 */
	private static String stackTraceToString(Exception ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		return sw.toString();
	}

	/**
	 * Converts the application's log level values to the standard logger
	 * levels.
	 * 
	 * @param level
	 *            the level of the log message.
	 * @return the proper logger level.
	 */
	private static Level levelToLoggerLevel(int level) {
		Level l = Level.WARNING;
		// LOG_INFO and LOG_SEVERE map to their own levels; LOG_WARNING and any unknown value
		// become WARNING.
		if (level == LOG_INFO) {
			l = Level.INFO;
		} else if (level == LOG_SEVERE) {
			l = Level.SEVERE;
		}
		return l;
	}

	/**
	 * Puts the root pane container of the component into wait or normal mode.
	 * Normal mode is denoted by the cursor.DEFAULT cursor; wait mode is
	 * denoted by the cursor.WAIT cursor on the visible glass pane.
	 * 
	 * @param showWaitCursor
	 *            true if cursor should be put in wait mode, false for the
	 *            default cursor
	 * @param component
	 *            the component
	 */
	private static void setCursor(boolean showWaitCursor, Component component) {
		// step 1: get the root container of the component
		while (component != null && !(component instanceof RootPaneContainer)) {
			component = component.getParent();
		}

		// A component with no RootPaneContainer ancestor is left unchanged.
		if (component == null) {
			return;
		}

		// step 2: obtain the root pane container
		RootPaneContainer rpc = (RootPaneContainer) component;

		// step 3: set the cursor and visibility of the glass pane
		if (showWaitCursor) {
			// set the glass pane visible
			rpc.getGlassPane().setVisible(true);

			// set the wait cursor
			rpc.getGlassPane().setCursor(getWaitCursor());
		} else {
			// set the glass pane invisible
			rpc.getGlassPane().setVisible(false);

			// set the default cursor
			rpc.getGlassPane().setCursor(getDefaultCursor());
		}
	}

	/**
	 * Returns the class of the owned windows that must be asked before the
	 * given window closes. ProductDialogs, SetupToolbox, and Toolboxes all
	 * share windows, so special consideration must be done.
	 * 
	 * @param window
	 *            the window whose owned windows are checked.
	 * @return the class of the owned windows, or null if there is none
	 */
	private static Class getChildWindowClass(Window window) {
		Class ownedClass = null;
		try {
			// The owned class depends on the owner: a ProductDialog asks its Toolboxes, a Toolbox
			// or SetupToolbox asks its ToolboxDialogs, and a ToolboxDialog asks its
			// PricingCenterJsaDialogs.
			if (window instanceof ProductDialog) {
				ownedClass = Class
						.forName("com.portal.app.pc.toolbox.Toolbox");
			} else if (window instanceof Toolbox
					|| window instanceof SetupToolbox) {
				ownedClass = Class
						.forName("com.portal.app.pc.toolbox.ToolboxDialog");
			} else if (window instanceof ToolboxDialog) {
				ownedClass = Class
						.forName("com.solution42.jsa.gui.frames.PricingCenterJsaDialog");
			}
		} catch (ClassNotFoundException e) {
			// Null tells canClose there is nothing to ask.
			return null;
		}
		return ownedClass;
	}

	/**
	 * Does the work of incrementing the name of a node.
	 * 
	 * @param name
	 *            the name of the node
	 * @param isPlanList
	 *            flag indicating whether this is for a plan list or not
	 * @return the incremented node name
	 */
	private final static String incrementNodeName(String name,
			boolean isPlanList) {
		// The shared buffer is cleared first. isLegalPlanListNodeName, called below, never uses
		// it, so the result holds only this call's text. A null name is handled as an empty one.
		mStrBuffer.setLength(0);
		if (name == null) {
			name = "";
		}
		// A plan list name without a known type suffix gets "(2)" appended and is not parsed
		// further, e.g. "Gold" becomes "Gold(2)" and null becomes "(2)".
		if (isPlanList && !isLegalPlanListNodeName(name)) {
			// bogus name passed so add the (n) convention to it
			mStrBuffer.append(name);
			mStrBuffer.append("(");
			mStrBuffer.append(DUP_SUFFIX_START);
			mStrBuffer.append(")");
		} else {
			// valid name passed
			int suffixStartPos = -1;
			String trimmedName = "";
			if (isPlanList) {
				// The legality check above guarantees that " - " sits at index 1 or later, so the
				// substring below has a valid end. The last separator is used, matching
				// isLegalPlanListNodeName.
				suffixStartPos = name.lastIndexOf(" - ");
				trimmedName = name.substring(0, suffixStartPos).trim();
			} else {
				trimmedName = name.trim();
			}

			// trimmedStr may contain (n), must check for it
			int openParenPos = trimmedName.lastIndexOf("(");
			int closeParenPos = trimmedName.lastIndexOf(")");
			int extractNum = -1;
			// Only a parenthesised part at the very end counts, e.g. "Gold(3)" but not "Gold(3)x".
			// The text between the last "(" and the last ")" must parse as an int.
			if (openParenPos < closeParenPos
					&& closeParenPos + 1 == trimmedName.length()) {
				String numStr = trimmedName.substring(openParenPos + 1,
						closeParenPos);
				try {
					extractNum = Integer.parseInt(numStr);
				} catch (NumberFormatException nfe) {
					extractNum = -1;
				}
			}

			// A negative or unparsable count is treated as no count, so "Gold(-1)" becomes
			// "Gold(-1)(2)" and "Gold(x)" becomes "Gold(x)(2)". "Gold(0)" becomes "Gold(1)".
			if (extractNum >= 0) {
				// name does end with (n) (ie was previously copied)
				extractNum++;
				// Text before the "(" is kept as it is, so "Gold (4)" becomes "Gold (5)".
				mStrBuffer.append(trimmedName.substring(0, openParenPos));
			} else {
				// name didn't end with (n), so we start this
				// name's dup suffix with (2)
				extractNum = DUP_SUFFIX_START;
				mStrBuffer.append(trimmedName);
			}
			mStrBuffer.append("(");
			mStrBuffer.append(extractNum);
			mStrBuffer.append(")");

			// The type suffix is taken again from the original name, e.g. "Gold(2) - Basic"
			// becomes "Gold(3) - Basic".
			if (isPlanList) {
				// deal with suffix
				mStrBuffer.append(name.substring(suffixStartPos));
			}
		}

		return mStrBuffer.toString();
	}

	/** Return the default currency. Returns USD unless overridden in prefs. */
	public static int getDefaultCurrency() {
		final String result = PricingCenter.getInstance().getPreferenceSetting(
				"com.portal.app.pc.default.currency");
		// 840 is kept when the preference is absent, empty or not an integer; a bad value only
		// prints its trace.
		int curr = 840;
		if (result != null && result.length() > 0) {
			try {
				curr = Integer.parseInt(result);
			} catch (NumberFormatException dontcare) {
				dontcare.printStackTrace();
			}
		}
		return curr;
	}
}
