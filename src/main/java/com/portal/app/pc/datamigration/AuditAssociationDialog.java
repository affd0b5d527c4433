package com.portal.app.pc.datamigration;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.solution42.jsa.changeset.CSAudit;

import java.awt.Font;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * Dialog for one CSAudit record: a caption line naming the record's table and record id, above an
 * AssociationTable of its associated data.
 */
public class AuditAssociationDialog extends PricingCenterDialog
{
    private ResourceBundle mBundle;
    private AssociationTable mTable;
    private JLabel mLabel;

    public AuditAssociationDialog(JFrame aParent)
    {
        // The empty title is replaced in init() from the resource bundle.
        super(aParent, "", 9);

        init();
    }

    public void recycle()
    {
        //reset the table
        mTable.recycle();
    }

    /**
     * Any value that is not a CSAudit, including null, leaves the table cleared while the caption
     * keeps its previous text.
     */
    public void setData(Object aData, boolean aUpdteModel)
    {
        recycle();

        //only CSAudit data is shown
        if (aData instanceof CSAudit)
            setData((CSAudit)aData);
    }

    /**
     * audit must not be null, because its table name and record id are read for the caption.
     */
    public void setData(CSAudit audit)
    {
        recycle();

        //set the association info in the data
        mTable.setData(audit);

        //set some clear text identifying which audit record the data is associated to
        String fmt = mBundle.getString("changeset.associated.audit.id");
        String tname = DMUtils.formatTablename(audit.getTablenameColumn());
        String rid = DMUtils.formatRecordid(audit.getRecordidColumn());

        // The bundle pattern receives the formatted table name as {0} and the formatted record id
        // as {1}.
        Object [] args = new Object[]
        {
            tname,
            rid
        };

        //set the text identifying the audit record
        mLabel.setText(MessageFormat.format(fmt, args));
    }

    private void init()
    {
        //setup the language bundle
        mBundle = PricingCenter.getInstance().getResourceBundle();

        //set the dialog title
        setTitle(mBundle.getString("changeset.associateddata"));

        //size the dialog
        setSize(250,200);

        //main layout for the modal dialog
        JPanel main = new JPanel();
        main.setLayout(new BoxLayout(main, BoxLayout.Y_AXIS));
        main.setBorder(new EmptyBorder(5,5,5,5));

        setMainPanel(main);

        //setup the label to go above the table
        JLabel label = new JLabel();

        //Associated data for Audit Record with ID:
        label.setText(mBundle.getString("changeset.associated.audit"));
        main.add(label);

        //add the label that identifies the audit
        mLabel = new JLabel();

        // getFont can return null, and the bold font is only derived when there is a font to
        // derive from.
        Font defaultFont = mLabel.getFont();
        if (defaultFont != null)
            mLabel.setFont(defaultFont.deriveFont(Font.BOLD));

        main.add(mLabel);

        //add some veritical space
        main.add(Box.createVerticalStrut(10));

        //create the table
        mTable = new AssociationTable();

        JScrollPane sp = new JScrollPane(mTable);

        //wrap the table in a scroll pane and add it to the dialog
        main.add(sp);
    }
}
