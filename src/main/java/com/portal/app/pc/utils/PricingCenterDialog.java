package com.portal.app.pc.utils;

import com.portal.app.pc.PricingCenter;
import com.portal.pfc.ui.Gripper;
import com.portal.pfc.ui.SwingHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.help.BadIDException;
import javax.help.DefaultHelpBroker;
import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * PricingCenterDialog is an abstract JDialog that is meant to provide a
 * consistent apperance throughout the Pricing Center user interface and
 * provide functionality to all derived dialogs.
 * 
 * Below is a list of functionality provided by this class, along with the behavior
 * that it provides.  This list is valid for any Pricing Center dialog that is created
 * with this class as the super class.
 * 
 * 1.  Provides a set of default buttons that is consistent.  This does not mean that all
 * dialogs have the same buttons for all occurrences in the PC.  Each dialog specifies which
 * buttons it will have.  This class by default will display OK, Cancel, and Help and give 
 * the dialog the appearance and behavior of OKCancelHelp found in JOptionPane. 
 * Specifically, the Cancel button (and the OK button when only OK and Help are shown)
 * will have listeners to dismiss the dialog, 
 * and the Help button will call showHelp() with a pre-determined helpId.  Subclasses can 
 * override the ActionListeners affiliated with each button, as well as disable 
 * certain buttons (by default all buttons are enabled).  If the programmer does not 
 * want to use the buttons provided by this class, they may remove the 
 * buttons selectively (by calling getButtonType(..) and removing those buttons
 * from the panel).  In between overriding 
 * the listeners for the default buttons and removing the buttons themselves, PC 
 * offers quite a bit of flexiblity while still offering consistency when agreed upon by 
 * user interface designers.
 * 
 * 2.  Default OK and Cancel listeners will update the PC Preferences to save the
 * size and placement of the Dialog on the screen.  The property will be reloaded
 * when the dialog is shown so that the same placement and size will occur 
 * regardless of what is being displayed.
 * 
 * 3.  Provides a mechanism for displaying and dismissing the Dialog from anywhere in the 
 * application by calling the setData(..) and setVisible(..) methods of PricingCenterDialog.
 * 
 * 4.  Provides a generic way to set the JPanel associated with the Dialog so that 
 * subclasses can specify their own custom JPanels at runtime.
 *     
 * @see com.portal.app.pc.utils.PricingCenterUtils
 * @see com.portal.app.pc.utils.PricingCenterTabbedDialog
 */

public abstract class PricingCenterDialog extends JDialog
{
	private Window parent;

	private JButton backButton;
	private JButton nextButton;
	private JButton okButton;
	private JButton cancelButton;
	private JButton applyButton;
	private JButton helpButton;

	private ResourceBundle mBundle;
	private String mClassName;

	private static final int ARRAY_SIZE = 5;
	private ArrayList mButtonList;
	private int mButtonMask = 0;

	/////////////////////////////////////
	// Bit masks for the types of pre-defined
	// buttons.  Also, note that if the Help
	// button is included, the action listener
	// is registered.
	/////////////////////////////////////
	public static final int OK_BUTTON = 1;
	public static final int CANCEL_BUTTON = 2;
	public static final int APPLY_BUTTON = 4;
	public static final int HELP_BUTTON = 8;
	public static final int BACK_BUTTON = 16; 	
	public static final int NEXT_BUTTON = 32; 

	/////////////////////////////////////
	// Static masks for  common types of button group
	// combinations.
	/////////////////////////////////////
	public static final int OK_CANCEL_APPLY_HELP = 
		(OK_BUTTON | CANCEL_BUTTON | APPLY_BUTTON | HELP_BUTTON);

	public static final int OK_CANCEL_HELP = (OK_BUTTON | CANCEL_BUTTON | HELP_BUTTON);
	public static final int BACK_NEXT_CANCEL_HELP = (BACK_BUTTON | NEXT_BUTTON | CANCEL_BUTTON | HELP_BUTTON);
	public static final int OK_HELP = (OK_BUTTON | HELP_BUTTON);
	
