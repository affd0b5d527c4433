/*
 * Looks up the Deal or Product behind a tree table node and opens a provisioning tag dialog for
 * it, or shows an information message when there is nothing to show. Both methods set the wait
 * cursor first and restore it in a finally block, so the cursor resets even when an exception is
 * caught and logged. The bundle, parent window and dialog fields are reassigned on every call. The
 * panel must sit inside a Dialog, because the window ancestor is cast to Dialog.
 */
package com.portal.app.pc.deal;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.app.pc.utils.ProductProvisioningTagDialog;
import com.portal.pfc.ui.DefaultTreeTableNode;
import com.portal.pricing.Deal;
import com.portal.pricing.Product;

import java.awt.Dialog;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class DealPanel extends JPanel {
	
	private ResourceBundle mBundle;
	private Dialog parent;
	private ProductProvisioningTagDialog dialog;
	private HashMap productNameHashMap;
	
	/**
	 *  The constructor
	 */
	public DealPanel() {
		super();
	}
	
	/**
	 * Shows the product provisioning information of the node's deal.
	 * @param dtn
	 */
	public void showDealProductInfo(DefaultTreeTableNode dtn) {
		mBundle = PricingCenter.getInstance().getResourceBundle();
		PricingCenterUtils.setWaitCursor();
		try {
			parent = (Dialog) SwingUtilities.getWindowAncestor(this);
			Object cell = dtn.getUserObject();
			Object obj = null;
			// A RelatedDealNode holds its deal directly. Any other node's user object is cast to
			// DealInfo, whose deal is null when it was built from a name alone, which leads to the
			// no-product message below.
			if (dtn instanceof RelatedDealNode) {
				obj = (Object)(((RelatedDealNode)dtn).getDeal());
			}else {
				obj = (Object)(((DealInfo)cell).getDeal());
			}
			if (obj != null) {
				Deal deal = (Deal)obj;
				// A deal with no products gets the message instead of an empty dialog.
				if (deal.getDealProductCount() > 0) {
					dialog = (ProductProvisioningTagDialog) DialogFactory.getDialog(parent, ProductProvisioningTagDialog.class.getName(), null);
					dialog.setData(deal, false);
					dialog.setVisible(true);
				}else {
					PricingCenterUtils.showInformationDialog(parent, mBundle.getString("depend.info.noproductinfo"));
				}
			}else {
				PricingCenterUtils.showInformationDialog(parent, mBundle.getString("depend.info.noproductinfo"));
			}
		} catch (Exception e) {
			PricingCenterUtils.logStackTrace(
					2,
					"Problem displaying dialog from related tree table product node...",
					e);
		} finally {
			PricingCenterUtils.setNormalCursor();
		}
	}
	public void showProductInfo(DefaultTreeTableNode dtn) {
		mBundle = PricingCenter.getInstance().getResourceBundle();
		PricingCenterUtils.setWaitCursor();
		try {
			parent = (Dialog) SwingUtilities.getWindowAncestor(this);
			Object cell = dtn.getUserObject();
			Object obj = null;
			
			// Any user object that is not a ProductInfo is cast to String, and the product set is
			// scanned for a product whose trimmed name equals the trimmed node name.
			if (cell instanceof ProductInfo) {
				obj = (Object)(((ProductInfo)cell).getProduct());
			} else {
				productNameHashMap = new HashMap();
				Set products = PricingCenter.getInstance().getProductSet();
				String nodeName = (String)cell;
				for (Iterator iter = products.iterator(); iter.hasNext();) {
					Product product = (Product) iter.next();
					if (nodeName.trim().equals(product.getName().trim())) {
						productNameHashMap.put(nodeName, product);
					}
				}
				// The map is keyed by the node name. If several products share a name,
				// the last one found is kept.
				obj = productNameHashMap.get(cell);
				
			}
			if (obj != null) {
				Product product = (Product) obj;
				// The dialog opens only for a product with a non-empty provisioning tag. A product
				// that exists but has an empty tag gets its own message.
				if (product.getProvisionTag().length() > 0) {
					dialog = (ProductProvisioningTagDialog) DialogFactory.getDialog(parent, ProductProvisioningTagDialog.class.getName(), null);
					dialog.setData(product, true);
					dialog.setVisible(true);
				}else {
					PricingCenterUtils.showInformationDialog(parent, mBundle.getString("depend.info.noprovisioningTag"));
				}
			}else {
				PricingCenterUtils.showInformationDialog(parent, mBundle.getString("depend.info.noproductinfo"));
			}
		} catch (Exception e) {
			PricingCenterUtils.logStackTrace(
					2,
					"Problem displaying dialog from related tree table product node...",
					e);
		} finally {
			PricingCenterUtils.setNormalCursor();
		}
	}
}
