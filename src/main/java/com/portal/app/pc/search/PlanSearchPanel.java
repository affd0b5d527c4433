package com.portal.app.pc.search;

/**
 * Plan Search Panel Class 
 */
public class PlanSearchPanel extends PSearchBasePanel {
  /**The Poid type that is searched for
  */
   public String getType(){ return PLAN; }
}