  /////////////////////////////////////
  // Property Preference constants
  /////////////////////////////////////
  public static final String CLONED = "cloned";
  public static final String CHANGED = "changed";
  public static final String APPLIED = "applied";
  public static final String CANCELED = "canceled";

	/////////////////////////////////////
	// Variables used to let owner deal
	// with some defaults PricingCenterDialog
	// implements.
	/////////////////////////////////////
	protected PropertyChangeSupport propChanges;
  
	/////////////////////////////////////
	// If true shows the Help button as an
	// icon.  Otherwise, just the text 
	// is shown on the button.
	/////////////////////////////////////
  protected boolean SHOW_HELP_BUTTON_AS_ICON = true;  
  
  /**
   * Defaults to OK, Cancel and Help, the same mask an invalid mask falls back to.
   */
  public PricingCenterDialog(JFrame parent) {
  	this(parent, null, (OK_BUTTON | CANCEL_BUTTON | HELP_BUTTON)); 
  }
  
	/**
 	 * Useful constructor that lets the user specify the parent
 	 * and the title for the dialog.
	*/
	public PricingCenterDialog(JFrame parent, String title) {
		this(parent, title, (OK_BUTTON | CANCEL_BUTTON | HELP_BUTTON)); 
	}
	
	public PricingCenterDialog(JFrame parent, String title, int whichButtons)
	{
		// The dialog is modal, so super.setVisible(true) blocks until it is hidden.
		super(parent, title, true);
		// Runs inside the constructor, so subclass fields, including subclass assignments to
		// SHOW_HELP_BUTTON_AS_ICON, are not yet set when the buttons are built.
		initDlg(parent, whichButtons);
	}
		  
	public PricingCenterDialog(Dialog parent) {
		this(parent, null, (OK_BUTTON | CANCEL_BUTTON | HELP_BUTTON)); 
	}
	
	public PricingCenterDialog(Dialog parent, String title)
	{
		this(parent, title, (OK_BUTTON | CANCEL_BUTTON | HELP_BUTTON)); 
	}
	
	public PricingCenterDialog(Dialog parent, String title, int whichButtons) {
		super(parent, title, true);
		initDlg(parent, whichButtons);
	}

	/**
	 * Sets the main panel for the dialog.
	 * @param panel
	 */
	public void setMainPanel(Component panel)
	{
	  // BorderLayout lays out only the most recent CENTER component, so a second call shows the
	  // new panel in place of the earlier one.
	  getContentPane().add(panel, BorderLayout.CENTER);
	}

	//////////////////////////////////////////
	// Convience methods will all pre-defined
	// methods last so it's easy to distinguish
	// between pre-defined methods and
	// methods that must be implemented by
	// derivers of this class.
	/////////////////////////////////////////

	/**
	 * Overidden so that the longest button so that
	 * all buttons are exactly the same size.   Also,
	 * shrinks the width of the Help button so that
	 * it is not as wide when an icon is being displayed
	 * for the button.
	 */
	public void setVisible(boolean visible)
	{
		if (visible == true)
		{
			// mButtonList is ordered Back, Next, OK, Cancel, Apply, Help, so in icon mode Help is
			// always last. It is taken out so the shared sizing leaves its small icon size alone,
			// then put back at the end.
			if ( ((mButtonMask & HELP_BUTTON) != 0) && (SHOW_HELP_BUTTON_AS_ICON))
			{
				JButton button = (JButton)mButtonList.remove(mButtonList.size()-1);
				SwingHelper.setPreferredButtonSize(mButtonList);
				mButtonList.add(button);	
			}
			else
				SwingHelper.setPreferredButtonSize(mButtonList);

			/////////////////////////////////////////////////
			// The OK and CANCEL buttons are treated specially
			// because they are the most likely to have text
			// that is too big for the size of the button.  By

			// setting the OK button to the same size as the
			// CANCEL button, the button size will not be 
			// ignored.  If the CANCEL button was to be giving
			// the treatment instead of the OK button, the
			// Button text would get mangled.
			/////////////////////////////////////////////////
			if ((okButton != null) && (cancelButton != null))
			{							
				// okButton and cancelButton are null unless their bits are in the mask, so this
				// only runs when both exist.
				okButton.setSize(cancelButton.getPreferredSize());				 
			}
		}

		 
		if (visible)
		{
			// Bounds are looked up under the runtime class name, the same key
			// DefaultDismissListener saves under. Each subclass therefore keeps its own size and
			// position.
			PricingCenterUtils.setSizeAndLocation(this, this.getClass().getName());
			HelpBroker helpBroker = PricingCenter.getInstance().getHelpBroker();
			// If the help viewer is already open, it is re-bound to this dialog before the modal
			// call below blocks. The cast requires the broker to be a DefaultHelpBroker.
			if (helpBroker.isDisplayed())
			{
				((DefaultHelpBroker)helpBroker).setActivationWindow(this);
				helpBroker.setDisplayed(true);
			}
		}
		
		// Must come last, because for a modal dialog this call does not return until the dialog is
		// hidden.
		super.setVisible(visible);
	}
	
