/*
 * Draws a drop-down button whose label and icon sit at the left and a small downward arrow at the
 * right edge. Each paint first lets the superclass paint, then paintButton computes a layout with
 * layoutButtonItem and draws the chosen icon, any HTML text view and the arrow over it. The layout
 * rectangles are static, so every instance shares them, and resetRects clears them before each
 * layout. Only the constructors that take menu items or a popup run init, which sets the icon and
 * left alignment.
 */
package com.portal.app.pc.utils;

import com.portal.app.pc.PricingCenter;
import com.portal.pfc.ui.PDropDown;
import com.portal.pfc.ui.PFCImage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ResourceBundle;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

public class PricingCenterDropDown extends PDropDown{
  /**
   * Template of all zeros that resetRects copies into the shared rectangles.
   */
  private static Rectangle zeroRect = new Rectangle(0,0,0,0);
  private static Rectangle iconRect = new Rectangle();
  private static Rectangle textRect = new Rectangle();
  private static Rectangle arrowIconRect = new Rectangle();
  /**
   * Starts at Short.MAX_VALUE in both dimensions; paintButton replaces it with the button's inner
   * area before layout.
   */
  private static Rectangle viewRect = new Rectangle(Short.MAX_VALUE,Short.MAX_VALUE);
  private static Rectangle rect = new Rectangle();
 
  private ResourceBundle mBundle;

  private static final String INVISIBLE_ICON = "/com/portal/app/pc/images/invisible_icon.gif";
  
	private Color selectionBackground;
	private Color selectionForeground;
	private Color disabledForeground;
	private int defaultTextIconGap;
	/**
	 * Pixels between the arrow and the right edge of the view; it is also added to the text and
	 * icon x positions.
	 */
	private int arrowIconGap = 3;
 
	protected Icon arrowIcon = new ButtonArrowIcon();

  public PricingCenterDropDown(){
    super("");
  }

  /**
   * Passes a null item array to the superclass and, like the no-argument constructor, does not
   * call init.
   */
  public PricingCenterDropDown(String m){
    super(m,(JMenuItem[])null);
  }

  public PricingCenterDropDown(String m,JMenuItem[] items){
    super(m,items);
    init();
  } 
  
  public PricingCenterDropDown(String m, JPopupMenu pop){
    super(m,pop);
    init();
  } 

