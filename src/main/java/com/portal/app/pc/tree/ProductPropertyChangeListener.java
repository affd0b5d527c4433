/*
 * Refreshes the active tree view's product node when a Product is reported as "cloned" or
 * "applied", and marks that view dirty. Events with other names, or whose new value is not a
 * Product, are ignored.
 */
package com.portal.app.pc.tree;

import com.portal.app.pc.ListTreeView;
import com.portal.app.pc.PricingCenter;
import com.portal.pricing.Product;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ProductPropertyChangeListener implements PropertyChangeListener
{

    // Singleton
    private static ProductPropertyChangeListener instance;

    public static synchronized ProductPropertyChangeListener getInstance()
    {
        if(instance == null)
            instance = new ProductPropertyChangeListener();

        return instance;
    }

    /** Creates a new instance of ProductPropertyChangeListener */
    private ProductPropertyChangeListener()
    {
    }

    public void propertyChange(PropertyChangeEvent e)
    {
        String propertyName = e.getPropertyName();
        Object value = e.getNewValue();

        if (!(value instanceof Product)) return;

        Product prod = (Product) value;

        if ("cloned".equals(propertyName))
        {
            updateProductNode(prod);
        }
        else if ("applied".equals(propertyName))
        {
            // The tree receives a new Product built from the event's value, not the sender's
            // instance.
            updateProductNode(new Product(prod));
        }
    }

    private void updateProductNode(Product prod)
    {
        ListTreeView currView = PricingCenter.getInstance().getActiveTreeView();
        SnapshotTree tree = currView.getSnapTree();
        // Dirty is set before the node update, so the view is marked even if the update fails.
        currView.setIsDirty(true);
        tree.setProductNode(prod);
    }
}
