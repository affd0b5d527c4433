/*
 * Tree-table node for one plan service and its deal; its children are the deal's products, added
 * lazily. The constructor packs five values into userData: the plan service (only when pinned), a
 * Boolean that is true when the service deal type is 0, the deal, and the hash codes of the plan
 * service and service deal. getValueAt and setValueAt map table columns onto these slots. The
 * child access methods call expand once, while getChildCount reports the deal's product count
 * without expanding.
 */
package com.portal.app.pc.plan;

import com.portal.pfc.ui.DefaultTreeTableNode;
import com.portal.pricing.Deal;
import com.portal.pricing.PlanService;
import com.portal.pricing.ServiceDeal;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

public class PlanServiceNode extends DefaultTreeTableNode {
    private boolean mExpanded;
    private boolean mExpanding;

    public PlanServiceNode(PlanService ps) {
        this(ps, null, null, false);
    }

    public PlanServiceNode(PlanService ps, Deal deal, ServiceDeal sd, boolean isPinned) {
        ArrayList data = new ArrayList(4);
        // Unpinned nodes store null here, so getPlanService returns null for them and column 0
        // shows an empty string.
        if (isPinned) {
            data.add(ps);
        } else {
            data.add(null);
        }
        if (sd != null && sd.getType() == 0) {
            data.add(new Boolean(true));
        } else {
            data.add(new Boolean(false));
        }
        data.add(deal);
        data.add(new Integer(ps.hashCode()));
        // A missing service deal is stored as hash code 0.
        data.add(new Integer(sd != null ? sd.hashCode() : 0));
        setUserData(data);
    }

    public Deal getDeal() {
        return (Deal) this.userData.get(2);
    }
    
    public PlanService getPlanService() {
        if (this.userData.get(0) instanceof PlanService) {
            return (PlanService) this.userData.get(0);
        } else {
            return null;
        }
    }
    
    public String getServiceType() {
        PlanService ps = getPlanService();
        return ps.getServiceType();
    }
    
    @Override
    public String toString() {
        Deal deal = getDeal();
        return deal != null ? deal.getName() : "";
    }
    
    @Override
    public Object getValueAt(int col) {
        Object obj = null;
        switch (col) {
            case 0:
            	 {
                PlanService ps = getPlanService();
                if (ps != null) {
                    Deal dl = getDeal();
                    String prod = dl.getPermitted();
                    // Member services are indented by four spaces, but only when the text does not
                    // already contain four spaces, so repeated reads do not keep adding
                    // indentation.
                    if (ps.getMemberServiceValue()) {
                        if (prod.indexOf("    ") == -1) {
                            prod = "    " + prod;
                        }
                    }
                    obj = prod;
                } else {
                    obj = "";
                }
            }
            break;
            
            case 2:
                obj = this;
                break;
            case 1:
                obj = (Boolean) this.userData.get(1);
                break;
            case 3:
                obj = (Integer)this.userData.get(3);
                break;
            case 4:
                obj = this.userData.get(4);
                break;
                
            default:
        }
        return obj;
    }
    
    public void setValueAt(Object obj, int col) {
        switch (col) {
            case 0:
                // Column 0 accepts only a PlanService; any other value is ignored.
                if (obj instanceof PlanService) {
                    this.userData.set(0, obj);
                }
                break;
            case 1:
			if(((Boolean)obj).booleanValue()){
				this.userData.set(1,new Boolean(true));
			}else{
				this.userData.set(1,new Boolean(false));
			}
                
                break;
            default:
        }
    }
    
    @Override
    public TreeNode getChildAfter(TreeNode child) {
        if (!mExpanded)
            expand();
        return super.getChildAfter(child);
    }
    
    @Override
    public TreeNode getChildAt(int childInd) {
        if (!mExpanded)
            expand();
        return super.getChildAt(childInd);
    }
    
    @Override
    public TreeNode getChildBefore(TreeNode child) {
        if (!mExpanded)
            expand();
        return super.getChildBefore(child);
    }
    
    @Override
    public int getChildCount() {
        // During expand, add needs the real count of children held so far; at other times the
        // count comes from the deal, so nothing is built just to count.
        if (mExpanding)
            return super.getChildCount();
        else
            return getProductCount();
    }
    
    public boolean isNodeLeaf() {
        return this.isLeaf();
    }
    
    @Override
    public boolean isLeaf() {
        // A node with no deal, or with a deal that has no products, is a leaf.
        Deal deal = getDeal();
        if (deal != null && deal.getDealProductCount() > 0)
            return false;
        else
            return true;
    }
    
    @Override
    public Enumeration children() {
        if (!mExpanded)
            expand();
        return super.children();
    }
    
    private int getProductCount() {
        Deal deal = getDeal();
        if (deal == null)
            return 0;
        return deal.getDealProductCount();
    }
    
    private void expand() {
        // The flag switches getChildCount to the real child count while children are being added.
        mExpanding = true;
        if (!isNodeLeaf()) {
            Deal deal = getDeal();
            int iCount = deal.getDealProductCount();
            for (int i = 0; i < iCount; i++) {
                String sProductName = deal.getDealProduct(i).getProductName();
                // Each product leaf carries only the product name, in column 2, which is set as
                // its tree column, and it cannot take children.
                DefaultTreeTableNode ttn = new DefaultTreeTableNode(new Object[] { null, null, sProductName });
                ttn.setTreeColumn(2);
                ttn.setAllowsChildren(false);
                add(ttn);
            }
        }
        mExpanded = true;
        mExpanding = false;
    }
}
