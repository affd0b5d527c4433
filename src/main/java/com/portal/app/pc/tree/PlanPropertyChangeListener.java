package com.portal.app.pc.tree;

import com.portal.app.pc.ListTreeView;
import com.portal.app.pc.PricingCenter;
import com.portal.pricing.Plan;
import com.portal.pricing.PlanService;
import com.portal.pricing.PlanTransition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Singleton listener for plan edits. Only "cloned", "changed" and "applied" events act; each
 * handler marks the active view dirty and updates its snapshot tree. Other property names are
 * ignored.
 */
public class PlanPropertyChangeListener implements PropertyChangeListener
{

    // Singleton
    private static PlanPropertyChangeListener instance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized PlanPropertyChangeListener getInstance()
    {
        if(instance == null)
            instance = new PlanPropertyChangeListener();

        return instance;
    }

    /** Creates a new instance of PlanPropertyChangeListener */
    private PlanPropertyChangeListener()
    {
    }

    public void propertyChange(PropertyChangeEvent e)
    {
        String propertyName = e.getPropertyName();

        if ("cloned".equals(propertyName))
        {
            processClonedProperty(e);
        }
        else if ("changed".equals(propertyName))
        {
            processChangedProperty(e);
        }
        else if ("applied".equals(propertyName))
        {
            processAppliedProperty(e);
        }
    }

	private void processClonedProperty(PropertyChangeEvent e)
	{
        ListTreeView currView = PricingCenter.getInstance().getActiveTreeView();
        SnapshotTree tree = currView.getSnapTree();
        Object value = e.getNewValue();
        // The dirty flag is set before the type check, so an event whose value matches none of the
        // types still marks the view dirty.
        currView.setIsDirty(true);
        if (value instanceof Plan)
        {
            tree.setPlanNode((Plan) value);
        }
        else if (value instanceof PlanService)
        {
            tree.setPlanServiceNode((PlanService) value);
        }
        else if (value instanceof PlanTransition)
        {
            tree.updatePlanTransition((PlanTransition) value);
        }
	}
	
	private void processChangedProperty(PropertyChangeEvent e)
	{
        ListTreeView currView = PricingCenter.getInstance().getActiveTreeView();
        SnapshotTree tree = currView.getSnapTree();
        Object value = e.getNewValue();
        currView.setIsDirty(true);
        if (value instanceof Plan)
        {
            Plan plan = (Plan) e.getNewValue();
            // A "changed" Plan is added as a new node under the file root rather than replacing an
            // existing node. Once in the tree it is no longer new, as in the "applied" case, so
            // that editing it again does not find its own name taken.
            plan.setNew(false);
            tree.addPlanNode(tree.getFileRootNode(), plan);
        }
        else if (value instanceof PlanService)
        {
            // Add a service to the currently selected Plan or PlanService
            // node.
            PlanService srv = (PlanService) value;

            DefaultMutableTreeNode selectedNode =
                    (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

            // If nothing is selected, or the selection is not a PlanTreeNode, the service is not
            // added anywhere, though the view is already marked dirty.
            if(selectedNode instanceof PlanTreeNode)
            {
                Object userObject = ((SnapshotTreeNodeData) selectedNode.getUserObject())
				        .getDataObject();
                if (userObject instanceof Plan)
                {
                    // A Plan node is selected: add the service to it.
                    Plan plan = (Plan) userObject;
                    plan.addService(srv);
                    tree.setPlanNode(plan);
                }
                else if(userObject instanceof PlanService)
				{   // A PlanService node is selected: add the service to
					// the Plan of its parent node.
					PlanTreeNode planNode = (PlanTreeNode) selectedNode.getParent();
					// The casts require the selected service node's parent to be a PlanTreeNode
					// whose data is a Plan.
					Plan plan =
					        (Plan) ((SnapshotTreeNodeData) planNode.getUserObject()).getDataObject();
					plan.addService(srv);
					// Notify the tree that the Plan node has been updated.
					tree.setPlanNode(planNode, plan);
				}
            }
        }
        else if (value instanceof PlanTransition)
        {
            tree.updatePlanTransition((PlanTransition) value);
        }
	}
	
	private void processAppliedProperty(PropertyChangeEvent e)
	{
        ListTreeView currView = PricingCenter.getInstance().getActiveTreeView();
        SnapshotTree tree = currView.getSnapTree();
        Object value = e.getNewValue();
        currView.setIsDirty(true);
        if (value instanceof Plan)
        {
            // Add a node to the tree OR
            // Update the plan node in the tree
            Plan plan = (Plan) e.getNewValue();

            // The new flag is cleared before the node is added, so a later "applied" event for the
            // same plan updates its node instead of adding another one.
            if(plan.isNew())
            {
                plan.setNew(false);
                tree.addPlanNode(tree.getFileRootNode(), plan);
            }
            else
                tree.setPlanNode(plan);
        }
        else if (value instanceof PlanTransition)
            tree.updatePlanTransition((PlanTransition) value);
	}
}
