/*
 * Shows one search-criteria card per pricing object type, keyed by type strings such as "/plan",
 * plus a base card under "*". setPanel switches the visible card and records its key in
 * displayedType. Every other method looks that key up in panelMap, casts the panel to
 * SearchCriteria and forwards the call, so setPanel must run before any of them.
 */
package com.portal.app.pc.search;

import java.awt.CardLayout;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JPanel;

public class SearchPanel
  extends JPanel
{

  CardLayout card = new CardLayout();
  HashMap panelMap = new HashMap();
  /**
   * Starts empty and no panel is stored under the empty key, so calling the forwarding methods
   * before setPanel fails with a NullPointerException.
   */
  String displayedType = "";

  public SearchPanel()
  {

    this.setLayout(this.card);

    PSearchBasePanel bPanel = new PSearchBasePanel();
    PlanListSearchPanel plPanel = new PlanListSearchPanel();
    PlanSearchPanel pPanel = new PlanSearchPanel();
    DealSearchPanel dPanel = new DealSearchPanel();
    ProductSearchPanel prodPanel = new ProductSearchPanel();
    DiscountSearchPanel disPanel = new DiscountSearchPanel();
    SponsorshipSearchPanel sponsorPanel = new SponsorshipSearchPanel();

    // Each card name matches its panelMap key, so one string both shows a card and finds its
    // criteria.
    this.add(bPanel, "*");
    this.add(plPanel, "/group/plan_list");
    this.add(pPanel, "/plan");
    this.add(dPanel, "/deal");
    this.add(prodPanel, "/product");
    this.add(disPanel, "/discount");
    this.add(sponsorPanel, "/sponsorship");

    this.panelMap.put("*", bPanel);
    this.panelMap.put("/group/plan_list", plPanel);
    this.panelMap.put("/plan", pPanel);
    this.panelMap.put("/deal", dPanel);
    this.panelMap.put("/product", prodPanel);
    this.panelMap.put("/discount", disPanel);
    this.panelMap.put("/sponsorship", sponsorPanel);

  }

  /**
   * CardLayout.show ignores an unknown name, but that name still becomes displayedType.
   */
  public void setPanel(Object pobjType)
  {
    this.card.show(this, pobjType.toString());
    this.displayedType = pobjType.toString();

  }

  public String getType()
  {
    return this.displayedType;
  }

  public HashMap getSearchArguments()
  {
    return ((SearchCriteria) this.panelMap.get(this.
      displayedType)).getArguments();
  }

  /**
   * Returns and ArrayList of result fields
   * @return an ArrayList of result fields
   */
  public ArrayList getResultFields()
  {
    return ((SearchCriteria) this.panelMap.get(this.
             displayedType)).getResultsFields();
  }

  /**
   * Returns an ArrayList containing the headers for the results.
   * @return an ArrayList containing the headers for the results displayed.
   */
  public ArrayList getHeaderList()
  {
    return ((SearchCriteria) this.panelMap.get(this.
             displayedType)).getHeaderList();

  }

  /**
   * Allows you to clear the panel so that the search can be run again.
   */
  public void clear()
  {
    ( (SearchCriteria) this.panelMap.get(this.displayedType)).clear();

  }

  public boolean isValidSearchCriteria()
  {
    return ( (SearchCriteria) this.panelMap.get(this.displayedType)).
      isValidSearchCriteria();
  }
}