	public void setButtonListener(int whichButton, ActionListener listener)
	{		
		// whichButton must be a single button bit. A combined mask, or a button absent from the
		// mask, matches nothing and the call does nothing.
		JButton button = getButtonType(whichButton);
		if (button != null)
			setButtonListener(button, listener);
	}

	public void removeButtonListener(int whichButton, ActionListener listener)
	{		
		JButton button = getButtonType(whichButton);
		// A null listener or an absent button is ignored.
		if ((button != null) && (listener != null))
			button.removeActionListener(listener);
	}
	
	public String getButtonText(int whichButton)
	{
		JButton button = getButtonType(whichButton);
		if (button != null)
			return button.getText();
		else return null;
	}
	
	public void setButtonText(int whichButton, String text)
	{		
		JButton button = getButtonType(whichButton);
		if (button != null)
			button.setText(text);
	}

	/**
	 * Calls could this method to set the data in the 
	 * Dialog when it needs to come up with new data or
	 * when it needs to resume a state after losing it.
	 */
	public abstract void recycle();

	/**
	 * Implemented by owner.
	 */
	public abstract void setData(Object data, boolean isSort);
  
	/**
	 * Overriden so that all buttons can be equal sized
	 */
	public void pack()
	{
		// Before the first show, setVisible does the button sizing, so here it is only redone
		// while visible. The same Help-last rule applies.
		if (isVisible())
		{
			if ( ((mButtonMask & HELP_BUTTON) != 0) && (SHOW_HELP_BUTTON_AS_ICON) )
			{
				JButton button = (JButton)mButtonList.remove(mButtonList.size()-1);
				SwingHelper.setPreferredButtonSize(mButtonList);
				mButtonList.add(button);	
			}
			else
				SwingHelper.setPreferredButtonSize(mButtonList);
		}

		super.pack();	  	
	}
	
	/**
	 * Let owner get the announcements for property changes.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		propChanges.addPropertyChangeListener(listener);
	}

	/**
	 * Allows derivers to remove Property Change Listeners.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		propChanges.removePropertyChangeListener(listener);
	}

	/** 
	 * Allows the deriver to know if a listener is in the list
	 * being fired to.
	 */
	public boolean findPropertyChangeListener(PropertyChangeListener listener) 
	{ 
			// Listeners are matched by identity, not equals.
			PropertyChangeListener changeListeners[] = propChanges.getPropertyChangeListeners();

			if (changeListeners == null) return false;			
			
			for (int i = 0; i < changeListeners.length; i++)
			{
					if (listener == changeListeners[i])
							return true;							 
			}
			return false;
 }

