/*
 * Filters the application's deal set by a name pattern and by permitted service, and returns the
 * matches in a new list. The constructor captures the criteria. filterDeals compiles the name
 * pattern once through transformPattern and escapeRE. It then keeps each deal whose name matches
 * and, unless all services are selected, whose permitted value equals one of the selected service
 * names.
 */
package com.portal.app.pc.deal;

import com.portal.app.pc.PricingCenter;
import com.portal.pricing.Deal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchDeals {
  private String mDealNamePattern;
  private ArrayList mSelectedDeals;
  private boolean mAllServicesSelected;
  private ArrayList mSelServiceName;
  private List mSelProvTag;

  public SearchDeals(boolean allSelectedServ, String dealNamePattern,
                     ArrayList selServiceName, List selProvTag) {
    mAllServicesSelected = allSelectedServ;
    mDealNamePattern = dealNamePattern;
    mSelServiceName = selServiceName;
    mSelProvTag = selProvTag;
  }

  /**
   * Without '*', the escaped name pattern is anchored as ^name$. With '*', the escaped input turns
   * each "\*" into ".*": "gold*" becomes "gold\*", then "gold.*", unanchored.
   */
  private Pattern transformPattern(String matchVal)
  {
   matchVal = this.escapeRE(matchVal);
   if (mDealNamePattern.indexOf('*') == -1)
     matchVal = "^" + matchVal + "$";
   else
   {
     // Pattern.quote("\\*") matches the backslash-asterisk pair that escapeRE produced. Because
     // the result is unanchored and filterDeals uses find, "gold*" also matches "old gold plan".
     matchVal = Pattern.compile(Pattern.quote("\\*")).
             matcher(matchVal).replaceAll(".*");
   }
   Pattern pat = Pattern.compile(matchVal);
   return pat;
  }

  /**
   * Escapes every character other than ASCII letters and digits so that the
   * input is matched literally by the RE engine.
   */
  public static String escapeRE(String input)
  {
   // To the regex engine the replacement string is two backslashes followed by $1, which emits a
   // literal backslash before each captured character: "a b*" becomes "a\ b\*".
   return Pattern.compile("([^a-zA-Z0-9])").matcher(input).replaceAll("\\\\$1");
  }

  /**
   * Builds a fresh list on every call and also keeps it in mSelectedDeals.
   */
  ArrayList filterDeals() {
    mSelectedDeals = new ArrayList();

    Set dealSet = PricingCenter.getInstance().getDealSet();

    // With no selected service and all-services off, nothing can match, so the empty list is
    // returned without scanning. mSelServiceName must be non-null here.
    if (dealSet.isEmpty() || (mSelServiceName.size() < 1 && !mAllServicesSelected)) {
        return mSelectedDeals;
    }

    Iterator elements = dealSet.iterator();

    Deal deal = null;
    String dealName = "";
    Pattern pat = transformPattern(mDealNamePattern);

    boolean matchDeal = true;

    while (elements.hasNext()) {
      deal = (Deal) elements.next();
      matchDeal = true;

      dealName = deal.getName();

      // An empty pattern skips the name test, so every deal passes; its compiled form "^$" is
      // never used.
      if (mDealNamePattern != null && mDealNamePattern.length() > 0) {
        Matcher match = pat.matcher(deal.getName());
        if (!match.find()) {
          matchDeal = false;
        }
      }

      if (matchDeal && (!mAllServicesSelected)) {
          boolean matchServ = false;
          String servAttr = deal.getPermitted();

          Iterator servIter = mSelServiceName.iterator();
          while (servIter.hasNext() && matchServ == false) {
              String serviceName = (String) servIter.next();
              // The comparison is exact and case-sensitive, and the loop stops at the first match.
              if (servAttr.equals(serviceName)) {
                  matchServ = true;
              }
          }

          if (!matchServ) {
              matchDeal = false;
          }
      }

      if (matchDeal) {
        mSelectedDeals.add(deal);
      }

    }

    return mSelectedDeals;

  }

}
