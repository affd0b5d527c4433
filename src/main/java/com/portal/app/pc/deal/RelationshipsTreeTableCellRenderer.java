/*
 * Sets the icon of each row in a relationships tree and keeps the label built by
 * DefaultTreeCellRenderer. The icon comes from the array given to the constructor, indexed by the
 * node's depth, with a second slot per depth for deleted relationships. Discount nodes whose
 * discount is in the list passed to setDiscountsWithRelationship get a dependent-discount icon
 * instead, loaded from an image named in the resource bundle. The root row keeps the default icon.
 */
package com.portal.app.pc.deal;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.discount.RelatedDiscountNode;
import com.portal.pfc.ui.DefaultTreeTableNode;
import com.portal.pfc.ui.PFCImage;
import com.portal.pricing.Discount;

import java.awt.Component;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class RelationshipsTreeTableCellRenderer
    extends DefaultTreeCellRenderer {

  /**
   * Needs at least two entries per depth below the root: the even index is the normal icon and the
   * odd index is the deleted one.
   */
  private Icon[] mIcons;
  private Icon mdiscountDependentIcon;

  private ArrayList discountsWithRelationships;

  public RelationshipsTreeTableCellRenderer(Icon[] icons) {

    mIcons = icons;

    ResourceBundle bundle = PricingCenter.getInstance().getResourceBundle();
    mdiscountDependentIcon = new ImageIcon(PFCImage.getImage(getClass(),
                                         bundle.getString("pricingcenter.dependentDiscount.icon")));
  }

  public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                boolean sel,
                                                boolean expanded, boolean leaf, int row,
                                                boolean hasFocus) {

    Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded,
        leaf, row,
        hasFocus);

    DefaultTreeTableNode node = (DefaultTreeTableNode) value;

    int level = node.getLevel();

    if (level > 0) {

      // two icons per level: the normal one and the one for deleted relationships
      int index = (level - 1) * 2;

      if (node instanceof RelatedDealNode) {

        RelatedDealNode relatedDealnode = (RelatedDealNode)node;

        if (relatedDealnode.getRelationship().isDeleted()) {
          index = index + 1;
        }
      }

      else
        if (node instanceof RelatedDiscountNode) {
          RelatedDiscountNode relatedDiscountnode = (RelatedDiscountNode)node;

          Discount relatedDisc = relatedDiscountnode.getDiscount();
          // setDiscountsWithRelationship must have been called before any discount node is drawn.
          // Membership uses Discount.equals, and a match returns before the deleted check, so the
          // dependent icon wins.
          if (discountsWithRelationships.contains(relatedDisc)) {
            setIcon(mdiscountDependentIcon);
            return c;
          }
          if (relatedDiscountnode.getRelationship().isDeleted()) {
            index = index + 1;
          }
      }

      // Nodes of any other type at this depth get the normal icon for the level.
      setIcon(mIcons[index]);

    }
    return c;
  }

  /**
   * Keeps the list reference itself, so later changes to that list show up on the next repaint.
   */
  public void setDiscountsWithRelationship(ArrayList list) {

    discountsWithRelationships = list;
  }

}
