package com.portal.app.pc.sponsorship;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pricing.Sponsorship;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JFrame;

/**
 * The <code>SponsorshipDialog</code> class allows creating a new sponsorship
 * or viewing, modifying an existing sponsorship.
 */
public class SponsorshipDialog extends PricingCenterDialog
{

    private ResourceBundle        mBundle = null;
    private SponsorshipPanel      mSponsorshipPanel = null;
    private Sponsorship           mSponsorship = null;
    /** The original sponsorship. */
    private Sponsorship           mOriginalSponsorship = null;


    /**
     * Creates sponsorship dialog.
     *
     * @param frame The parent frame.
     */
    public SponsorshipDialog(JFrame frame)
    {
        // Without a name, the superclass receives null as the dialog name.
        this(frame,
             null);
    }


    /**
     * Creates sponsorship dialog.
     *
     * @param frame The parent frame.
     * @param name The sponsorship name.
     */
    public SponsorshipDialog(JFrame frame,
                             String name)
    {
        super(frame,
              name);

        initDlg();
    }


    /**
     * Cleans up sponsorship panel.
     */
    @Override
	public void recycle()
    {
        // Clearing the original means "editing in place". Only a duplicate in setData sets it
        // again, and processOkAction uses it to choose between the cloned and changed events.
        mOriginalSponsorship = null;

        mSponsorshipPanel.recycle();
    }


    /**
     * Sets sponsorship panel data.
     *
     * @param object The sponsorship.
     * @param duplicate If <code>true</code>, duplicates sponsorship.
     * @see PricingCenterDialog#setData(Object, boolean)
     */
    @Override
	public void setData(Object object,
                        boolean duplicate)
    {
        // Null or non-sponsorship data is ignored, so the previous sponsorship and panel contents
        // stay in place.
        if (!(object instanceof Sponsorship))
        {
            return;
        }

        Sponsorship sponsorship = null;

        // Recycle runs before the new sponsorship is stored, so an original left over from an
        // earlier duplicate cannot make OK fire a clone event.
        recycle();

        mSponsorship = (Sponsorship) object;

        // Update dialog title to the name of the selected sponsorship.
        setDialogTitle(mSponsorship.getName());

        // In duplicate case, keep the original sponsorship and edit a copy of it.
        if (duplicate)
        {
            // Edits go to this fresh copy, while mOriginalSponsorship keeps the selected object
            // untouched. The title was already set from the selected object's name.
            sponsorship = new Sponsorship();
            sponsorship.duplicate(mSponsorship);

            mOriginalSponsorship = mSponsorship;
            mSponsorship = sponsorship;
        }
        mSponsorshipPanel.setData(mSponsorship);
        // Dirty starts equal to newness. A new sponsorship fires an event on OK even with no
        // edits; an existing one needs an edit first.
        mSponsorship.setDirty(mSponsorship.isNew());
    }


    /**
     * Initializes sponsorship dialog.
     */
    private void initDlg()
    {
        mBundle = PricingCenter.getInstance().getResourceBundle();

        mSponsorshipPanel = new SponsorshipPanel();
        setMainPanel(mSponsorshipPanel);
        // Button 1: OK.
        setButtonListener(1,
                          new ActionListener()
                          {

                              public void actionPerformed(ActionEvent evt)
                              {
                                  processOkAction();
                              }
                          });
        // Button 2: Cancel.
        setButtonListener(2,
                          new ActionListener()
                          {

                              public void actionPerformed(ActionEvent evt)
                              {

                                  // Cancel only hides the dialog without calling
                                  // updateBusinessObject, so name, description and date edits are
                                  // not written. Usage map changes made through the panel are
                                  // already on the sponsorship.
                                  setVisible(false);
                              }
                          });

        // Packing after the main panel is set sizes the dialog to that panel.
        pack();
    }


    /**
     * Processes the <code>Ok</code> action. If data is valid, updates the
     * sponsorship and, if it is dirty, fires object cloned for a duplicate or
     * object changed otherwise.
     */
    private void processOkAction()
    {
        try
        {
            // Validation stops at the first failure, which the panel reports itself. The dialog
            // stays open.
            if (!mSponsorshipPanel.isDataValid())
            {
                return;
            }
        }
        catch (IllegalArgumentException exp)
        {
            // An IllegalArgumentException from validation is only logged. No message is shown and
            // the dialog stays open.
            PricingCenterUtils.logStackTrace(2,
                                             "Dates entered are probably not in the expected format",
                                             exp);
            return;
        }

        // Field values are copied only after validation passes, so an invalid form never reaches
        // the business object.
        mSponsorshipPanel.updateBusinessObject();

        // When nothing is dirty, no event fires and the dialog just closes.
        if (mSponsorship.isDirty())
        {
            if (mOriginalSponsorship != null)
            {
                fireObjectCloned(mSponsorship);
            }
            else
            {
                fireObjectChanged(mSponsorship);
            }
        }
        setVisible(false);
    }


    /**
     * Sets dialog title to sponsorship name or describes new one if there is
     * no name.
     *
     * @param name The sponsorship name.
     */
    private void setDialogTitle(String name)
    {
        Object[] args = null;
        String title = null;

        // A null name throws here. An empty one is replaced by the bundle's no-name label.
        if (name.equals(""))
        {
            name = mBundle.getString("common.label.noname");
        }

        args = new Object[1];
        args[0] = name;

        title = mBundle.getString("sponsorship.title.name");

        // The name is the single format argument of the bundle pattern.
        setTitle(MessageFormat.format(title,
                                      args));
    }

}
