/*
 * Contract for search panels: arguments, result fields, headers, clearing, validation and the POID
 * type from getType.
 */
package com.portal.app.pc.search;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Search criteria supplied by a pricing object search panel.
 */
public interface SearchCriteria {

  /**
   * The POID type strings that getType returns; ALL matches every type.
   */
  public static final String ALL ="*";
  public static final String PLAN_LISTS  ="/group/plan_list";
  public static final String PLAN ="/plan";
  public static final String DEAL ="/deal";
  public static final String PRODUCT = "/product";
  public static final String DISCOUNT = "/discount";
  public static final String SPONSORSHIP="/sponsorship";

  public java.util.HashMap getArguments();
  public java.util.ArrayList<String>  getResultsFields();
  public java.lang.String getType();
  public java.util.ArrayList getHeaderList();
  public void clear();
  public boolean isValidSearchCriteria();


}
