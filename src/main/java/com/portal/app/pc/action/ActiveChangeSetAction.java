/*
 * A toolbar action whose only visible part is a label naming the active change set. It registers
 * itself as a view listener and rewrites the label whenever an "active_changeset" property change
 * arrives, filling the bundle's "changeset.active" pattern. It is marked configured only when the
 * application's data migration setting equals 2.
 */
package com.portal.app.pc.action;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.PricingCenterContext;
import com.portal.appcenter.ACAction;
import com.portal.appcenter.Application;
import com.solution42.intsmacc.db.datamigration.ChangeSet;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JLabel;

public class ActiveChangeSetAction extends ACAction implements  PropertyChangeListener {
		private JLabel mLabel;
		private String mActiveString;
		private String mActiveNone;
		public ActiveChangeSetAction(String name, Application app) {
			super(name, app);
			PricingCenter pc = PricingCenter.getInstance();
			ResourceBundle bundle = pc.getResourceBundle();
			PricingCenterContext ctx = (PricingCenterContext)app.getApplicationContext();
			ctx.addViewListener(this);
			if (pc.getDataMigration() == 2) {
				this.setConfigured(true);
			} else {
				this.setConfigured(false);
			}
			mActiveString = bundle.getString("changeset.active");
			mActiveNone = bundle.getString("changeset.active.none");
			// The pattern takes one argument; until a change set becomes active, that argument is
			// the "changeset.active.none" text.
			Object[] params = {mActiveNone};
			mLabel = new JLabel(MessageFormat.format(mActiveString,params));
		}
	
		public void actionPerformed(ActionEvent e) {
		}
		public Component getCustomToolbarComponent() {
			return mLabel;
		}
		public void propertyChange(PropertyChangeEvent pce) {
			String property = pce.getPropertyName();
			if ("active_changeset".equals(property)) {
				ChangeSet cs = (ChangeSet)pce.getNewValue();
				// A null new value means no active change set, so the none text is shown;
				// otherwise the ChangeSet's toString fills the pattern.
				String active = mActiveNone;
				if (cs != null) {
					active = cs.toString();
				}
				Object[] params = {active};
				mLabel.setText(MessageFormat.format(mActiveString,params));
			}
		}
	}
