package com.portal.app.pc.datetime;

import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.PFCImage;
import com.portal.pricing.PricingUtils;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ColorUIResource;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;

/**
 * Control components for a time range bar. These include the zoom button,
 * bar name, start time and end time. Changes on this panel cause it to fire
 * a property change event so that it can be caught at the specific
 * consumer component.
 */
public class TimeRangeControlPanel extends JPanel implements ChangeListener,
ActionListener {
    /**
     * Fired when the name field changes when <code>keyReleased</code>
     * is called.
     */
    public static final String NAME_CHANGED = "Name Changed";

    /**
     * Fired when the start time spinner changes
     */
    public static final String START_TIME_CHANGED = "Start Time Changed";

    /**
     * Fired when the end time spinner changes
     */
    public static final String END_TIME_CHANGED = "End Time Changed";

    /**
     * Fired when the zoom button is clicked
     */
    public static final String CONFIG_CHANGE_REQUESTED = "Config change requested";

    /**
     * Fired when the time format button is clicked
     */
    public static final String DATE_FORMAT_CHANGED = "Date format changed";

    // initial format is hhmma
    private int mDateFormatType = 0;
    /**
     * Indexed by mDateFormatType. Index 0 is the locale's short time and index 1 is 24-hour HH:mm,
     * both in GMT.
     */
    private DefaultFormatterFactory[] mDateFormatters;
    private DefaultFormatterFactory mf_hhmma;
    private DefaultFormatterFactory mf_HHmm;

    private JLabel mNameLabel = new JLabel("Name: ");
    private JTextField mName;
  private ShortDateSpinner mStartTimeSpinner, mEndTimeSpinner;
    private JButton mjbTimeFormat, mjbZoom;

    // Default colors
    private static final ColorUIResource lightGray = 
	new ColorUIResource(204,204,204);
    private static final ColorUIResource lightSandstone = 
	new ColorUIResource(236,233,216);
    private static final ColorUIResource defaultSecondary2 = 
	new ColorUIResource(102,102,102);

    // Colors for disabled text fields, fetched in addNotify
    // so that they come from the installed theme
    private Color bgColor, fgColor;

    public TimeRangeControlPanel() {
        // GMT keeps the spinners showing seconds-since-midnight values without a local-zone shift.
        DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT);
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        mf_hhmma = new DefaultFormatterFactory(new DateFormatter(df));
        DateFormat df2 = new SimpleDateFormat("HH:mm");
        df2.setTimeZone(TimeZone.getTimeZone("GMT"));
        mf_HHmm = new DefaultFormatterFactory(new DateFormatter(df2));
        mDateFormatters = new DefaultFormatterFactory[2];
        mDateFormatters[0] = mf_hhmma;
        mDateFormatters[1] = mf_HHmm;
        // init must run before setDateFormat, which uses the spinners. If init throws, the error
        // is only logged and the panel stays partly built.
        try {
            init();
            setDateFormat(mDateFormatType);
        }
        catch (Exception e) {
            PricingCenterUtils.logStackTrace(
                    2,
                    "Problem creating time range control panel...", e);
        }
    }

    public void setNameLabel(String sName) {
        mNameLabel.setText(sName);
        invalidate();
    }

    /**
     * With a null old value the event always fires, even if the date did not change.
     */
    public void stateChanged(ChangeEvent cEvt) {
        if (cEvt.getSource() == mStartTimeSpinner) {
            firePropertyChange(START_TIME_CHANGED, null, mStartTimeSpinner.getDate());
        }
        else if (cEvt.getSource() == mEndTimeSpinner) {
            firePropertyChange(END_TIME_CHANGED, null, mEndTimeSpinner.getDate());
        }
    }

    /**
     * Listen on zoom button and time format button. They both fire a property change
     * with null as old value. Zoom button passes this panel as new value. A click on the
     * time format button switches to the next date format and passes that format as new
     * value. Note that zoom button click doesn't do the zooming itself, it only requests
     * a change of the time range bar config.
     */
    public void actionPerformed(ActionEvent aEvt) {
           if(aEvt.getSource() == mjbZoom) {
               firePropertyChange(CONFIG_CHANGE_REQUESTED, null, this);
           }else if(aEvt.getSource() == mjbTimeFormat) {
               setNextDateFormat();
               // The new value is the DateFormat of the format that was just selected.
               firePropertyChange(DATE_FORMAT_CHANGED, null, ((DateFormat)(((DateFormatter)(mDateFormatters[mDateFormatType].getDefaultFormatter())).getFormat())));
           }
    }

    public void setNextDateFormat() {
        // The pre-increment may go past the last index. setDateFormat wraps it, so 1 goes to 2 and
        // is stored as 2 % 2 = 0.
        setDateFormat(++mDateFormatType);
    }

    public void setDateFormat(int iDateFormatType) {
        // A negative type is ignored and the current format is kept.
        if(iDateFormatType < 0) {
            return;
        }

        mDateFormatType = iDateFormatType%mDateFormatters.length;
        mStartTimeSpinner.setFormatterFactory(mDateFormatters[mDateFormatType]);
        mEndTimeSpinner.setFormatterFactory(mDateFormatters[mDateFormatType]);
    }

    private void init() throws Exception {
        this.setLayout(new GridBagLayout());

        // Anchor 10 is GridBagConstraints.CENTER. The same gbc, including its Insets, is changed
        // and reused for each component. add copies the constraints, so later changes do not
        // affect earlier components.
        GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0, 0, 10, GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0);
        add(mNameLabel, gbc);

        mName = new JTextField();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.right = 30;
        add(mName, gbc);
        mName.setColumns(25);
        // Fires on every key release, even for keys that do not change the text.
        mName.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent kEvt) {
                firePropertyChange(NAME_CHANGED, null, mName.getText());
            }
        });

        mStartTimeSpinner = new ShortDateSpinner();
        mStartTimeSpinner.addChangeListener(this);
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 5;
        gbc.insets.right = 0;
        add(mStartTimeSpinner, gbc);

        mEndTimeSpinner = new ShortDateSpinner();
        mEndTimeSpinner.addChangeListener(this);
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 5;
        add(mEndTimeSpinner, gbc);

        ImageIcon iiZoomIn = new ImageIcon(PFCImage.getImage(this.getClass(),
                                                             "images/magnify.gif"));

        mjbZoom = new JButton();
        mjbZoom.setIcon(iiZoomIn);

        mjbZoom.addActionListener(this);
        gbc.gridx = 4;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 10;
        add(mjbZoom, gbc);
    }

    /**
     * Set the start and end time range for this panel.
     * @param start start time in seconds
     * @param end end time in seconds
     */
    public void setActiveTimeRange(int start, int end) {
        // The multiply is int arithmetic. It fits for values within a day: 86400 s gives
        // 86,400,000 ms.
        mStartTimeSpinner.setDate(new Date(start * 1000));
        mEndTimeSpinner.setDate(new Date(end * 1000));
    }

    /**
     * Set the active time range name of this panel
     * @param name
     */
    public void setActiveTimeRangeName(String name) {
        mName.setText(name);
    }

    /**
     * Set the state of this panel to be read only or not.
     * @param readOnly if true, the user can not change this panel
     */
    public void setReadOnly(boolean readOnly) {
        mName.setEnabled(!readOnly);
        mStartTimeSpinner.setEnabled(!readOnly);
        mEndTimeSpinner.setEnabled(!readOnly);
    }

    /**
     * The theme colors are known only once the panel is displayed. Until then the disabled-field
     * colors are null.
     */
    public void addNotify() {
        super.addNotify();
        bgColor = getBackground();
        fgColor = getForeground();
    }

    /**
     * A time-only spinner whose value runs from the epoch to 24 hours later, shown in GMT.
     */
    class ShortDateSpinner extends JSpinner {
        private SpinnerDateModel dateModel;

        public ShortDateSpinner() {
            dateModel = new SpinnerDateModel();
            setModel(dateModel);
            dateModel.setValue(PricingUtils.getEpochDate());

            JFormattedTextField f =
                ((JSpinner.DefaultEditor)getEditor()).getTextField();
            DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT);
            df.setTimeZone(TimeZone.getTimeZone("GMT"));
            DefaultFormatterFactory ff = new 
                DefaultFormatterFactory(new DateFormatter(df));
            f.setFormatterFactory(ff);
            dateModel.setStart(PricingUtils.getEpochDate());
            // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, which fits in an int.
            dateModel.setEnd(new Date(24 * 60 * 60 * 1000));
        }

        /**
         * Replaces the formatter factory set in the constructor on the editor's text field.
         */
        public void setFormatterFactory(JFormattedTextField.AbstractFormatterFactory factory) {
            ((JSpinner.DefaultEditor)getEditor()).getTextField().setFormatterFactory(factory);
        }

        public void setDate(java.util.Date date) {
            dateModel.setValue(date);
        }

        public java.util.Date getDate() {
            return dateModel.getDate();
        }

        /**
         * An enabled field gets the editor pane colors; a disabled field gets the panel colors
         * captured in addNotify.
         */
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            JFormattedTextField field =
                ((JSpinner.DefaultEditor)getEditor()).getTextField();
            field.setEnabled(enabled);
            Color bg, fg;
            if (enabled) {
                bg = UIManager.getColor("EditorPane.background");
                fg = UIManager.getColor("EditorPane.foreground");
            } else {
                bg = bgColor;
                fg = fgColor;
            }
            field.setBackground(bg);
            field.setForeground(fg);
        }
    }
}