	/**
	 * The superclass paints first, so the icon, HTML text and arrow drawn by paintButton end up on
	 * top of it.
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
    paintButton(g,this,arrowIcon,selectionBackground,selectionForeground,defaultTextIconGap);
	}
 
  private void init(){
    mBundle = PricingCenter.getInstance().getResourceBundle();
    // The image path comes from a resource bundle key and is loaded through PFCImage relative to
    // this class.
    setIcon(new ImageIcon(PFCImage.getImage(PricingCenterDropDown.class,
      mBundle.getString("pricingcenter.invisible.icon"))));
    // Left alignment with the text left of the icon keeps the label at the left, leaving the right
    // edge for the arrow.
    setHorizontalAlignment(SwingConstants.LEFT);
    setHorizontalTextPosition(SwingConstants.LEFT);
  }

  private void paintButton(Graphics g, JComponent b, Icon arrowIcon, Color aBg, Color aFg, int defaultTextIconGap) {
    JButton button = (JButton)b;
    ButtonModel model = button.getModel();

    int w = button.getWidth();
    int h = button.getHeight();

    Insets i = b.getInsets();
    // The rectangles are shared statics, so they are cleared before each layout.
    resetRects();

    viewRect.setBounds(0, 0, w, h);

    // Shrinks the view to the inner area: for a 100-pixel-wide button with insets of 4 on each
    // side, x becomes 4 and width 100 - (4 + 4) = 92.
    viewRect.x += i.left;
    viewRect.y += i.top;
    viewRect.width -= (i.right + viewRect.x);
    viewRect.height -= (i.bottom + viewRect.y);

    // layout the text and icon
    Font f = g.getFont();

    // The caller's font is kept in f and restored at the end, since the Graphics is used for later
    // painting.
    Font currentFont = b.getFont();
    g.setFont(currentFont);
    // With no text the text-icon gap is 0, so the icon is not offset from missing text.
    String clippedText = layoutButtonItem(
      g.getFontMetrics(currentFont), 
      button.getText(),
      button.getIcon(),
      arrowIcon,
      button.getVerticalAlignment(),
      button.getHorizontalAlignment(),
      button.getVerticalTextPosition(),
      button.getHorizontalTextPosition(),
      viewRect, iconRect, textRect, arrowIconRect,
      button.getText() == null ? 0 : defaultTextIconGap,
      arrowIconGap);

    Color holdc = g.getColor();
    // paint the button's item
    Icon icon = button.getIcon();
    if (icon != null) {	  
		    Icon tmpIcon = null;
		    // A disabled button draws its disabled icon, and nothing if that is null; a pressed
		    // and armed button uses the pressed icon, falling back to the normal icon.
		    if (!model.isEnabled()) {
		        tmpIcon = button.getDisabledIcon();
		    }	    
		    else if (model.isPressed() && model.isArmed()) {
		        tmpIcon = button.getPressedIcon();
		        if (tmpIcon == null) {
		            // Use default icon
		            tmpIcon = button.getIcon();
		        }
		    }	    
		    else {
		        tmpIcon = button.getIcon();
		    }	    
		    if (tmpIcon != null) {
		        tmpIcon.paintIcon(b, g, iconRect.x, iconRect.y);
		    } 
    }
	 
    if (clippedText != null) {
      // Text is drawn here only when BasicHTML has stored a View in the client property, as it
      // does for HTML labels.
      View v = (View) b.getClientProperty(BasicHTML.propertyKey);
      if (v != null) {
        v.paint(g, textRect);
      }
    }
    if (arrowIcon != null) {
      // ButtonArrowIcon sets its own color from the button foreground when it paints.
      if(model.isArmed() || (b instanceof JButton && model.isSelected())) {        
        g.setColor(aFg);
      }

      arrowIcon.paintIcon(b, g, arrowIconRect.x, arrowIconRect.y);
    }

    // Restores the color and font the Graphics had on entry.
    g.setColor(holdc);
    g.setFont(f);
	}
  
  //subclass version. not the AbstractButton version
  private String layoutButtonItem(
    FontMetrics fm, String text, Icon icon, Icon arrowIcon,
    int verticalAlignment, int horizontalAlignment,
    int verticalTextPosition, int horizontalTextPosition,
    Rectangle viewR, Rectangle iconR, Rectangle textR, Rectangle arrowR,
    int textIconGap, int arrowIconGap) {

    // Lays out icon and text inside viewR and fills iconR and textR; the arrow is placed
    // separately below.
    SwingUtilities.layoutCompoundLabel(
	    this, fm, text, icon,
	    verticalAlignment, horizontalAlignment,
	    verticalTextPosition, horizontalTextPosition,
	    viewR, iconR, textR, textIconGap);
	
	// Without an arrow icon the arrow rectangle is zero-sized.
	if (arrowIcon != null) {
		arrowR.width = arrowIcon.getIconWidth();
		arrowR.height = arrowIcon.getIconHeight();
	}  else {
		arrowR.height = 0;
		arrowR.width = 0;
	}
	
	// Taken before the shift and used only to center the arrow vertically.
	Rectangle itemR = iconR.union(textR);
	
	/* Move the labelRect, iconRect & arrowRect */
	int dx = arrowIconGap;
	
	// The gap is added twice in total, so with a gap of 3 the text and icon move right by 6
	// pixels.
	textR.x += dx;
	
	iconR.x += dx;

	textR.x += arrowIconGap;
	iconR.x += arrowIconGap;
	
	// With view x 4, width 92, gap 3 and arrow width 3, arrowR.x is 4 + 92 - 3 - 3 = 90.
	arrowR.x = viewR.x + viewR.width - arrowIconGap - (arrowR.width);
	// Centers the arrow on icon and text: itemR.y 5 and height 16 give 5 + 8 - 3 = 10 for the
	// 7-pixel arrow.
	arrowR.y = itemR.y + itemR.height/2 - arrowR.height/2;
	
	// Returns the text unchanged; no clipping is done.
	return text;
  }

  private void resetRects() {
    iconRect.setBounds(zeroRect);
    textRect.setBounds(zeroRect);
    arrowIconRect.setBounds(zeroRect);
    viewRect.setBounds(0, 0, Short.MAX_VALUE, Short.MAX_VALUE);
    rect.setBounds(zeroRect);
  }
  
 private static class ButtonArrowIcon implements Icon, UIResource
 {
     private static final Dimension arrowIconSize = new Dimension ( 3, 7 );
 
     public void paintIcon(Component c, Graphics g, int x, int y){
         JButton b = (JButton) c;
         b.getModel();
 
         // Draws rows 7, 5, 3 and 1 pixels wide centered on x, from y + 3 to y + 6, only for
         // left-to-right orientation; the translate is undone afterwards.
         g.translate(x,y);
         g.setColor (b.getForeground());
         if (c.getComponentOrientation().isLeftToRight()) {
             g.drawLine (-3,+3, +3,+3);
             g.drawLine (-2,+4, +2,+4);
             g.drawLine (-1,+5, +1,+5);
             g.drawLine (0,+6, 0,+6);
         }
         g.translate(-x,-y);
     }
 
     /**
      * Reports 3 by 7 even though the rows reach three pixels on either side of x.
      */
     public int getIconWidth() {return arrowIconSize.width;}
     public int getIconHeight() {return arrowIconSize.height;}
 }
 
}
