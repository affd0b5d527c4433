package com.portal.app.pc.smacc.networkoperator;

import com.solution42.jsa.gui.fields.JsaTextPane;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * This TextField can be used for showing Hyperlink .
 */
public class LinkTextPane extends JsaTextPane implements MouseListener
{
	/**
	 * Constructor .
	 */
	public LinkTextPane()
	{
		this.setBorder(BorderFactory.createLoweredBevelBorder());
		// The text starts out blue and underlined.
		setJTextPaneFont(Color.blue);
		this.addMouseListener(this);
	}

    /**
     * Method to set the Font, Attribute and color of the text.
     */
    public void setJTextPaneFont(Color theColor) {
        // Only the family, size and bold flag are taken from this font; bold is false because the
        // style is PLAIN.
        Font aFont = new Font("Arial", Font.PLAIN, 12);
        MutableAttributeSet attr = getInputAttributes();
        StyleConstants.setFontFamily(attr, aFont.getFamily());
        StyleConstants.setFontSize(attr, aFont.getSize());
        StyleConstants.setBold( attr, (aFont.getStyle() & Font.BOLD) != 0 );
		StyleConstants.setUnderline(attr, true);
        StyleConstants.setForeground(attr, theColor);
        StyledDocument doc = getStyledDocument();
        // Merges the style into all existing text, because replace is false; the input attributes
        // set above apply to text typed later.
        doc.setCharacterAttributes(0, doc.getLength() + 1, attr, false);
    }
     
	/**
	 * This method is invoked when Mouse is clicked on this TextField .
	 * 
	 * @param e This parameter is the event which is generated when the Mouse
	 * is clicked on this TextField . 
	 */
	public void mouseClicked ( MouseEvent e )
	{          
	}
	/**
	 * This method is invoked when Mouse is Entered on this TextField .
	 * 
	 * @param e This parameter is the event which is generated when the Mouse
	 * is Entered on this TextField . 
	 */
	public void mouseEntered ( MouseEvent e )
	{
		// An empty pane keeps the default cursor, so only text that is present looks like a link.
		if(!this.getText().equals(""))
			this.setCursor (Cursor.getPredefinedCursor (Cursor.HAND_CURSOR) ) ;
	}
	/**
	 * This method is invoked when Mouse is Exited from this TextField .
	 * 
	 * @param e This parameter is the event which is generated when the Mouse
	 * is Exited from this TextField . 
	 */
	public void mouseExited ( MouseEvent e )
	{
		// Restores the default cursor even if it was never changed.
		this.setCursor (Cursor.getDefaultCursor() ) ;
	}
	/**
	 * This method is invoked when Mouse is Pressed on this TextField .
	 * 
	 * @param e This parameter is the event which is generated when the Mouse
	 * is Pressed on this TextField . 
	 */
	public void mousePressed ( MouseEvent e )
	{
	}
	/**
	 * This method is invoked when Mouse is Released on this TextField .
	 * 
	 * @param e This parameter is the event which is generated when the Mouse
	 * is Released on this TextField . 
	 */
	public void mouseReleased ( MouseEvent e )
	{
	}

	
}
