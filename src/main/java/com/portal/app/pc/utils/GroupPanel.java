package com.portal.app.pc.utils;

import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * <p>The GroupPanel is a convenience class that uses a TitledBorder and an EmptyBorder.</p>
 *
 * <p> A group panel is a container that groups items. It is usually added to another
 * component, like a dialog, a tabbed pane or any other components.
 */
public class GroupPanel extends JPanel
{
    /**
     * Margin used when no insets are given: 10 pixels on every side.
     */
    public static final Insets DEFAULT_BORDER_INSETS = new Insets( 10, 10, 10, 10 );

    /**
     * Creates a new GroupPanel
     */
    public GroupPanel()
    {
        // An empty title and no font; the font then comes from the look-and-feel key
        // "TitledBorder.font".
        this( "", ( Font ) null );
    }

    /**
     * Creates a new GroupPanel using the title passed parameter.
     * The title is displayed into the border.
     * @param title Title displayed into the border.
     */
    public GroupPanel( String title )
    {
        this( title, ( Font ) null );
    }

    /**
     * Creates a new GroupPanel using the title and insets passed parameters.
     * The title is displayed into the border.
     * @param title Title displayed into the border.
     * @param insets inset displayed into the border.
     */
    public GroupPanel( String title, Insets insets )
    {
        this( title, ( Font ) null, insets );
    }

    /**
     * Creates a new GroupPanel using the title, and title font passed parameters.
     * The title is displayed into the border.
     * @param title Title displayed into the border.
     * @param titleFont title font displayed into the border.
     */
    public GroupPanel( String title, Font titleFont )
    {
        this( title, titleFont, DEFAULT_BORDER_INSETS );
    }

    /**
     * Creates a new GroupPanel using the title, title font, and inset passed parameters.
     * The title is displayed into the border.
     * @param title Title displayed into the border.
     * @param titleFont title font displayed into the border.
     * @param insets inset displayed into the border.
     */
    public GroupPanel( String title, Font titleFont, Insets insets )
    {
        Border border = null;

        // A null font is replaced by the look-and-feel title font, so the border never gets a null
        // font from this constructor.
        if( null == titleFont )
        {
            titleFont = UIManager.getFont( "TitledBorder.font" );
        }

        // Both hooks are overridable and run from the constructor, so a subclass override runs
        // before that subclass's own fields are initialised. Both borders must exist before the
        // compound border below is built.
        createEtchedTitleBorder( title, titleFont );
        createMargin( insets );

        // The title border is the outer border and the empty margin is the inner one, so the
        // margin sits inside the etched line.
        setBorder( new CompoundBorder( mTitleBorder, mMargin ) );
    }

    /**
     * Gets the title of the group panel.
     * @return the title of the group panel.
     */
    public String getTitle()
    {
        // mTitleBorder is null only if an overriding createEtchedTitleBorder did not assign it;
        // the accessors then return null or do nothing.
        if( null != mTitleBorder )
        {
            return mTitleBorder.getTitle();
        }

        return null;
    }

    /**
     * Sets the group panel title.
     * @param title
     */
    public void setTitle( String title )
    {
        if( null != mTitleBorder )
        {
            mTitleBorder.setTitle( title );
        }
    }

    /**
     * Gets the group panel title font.
     * @return the group panel title font
     */
    public Font getTitleFont()
    {
        if( null != mTitleBorder )
        {
            return mTitleBorder.getTitleFont();
        }

        return null;
    }

    /**
     * Sets the group panel title font.
     * @param font
     */
    public void setTitleFont( Font font )
    {
        if( null != mTitleBorder )
        {
            mTitleBorder.setTitleFont( font );
        }
    }

    /**
     * Creates a group panel border.
     * @param insets
     */
    protected void createMargin( Insets insets )
    {
        mMargin = new EmptyBorder( insets );
    }

    /**
     * Creates a titled border using an etched border.
     * @param title
     * @param titleFont
     */
    protected void createEtchedTitleBorder( String title, Font titleFont )
    {
        // The title is left-justified and drawn on the top edge of the etched line.
        mTitleBorder = BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            title,
            TitledBorder.LEFT,
            TitledBorder.TOP,
            titleFont );
    }

    // Instance members.
    private Border mEtchedBorder;
    private TitledBorder mTitleBorder;
    private Border mMargin;
}
