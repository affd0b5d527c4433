package com.portal.app.pc.search;

/**
 PlanListSearchPanel Class 
 */
public class PlanListSearchPanel extends PSearchBasePanel {
   /**
   The Poid type that is searched for
  */
   public String getType(){ return PLAN_LISTS; }
}
