/*
 * Builds a panel with an empty table in a scroll pane that fills the centre. The pane shows scroll
 * bars only when needed and prefers a size of 200 by 150.
 */
package com.portal.app.pc.datamigration;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ImportChangeSetMainPanel extends JPanel
{
	JScrollPane jScrollPane1 = new JScrollPane();
	JTable jTable1 = new JTable();
	BorderLayout borderLayout1 = new BorderLayout();

	public ImportChangeSetMainPanel()
	{
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			// On a layout failure the trace is printed, and the panel keeps whatever was set up
			// before it.
			e.printStackTrace();
		}
	}
	private void jbInit() throws Exception
	{
		this.setLayout(borderLayout1);
		this.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(jTable1);
		jScrollPane1.getViewport().add(jTable1);
		jScrollPane1.setHorizontalScrollBarPolicy(
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jScrollPane1.setVerticalScrollBarPolicy(
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jScrollPane1.setPreferredSize(new Dimension(200, 150));		
	}
}
