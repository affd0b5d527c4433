/*
 * Wraps a given component in a resizable, closable, maximizable and iconifiable internal frame for
 * the PricingCenter desktop. Construction picks the title and adds the component to the content
 * pane. It hands close handling to a DocumentListener, then reads the offsets and frame icon from
 * the application resource bundle before packing and showing the frame.
 */
package com.portal.app.pc.desktop;

import com.portal.app.pc.PricingCenter;
import com.portal.pfc.ui.PFCImage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

// The Document class can be used to display a data file (e.g.
// pricelist, packagelist, etc) in the PricingCenter desktop
public class Document extends JInternalFrame 
{
    ResourceBundle mBundle = null;
    private int mOffsetX = 0;
    private int mOffsetY = 0;
    private final static int DEFAULT_OFFSET = 30;
    private Component mComponent = null;
	private static Icon sIcon = null;
	/**
	 * Static and only ever incremented, so numbers keep climbing across all documents, even after
	 * earlier untitled ones close.
	 */
	static private int untitledCount = 0;

	
	public Document( String inTitle, Component component )
	{
		super( getDefaultDocTitle( inTitle ), true, true, true, true );
		mComponent = component;
		init();
	}

	
    public Component getDocumentComponent()
    {
        return mComponent;
    }

    public int getOffsetX()
    {
        return mOffsetX;
    }

    public void setOffSetX( int inOffSet )
    {
        mOffsetX = inOffSet;
    }

    public int getOffsetY()
    {
        return mOffsetY;
    }

    public void setOffsetY( int inOffSet )
    {
        mOffsetY = inOffSet;
    }

    private void init()
    {
        getContentPane().add( mComponent, BorderLayout.CENTER );
        // Closing is left to DocumentListener, which keeps the frame open when the close is not
        // confirmed.
        setDefaultCloseOperation( JInternalFrame.DO_NOTHING_ON_CLOSE );
        addInternalFrameListener( new DocumentListener() );
        PricingCenter pricingCenter = PricingCenter.getInstance();
        mBundle = pricingCenter.getResourceBundle();
        // Runs only after mBundle is assigned, since the offsets and the icon both come from it.
        setOffsets();
        	setIcon();
        pack();
        setVisible(true);
    }

    private void setOffsets()
    {
        String xOffSet = mBundle.getString( "document.x.offset" );

        try
        {
            // A bundle value that is not an integer makes the offset fall back to DEFAULT_OFFSET,
            // 30.
            Integer offSet = new Integer( xOffSet );
            setOffSetX( offSet.intValue() );
        }
        catch ( NumberFormatException exx )
        {
            setOffSetX( DEFAULT_OFFSET );
        }

        try
        {
            Integer offSet = new Integer( xOffSet );
            setOffsetY( offSet.intValue() );
        }
        catch ( NumberFormatException exx )
        {
            setOffsetY( DEFAULT_OFFSET );
        }
    }

	private void setIcon()
	{
		// The icon is loaded once, and every later Document reuses that same instance.
		if (sIcon == null)
		{
			String iconPath =  mBundle.getString( "pricingcenter.app.icon" );
			sIcon =  new ImageIcon(PFCImage.getImage(Document.class, iconPath));
		}

		setFrameIcon( sIcon );
    }

	
	private static String getDefaultDocTitle( String inTitle )
	{
		// Provide a default title like Untitled1 for new documents.
		PricingCenter pc = PricingCenter.getInstance();
		ResourceBundle bundle = pc.getResourceBundle();
		String untitledStr = bundle.getString( "pricingcenter.untitled" );
		// With an untitled string U, the first two such titles become U1 and U2; any other title
		// passes through unchanged.
		if ( inTitle.equals( untitledStr ) )
		{
			untitledCount++;
			return untitledStr + untitledCount;
		}
		else
		{
			return inTitle;
		}
	}
}
