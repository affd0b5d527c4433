package com.portal.app.pc.tree;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.plan.PlanListDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.PFCImage;
import com.portal.pricing.Plan;
import com.portal.pricing.PlanList;
import com.portal.pricing.PlanListMember;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This is a PlanList tree node class that has been designed so that it is 
 * able to lazy load Plans. The only data that is extracted immediately is the plan Name.
 */
public class PlanListTreeNode 
    extends SnapshotTreeNode
    implements ChildDropNodeInterface
{
	/**
	 * Set once the member nodes have been inserted. Later counts come from the superclass.
	 */
	private boolean mIsLoaded = false;
	private int mNumChildren = 0;
	
	private static Icon sIcon = null;
	private static Icon sDeleteIcon = null;

	private static ResourceBundle sBundle = null;
	private PlanListDialog mDialog = null;
		
    /**
     * Constructs this class from the given SnapshotTreeNodeData
     * @param nodeData
     */
    public PlanListTreeNode(SnapshotTreeNodeData nodeData)
    {
        super(nodeData);
        init();       
    }
    
    ///////////////////////////////////////////////////////////////
    //  Methods from SnapshotTreeNode abstract class
    ///////////////////////////////////////////////////////////////
     
 	/**  
      * Gets the number of children for this node.  The children are 
      * loaded the first time this method is called.
      * @return the number of children under this Node.
      */
     public final int getChildCount() 
     {
         if (!mIsLoaded) 
     	{
     		Object nodeData = ((SnapshotTreeNodeData)getUserObject()).getDataObject();
     
     		// Member nodes hold a PlanListMember rather than a PlanList, so they never load and
     		// stay leaves.
     		if ((nodeData != null) && (nodeData instanceof PlanList))
     		{
     			setTreeWaitCursor();
     			
     			PlanList planlist = (PlanList)nodeData;
     			int childCount = loadChildren(planlist);
     							
     			setTreeNormalCursor();
     			
     			return childCount;
     		}
     	}
 
         return super.getChildCount();
     }
     
     /**
      * Construct a User Object from a name string
      * @param name
      * @return SnapshotTreeNodeData
      */
     static public SnapshotTreeNodeData createUserObject(String name) 
     {
         SnapshotTreeNodeData treeNodeData = new SnapshotTreeNodeData(name);
         return treeNodeData;
      }
     
     /**
      * Construct a User Object from a PlanList
      * @param plan
      * @return SnapshotTreeNodeData
      */
     static public SnapshotTreeNodeData createUserObject(PlanList plan) 
     {
         // The label combines the list name and type through the shared formatter.
         String name = PricingCenterUtils.getPlanListFormattedName(plan.getName(),plan.getType());
         SnapshotTreeNodeData treeNodeData = new SnapshotTreeNodeData(name,plan);
         return treeNodeData;
      }
     
     /**
      * Construct a User Object from a PlanListMember and its PlanList
      * @param planListMember
      * @param planList
      * @return SnapshotTreeNodeData
      */
     static public SnapshotTreeNodeData createUserObject(PlanListMember planListMember, PlanList planList) 
     {
         // The plan list is stored as the parent object. The drop checks read it back through
         // getParentObject when the target is a member.
         SnapshotTreeNodeData treeNodeData = new SnapshotTreeNodeData(planListMember.getName(),planListMember, planList);
         return treeNodeData;
      }
     
    /**
     * Returns the Dialog Class this node requests when asked to display a dialog
     * @return String
     */
    public String getDialogClassName()
    {
    	return PlanListDialog.class.getName();
    }

	/**
	 * Gets the icon associated with this node
	 * @return Icon
	 */
	public Icon getIcon()
	{
		Icon icon = null;
 
		// The tests run in this order, and the first match wins. A child of the root gets the
		// plan-list icon. A leaf outside the root's first child, such as a member node, gets none,
		// even if marked. Only then does the delete mark decide. isLeaf here can trigger the lazy
		// load.
		if((getParent() != null) && getParent().equals((DefaultMutableTreeNode)getRoot()))
		{
			icon = sIcon;
		}
		else if((isLeaf() == true) && 
			   ((getParent() == null) || !(getParent().equals((DefaultMutableTreeNode)getRoot().getChildAt(0)))))				//  Detail folder node- no icon
		{
			icon = null;
		}
		else if(isMarkedForDelete()) 
		{
			// This is null if the node was marked for delete without going through
			// setIconDeleteState(true).
			icon = sDeleteIcon;
		}
		else
		{
			icon = sIcon;
		}		   
		return icon;
 	}
		
	/**
	 * Sets the icon state depending on the given delete flag
	 * @param deleteFlag
	 */
	public void setIconDeleteState(boolean deleteFlag) 
	{	
		setMarkedForDelete(deleteFlag);

        if (deleteFlag == true && sDeleteIcon == null)
        {
            // The bundle is fetched again before the delete icon key is read.
            sBundle = PricingCenter.getInstance().getResourceBundle();
            sDeleteIcon = new ImageIcon(PFCImage.getImage(PlanListTreeNode.class,sBundle.getString("pricingcenter.markplanlist.icon")));         
        }
	}
	 
	/**
	 * Allows child dialogs
	 * @return boolean
	 */
	public boolean allowsChildDialogs()
	{
		return false;
	}
	
	/**
	 * Gets the child dialog class name
	 * @return String
	 */
	public String getChildDialogClassName()
	{
		return null;
	}
	
     /**
      * Gets the tool tip text for this node
      * @return String
      */
     public String getToolTipText()
     {
        if(!PricingCenter.getInstance().displayTreeToolTips())
            return null;
            
        Object nodeData = ((SnapshotTreeNodeData)getUserObject()).getDataObject();
		if (nodeData instanceof PlanListMember)
            return sBundle.getString("snaptree.plan.tooltip");
            
         return sBundle.getString("snaptree.planlist.tooltip");
     }

     /**
      * Get Printable Data for the Plan List
      */
	public void getPrintableData(ArrayList printData, int rows, int tab, SnapshotTree snapTree) 
	{
		// Refreshes the shared bundle on every print.
		sBundle = PricingCenter.getInstance().getResourceBundle();
		PlanList planList;
		PlanListMember member;
        String formatStr;
        String formatItem;
        String formatValue;

        Object nodeData = ((SnapshotTreeNodeData)getUserObject()).getDataObject();

        if (nodeData instanceof PlanList)
        {
            planList = (PlanList)nodeData;
            //  Add the Name field
            String indentStr = getIndentationString(tab);
            formatStr = sBundle.getString("print.label.planlist");
            formatValue = planList.getName();
            formatItem = indentStr + formatStr + " " + formatValue;
            printData.add(formatItem);

            // Worked levels for an entry tab of 1: list name 1, description, type, status and the
            // plan header 2, member lines 3.
            tab++;
            String descStr = getIndentationString(tab);
            formatStr = sBundle.getString("planlist.lbl.description");
            formatValue = planList.getDescription();
            formatItem = descStr + formatStr + " " + formatValue;
            printData.add(formatItem);

            formatStr = sBundle.getString("planlist.lbl.type");
            formatValue = planList.getType();
            formatItem = descStr + formatStr + " " + formatValue;
            printData.add(formatItem);

            formatStr = sBundle.getString("planlist.lbl.status");
            formatValue = PricingCenterUtils.getFormatedServiceStatus(planList.getStatus());
            formatItem = descStr + formatStr + " " + formatValue;
            printData.add(formatItem);

            formatStr = sBundle.getString("print.label.plan");
            formatItem = descStr + formatStr;
            printData.add(formatItem);
        }
        else if (nodeData instanceof PlanListMember)
        {
            member = (PlanListMember)nodeData;
            // A member prints only its name, at the tab it was given.
            String memberStr = getIndentationString(tab);
            memberStr = memberStr + member.getName();
            printData.add(memberStr);
        }
        //  Increment the tab - this will add the Plan node
        super.getPrintableData(printData,rows,tab+1,snapTree);
	}

	public boolean executeChildDrop(SnapshotTree snapTree, DefaultMutableTreeNode childDropNode)
	{
		//  Check for valid tree node type
		if (!(childDropNode instanceof PlanTreeNode)) 
			return(false);
			
        // Only a plan whose name is not already in the list gets added. A duplicate shows the
        // error dialog instead.
        if (isValidChildDrop((PlanTreeNode)childDropNode))
        {
            //  Prepare for drop - add the member
            prepareDropData(snapTree,childDropNode);
            return true;
        }
        else
        {
    		//  There was a duplicate plan name in the list
        	//  put up error dialog
            PricingCenterUtils.showErrorDialog(snapTree,sBundle.getString("planlist.error.duplicateName"));
            return false;
        }
	}
	
	public boolean isValidChildDrop(DefaultMutableTreeNode childDropNode)
	{
	   	if(!(childDropNode instanceof PlanTreeNode))
			return false;
			
		//  Determine if this planlist already has this plan
		Plan plan = (Plan)((SnapshotTreeNodeData)((PlanTreeNode)childDropNode).getUserObject()).getDataObject();
		String name = plan.getName();	

		// Obtains the user object of the node the user dropped onto
    	SnapshotTreeNodeData nodeData = (SnapshotTreeNodeData)getUserObject();
    	Object objData = nodeData.getDataObject();
    				
		//  Found planlist- traverse list to see if plan name has already been added
		if (objData instanceof PlanList)
		{
			PlanList planList = (PlanList)objData;
			// Membership is decided by name, compared without regard to case.
			return (isValidPlanListMember(planList,name)); 	
		}
    	else if (objData instanceof PlanListMember)
    	{
    		PlanListMember planListMember = (PlanListMember)objData;
            // Dropping onto a member checks against, and later adds to, the member's own plan
            // list.
            PlanList planList = (PlanList)nodeData.getParentObject();
            return (isValidPlanListMember(planList,name));
    	}
    	// A target that holds neither a list nor a member accepts the drop.
    	return true;
	}
   
   	public void prepareDropData(SnapshotTree snapTree, DefaultMutableTreeNode cloneNode)
	{
		//  Obtain plan from tree node
		Plan tempPlan = (Plan)((SnapshotTreeNodeData)cloneNode.getUserObject()).getDataObject();
				
		// The new member carries only the plan's name.
		PlanListMember cloneMember = new PlanListMember();
		
		//  Obtains the user object of the node the user dropped onto
    	SnapshotTreeNodeData nodeData = (SnapshotTreeNodeData)getUserObject();
    	Object objData = nodeData.getDataObject();
    	
		//  Found planlist- perform the data transfer here
		if (objData instanceof PlanList)
		{
			PlanList planList = (PlanList)objData;
			
   			//  It is a new member because the above code checked for duplicates
			cloneMember.setName(tempPlan.getName());
			// No duplicate check happens here. Callers must run isValidChildDrop first, as
			// executeChildDrop does.
			planList.addMember(cloneMember);		
		}
    	else if (objData instanceof PlanListMember)
    	{
    		objData = nodeData.getParentObject();
			PlanList planList = (PlanList)objData;
    					
			//  It is a new member because the above code checked for duplicates
			cloneMember.setName(tempPlan.getName());
			planList.addMember(cloneMember);		
    	}
		// Runs even when the target held neither a list nor a member. In that case no member was
		// added, but the view is still marked dirty.
		processChildDrop(snapTree,cloneMember);		
	}

	/**
	 * Display dialog - does nothing at the PlanList level
	 */
	public void displayDialog(SnapshotTree snapTree, Object root)
	{
	}

//////////////////////////////////////////////////////////////////
// Private/Helper methods
//////////////////////////////////////////////////////////////////
    
    
	/**
	 * Loads the resource bundle and creates the Icon for the PlanList Tree nodes
	 */
	private void init()
	{    
		if(sBundle == null)
			sBundle = PricingCenter.getInstance().getResourceBundle();
	
		// Create and cache Icon for other nodes		 
		if (sIcon == null)  
		{
			sIcon = new ImageIcon(PFCImage.getImage(ProductTreeNode.class,sBundle.getString("pricingcenter.planlist.icon"))); 
		}
	}

	/**
	 * Loads the child nodes of this node
	 */
	private int loadChildren(PlanList planlist) 
	{
		// Member nodes are appended in list order. An empty list yields 0 and still counts as
		// loaded.
		int memberCount = planlist.getMembersCount();
		for (int i=0; i < memberCount; i++)
		{
			PlanListMember planListMember = planlist.getMemberAt(i);
			PlanListTreeNode planListMemberNode = new PlanListTreeNode(createUserObject(planListMember,planlist));		
			insert(planListMemberNode, mNumChildren++);
		}
		mIsLoaded = true;
		return mNumChildren;
	}
	
	/**
	 * Validates that the plan name is not a duplicate plan name
	 */
    private boolean isValidPlanListMember(PlanList planList, String name)
    {
		int memberCount = planList.getMembersCount();
		for (int i=0; i < memberCount; i++)
		{
			PlanListMember member = planList.getMemberAt(i);
			// Case-insensitive, so for example "Gold" and "GOLD" count as the same plan.
			if(member.getName().equalsIgnoreCase(name))
			{
				return false;
			}
		}
 		return true;
    }

	
	///////////////////////////////////////////////////////////////////////////////////////
	// ListNode drop data method
	/////////////////////////////////////////////////////////////////////////////////////// 
	
	private void processChildDrop(SnapshotTree snapTree, Object newData)
    {
    	// Only a PlanListMember triggers a tree update and the dirty flag.
    	if(newData instanceof PlanListMember)
    	{
 			// Obtains the user object of the node the user dropped onto
    		SnapshotTreeNodeData nodeData = (SnapshotTreeNodeData)getUserObject();
    		Object objData = nodeData.getDataObject();
    		
			//  Found planlist
    		PlanList planList = null;
			if (objData instanceof PlanList)
			{
				planList = (PlanList)nodeData.getDataObject();
				// Hands the updated list to the tree so that its node reflects the new member.
				snapTree.setPlanListNode(planList);
			}
			else if (objData instanceof PlanListMember)
			{
				planList = (PlanList)nodeData.getParentObject();
				snapTree.setPlanListNode(planList);
			}

			// Set dirty bit
			PricingCenter.getInstance().getActiveTreeView().setIsDirty(true);	
		}
    }
}