 /**
  * Remove all of the current PropertyChangeListeners.
  */
 public void removeAllPropertyChangeListeners()
 {
  // Works on a copied array, so removing while looping does not skip entries.
  PropertyChangeListener listeners[] = propChanges.getPropertyChangeListeners();
  if ( (listeners == null) || (listeners.length == 0))
   return;

  for (int i = 0; i < listeners.length; i++)
   removePropertyChangeListener(listeners[i]);
 }
 
 /** 
  * Call when the OK button is selected.
  */
  public void fireObjectCloned(Object newClonedObject) 
  {
  	// With a null old value, PropertyChangeSupport always fires, even when the same object is sent
  	// twice.
  	propChanges.firePropertyChange(CLONED, null, newClonedObject);
  }
 
	/** 
	 * Call when the OK button is selected.
	 */
	public void fireObjectChanged(Object oldChangedObject)
	{
		// The object is delivered as the event's new value, and the old value is always null.
		propChanges.firePropertyChange(CHANGED, null, oldChangedObject);
	}

	/** 
	 * Call when the Apply button is selected.
	 */
	public void fireObjectApplied(Object oldChangedObject)
	{
		propChanges.firePropertyChange(APPLIED, null, oldChangedObject);
	}

	public void fireCancelSelected() 
	{
		// true and false always differ, so the event always fires.
		propChanges.firePropertyChange(CANCELED, true, false);
	}

	/** 
	 * Sets the state of the OK button to enable or disable.
	 */
	public void setOkButtonEnable(boolean enable)
	{
		// Valid only when the mask includes OK; otherwise okButton is null.
		okButton.setEnabled(enable);
	}
	
	public void setApplyButtonEnable(boolean enable)
	{
		// Valid only when the mask includes Apply; otherwise applyButton is null.
		applyButton.setEnabled(enable);
	}
	
	public JButton getButtonType(int whichButton)
	{
		JButton button = null;
		
		switch (whichButton) 
		{
			case OK_BUTTON: 
				button = okButton;
				break;
			case CANCEL_BUTTON:
				button = cancelButton;
				break;
			case APPLY_BUTTON:
				button = applyButton;
				break;
			case HELP_BUTTON:
				button = helpButton; 	
				break;	
			case BACK_BUTTON:
				button = backButton; 	
				break;	
			case NEXT_BUTTON:
				button = nextButton; 	
				break;	
				
			default: ;
										
		}
		return button;		
	}	

	/**
	 * Does the guts of the initialization.
	 */
	private void init(int whichButtons)
	{
		/////////////////////////////////
		// Save the buttonMask for later
		// use, have default ok, cancel & help
		/////////////////////////////////
		if (!isValidMask(whichButtons))
			mButtonMask = (OK_BUTTON | CANCEL_BUTTON | HELP_BUTTON);			
		else
			mButtonMask = whichButtons;

		// BorderLayout holds the main panel in CENTER and the button panel in SOUTH.
		getContentPane().setLayout(new BorderLayout());
		// The bundle must be loaded before createButtonPanel, which reads the button labels from
		// it.
		mBundle = PricingCenter.getInstance().getResourceBundle();	
		setResizable(true);
			
		// Capacity is only a starting size. Valid masks create at most four buttons.
		mButtonList = new ArrayList(ARRAY_SIZE);
		// Must follow the mask, bundle and list setup, since button creation reads all three.
		setButtonPanel(createButtonPanel());		
	}

	/**
	 * Returns true if the button mask is currently valid.  Currently
	 * the only valid masks are (OK), (BACK, NEXT, CANCEL, HELP), 
	 * (OK, CANCEL, APPLY, HELP), (OK, CANCEL, HELP) AND
	 * (OK, HELP).
	 */
	private boolean isValidMask(int whichButtons)
	{
		 // OK alone is accepted. Any other mask, such as OK | CANCEL, is rejected and replaced by
		 // OK, Cancel and Help.
		 if ((whichButtons == OK_BUTTON) ||
		 	  (whichButtons == OK_CANCEL_APPLY_HELP) || 
			  (whichButtons == BACK_NEXT_CANCEL_HELP) ||
  		  (whichButtons == OK_CANCEL_HELP) ||
			  (whichButtons == OK_HELP))	  
			{
				return true;
			}
			else			
				 return false;	
	}
	
	/////////////////////////////////////////////////////////////////////////
	// Below are the methods that setup all of the button panels, actions,
	// listeners, creation, etc. for the default button choices shown above.
	//////////////////////////////////////////////////////////////////////////
	private void setButtonPanel(JPanel buttonPanel)
	{				
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	private JPanel createButtonPanel()
	{
		// The panel lays out left to right. For OK_CANCEL_HELP with an icon Help the order is:
		// 10px strut, Help, glue, OK, 5px, Cancel, 5px, 10px.
		JPanel panel = new Gripper(this);
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
								
		createButtons();		
		int buttonCount = mButtonList.size();
		
		// The icon Help button is pinned to the left edge. buttonCount drops by one so the loop
		// below does not add it twice.
		if ( ( (mButtonMask & HELP_BUTTON) != 0) && (SHOW_HELP_BUTTON_AS_ICON) )
		{
				panel.add(Box.createHorizontalStrut(10));
				panel.add((JButton)mButtonList.get(mButtonList.size()-1));
				buttonCount--;
		}

		panel.add(Box.createHorizontalGlue());
		
		for (int i = 0; i < buttonCount; i++) {
						
			JButton button = (JButton)mButtonList.get(i);
			// Back gets no gap so it sits flush against Next. Every other button gets 5px.
			int until = getButtonSpacing(button);		
						
			panel.add(button);
			panel.add(Box.createHorizontalStrut(until));
		}		
		panel.add(Box.createHorizontalStrut(10));						
		return panel;
	}
  
	private void createButtons()
	{
		/////////////////////////////
		// If there's a Back button
		// then create the button
		// flush left, 0 pixel between
		// itself and the Next button.
		////////////////////////////// 
		String name;
		// Creation order fixes the list order, and Help must stay last because setVisible, pack
		// and createButtonPanel take the last element as Help.
		if ((mButtonMask & BACK_BUTTON) != 0)
		{
			name = mBundle.getString("common.button.back.name");	
			backButton = new JButton(name);	
			addButton(backButton);						
		}				
		
		if ((mButtonMask & NEXT_BUTTON) != 0)
		{			
			name = mBundle.getString("common.button.next.name");	
			nextButton = new JButton(name);
			addButton(nextButton);

		}				

		if ((mButtonMask & OK_BUTTON) != 0)
		{			
			name = mBundle.getString("common.button.ok.name");	
			okButton = new JButton(name);
			addButton(okButton);

			// Only OK_HELP makes OK hide the dialog. Other masks' OK just saves the bounds, and
			// hiding is left to the subclass's own listener.
			if (mButtonMask == OK_HELP)
				okButton.addActionListener(new DefaultDismissListener(true));
			else okButton.addActionListener(new DefaultDismissListener(false));
		}					
			
		if ((mButtonMask & CANCEL_BUTTON) != 0) 
		{
			name = mBundle.getString("common.button.cancel.name");
			cancelButton = new JButton(name);
			addButton(cancelButton);
			cancelButton.addActionListener(new DefaultDismissListener(true));
		}							

		if ((mButtonMask & APPLY_BUTTON) != 0)
		{
			name = mBundle.getString("common.button.apply.name");
			applyButton = new JButton(name);
			addButton(applyButton);
		}
			
		if ((mButtonMask & HELP_BUTTON) != 0) 
		{
				// This flag is read here during construction and again in setVisible and pack.
				// Changing it after construction makes those methods treat the last button
				// differently from how the panel was built.
				if (!SHOW_HELP_BUTTON_AS_ICON)
				{
					name = mBundle.getString("common.button.help.name");
					helpButton = new JButton(name);
					addButton(helpButton);
				}
				else
				{
					// The image must be on the classpath, or the icon cannot be built.
					Icon icon = new ImageIcon(getClass().getResource(
					 "/com/portal/app/pc/images/HelpDefault.gif"));
				 
					helpButton = new JButton(icon);
					// Adds 4px on each side of the icon, so a 16x16 icon gives a 24x24 button.
					helpButton.setPreferredSize(new Dimension(icon.getIconWidth() + 8, icon.getIconHeight() + 8));				
					addButton(helpButton);			
				}			
				
				helpButton.addActionListener(new DefaultHelpListener());	

				/////////////////////////////////////////
				// The default help topic is the simple
				// name of the dialog class.  Subclasses
				// can override showHelp to use another ID.
				/////////////////////////////////////////				
				String name1 = getClass().getName();				
				// Keeps the text after the last dot: "a.b.RateDialog" gives "RateDialog". With no
				// package, lastIndexOf is -1 and the whole name is kept. mClassName stays null
				// when Help is not in the mask.
				mClassName = name1.substring(name1.lastIndexOf('.') + 1, name1.length());
		}
	}

	private void addButton(JButton button)
	{
		mButtonList.add(button);			
	}
  
	private void setButtonListener(JButton button, ActionListener listener)
	{
		if (button != null)
			button.addActionListener(listener);
	}

	private int getButtonSpacing(JButton button)
	{
		// backButton is null when there is no Back button, and equals(null) is false, so every
		// button then gets 5px.
		if (button.equals(backButton))
			return 0;
        
		return 5;
	}
    
	private void initDlg(Window parent, int flag)
	{			
		this.parent = parent;				
		// Created before init so the listener methods work as soon as the dialog exists.
		propChanges = new PropertyChangeSupport(this);
		addWindowListener(new SaveBoundsOnCloseListener(this));
		
		init(flag);		
	}
	
	/////////////////////////////////////////
	// Overriden by derivers so that they 
	// can display something other than
	// the default handler. 
	///////////////////////////////////////
	protected void showHelp(HelpBroker helpBroker) 
	{
		helpBroker.setCurrentID(mClassName);
	}

	//////////////////////////////////////////
	// Begin Inner Class Definitions
	//////////////////////////////////////////

	/**
	 * Default listener for the OK and Cancel buttons.  It hides
   * the dialog when created to do so.  Also, this listener adjusts
   * the property preferences of the dialog so that the next time
   * the dialog shows up, it is placed in the same place.
	 */	
	class DefaultDismissListener implements ActionListener
	{		 
		private boolean disposeDialog = false;
		
		public DefaultDismissListener(boolean dispose)
		{
			disposeDialog = dispose;
		}

		public void actionPerformed(ActionEvent evt)
		{
			Rectangle rect = getBounds();
			// Bounds are saved on every click, whether or not the dialog is then hidden.
			PricingCenter.getInstance().setBoundsPreference(PricingCenterDialog.this.getClass().getName(), rect);
			
			if (disposeDialog)
				PricingCenterDialog.this.setVisible(false);						
		}
	}			

	/** 
	 * Default action listener for the Help buton that
	 * invokes the default JavaHelp help viewer.
	 */
	class DefaultHelpListener implements ActionListener
	{		    
		public void actionPerformed(ActionEvent evt)
		{											
			try 
			{
				// The finally block restores the cursor even if opening help throws.
				PricingCenterUtils.setWaitCursor(PricingCenterDialog.this);

				HelpBroker helpBroker = PricingCenter.getInstance().getHelpBroker();
				((DefaultHelpBroker)helpBroker).setActivationWindow(PricingCenterDialog.this);
				// The viewer is shown before showHelp sets the topic, so an overriding showHelp
				// receives a broker that is already open.
				helpBroker.setDisplayed(true);					
							
				showHelp(helpBroker);
			}
			catch (BadIDException ex) 
			{					
				// A missing help ID is only logged at level 2. The user sees the viewer without
				// the requested topic.
				PricingCenterUtils.log(2, 
					"Bad Help ID: " + ex.getID());
			}
			finally
			{
				PricingCenterUtils.setNormalCursor(PricingCenterDialog.this);
			}
		}
	}  
}
