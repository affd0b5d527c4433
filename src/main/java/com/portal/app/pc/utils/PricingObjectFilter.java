package com.portal.app.pc.utils;

import com.portal.app.pc.systemfilterset.SystemProductDiscount;
import com.portal.pricing.Deal;
import com.portal.pricing.Discount;
import com.portal.pricing.Plan;
import com.portal.pricing.Product;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

import javax.swing.DefaultListModel;

/**
 * Narrows groups of pricing objects by a name pattern and, for most types, by permitted service
 * types. Both criteria are optional. With neither set, every filter method returns its input
 * unchanged.
 */
public class PricingObjectFilter {
    /* STATE VARIABLES */
    private String mNamePattern;
    /**
     * Each object's permitted value is checked against this collection with contains(). For plans,
     * each element is cast to String.
     */
    private Collection mServiceTypes;
    private String mProvTagPattern;

    /**
     * Sets the name filter pattern; '*' matches any sequence of characters.
     * 
     * @param pattern
     */
    public void setNamePattern(String pattern) {
        this.mNamePattern = pattern;
    }

    /**
     * Sets the service types an object must be permitted for.
     * 
     * @param serviceTypes
     */
    public void setServiceCriteria(Collection serviceTypes) {
        this.mServiceTypes = serviceTypes;
    }

    /**
     * Filter deals.
     * 
     * @param in Set of deals to be filtered
     * @return subset of deals based on filter
     */
    public Set filterDeals(Set in) {
        // Null or empty input, or input with no criteria set, is returned as the same object, not
        // a copy. Otherwise the result is a new HashSet, so input order is not kept.
        if (in != null && !in.isEmpty() && hasCriteria()) {
            boolean namePattern = (mNamePattern != null && mNamePattern.length() > 0);
            boolean pc = (mServiceTypes != null && mServiceTypes.size() > 0);

            // Compiled once per call, not once per element.
            Pattern np = namePattern ? generatePattern(mNamePattern) : null;

            Iterator ite = in.iterator();
            Deal ea = null;

            Set out = new HashSet();
            boolean keep = true;

            while (ite.hasNext()) {
                keep = true;
                ea = (Deal) ite.next();

                // find() is used, so a pattern holding '*' can match any part of the name. A
                // pattern without '*' is anchored and must match the whole name.
                if (namePattern && !np.matcher(ea.getName()).find()) {
                    continue;
                }

                // An object passes only if its permitted value is one of the service types.
                if (keep && pc && !mServiceTypes.contains(ea.getPermitted())) {
                    continue;
                }

                if (keep == true) {
                    out.add(ea);
                }
            }

            return out;
        } else {
            return in;
        }
    }

    /**
     * Filter discounts.
     * 
     * @param in Set of discounts to be filtered
     * @return subset of discounts based on filter
     */
    public Set filterDiscounts(Set in) {
        if (in != null && !in.isEmpty() && hasCriteria()) {
            boolean namePattern = (mNamePattern != null && mNamePattern.length() > 0);
            boolean pc = (mServiceTypes != null && mServiceTypes.size() > 0);

            Pattern np = namePattern ? generatePattern(mNamePattern) : null;

            Iterator ite = in.iterator();
            Discount ea = null;

            Set out = new HashSet();
            boolean keep = true;

            while (ite.hasNext()) {
                keep = true;
                ea = (Discount) ite.next();

                if (namePattern && !np.matcher(ea.getName()).find()) {
                    continue;
                }

                if (keep && pc && !mServiceTypes.contains(ea.getPermitted())) {
                    continue;
                }

                if (keep == true) {
                    out.add(ea);
                }
            }

            return out;
        } else {
            return in;
        }
    }

    /**
     * Filter products.
     * 
     * @param in Collection of products to be filtered
     * @return subset of products based on filter
     */
    public Collection filterProducts(Collection in) {
        // Any Collection is accepted, but a filtered result is a HashSet, so equal elements
        // collapse to one.
        if (in != null && !in.isEmpty() && hasCriteria()) {
            boolean namePattern = (mNamePattern != null && mNamePattern.length() > 0);
            boolean pc = (mServiceTypes != null && mServiceTypes.size() > 0);

            Pattern np = namePattern ? generatePattern(mNamePattern) : null;

            Iterator ite = in.iterator();
            Product ea = null;

            Set out = new HashSet();
            boolean keep = true;

            while (ite.hasNext()) {
                keep = true;
                ea = (Product) ite.next();

                if (namePattern && !np.matcher(ea.getName()).find()) {
                    continue;
                }

                if (keep && pc && !mServiceTypes.contains(ea.getPermitted())) {
                    continue;
                }

                if (keep == true) {
                    out.add(ea);
                }
            }

            return out;
        } else {
            return in;
        }
    }

    /**
     * Fills the list with the EDR field names that match the name pattern
     * and the given provisioning tag ("*" matches any tag).
     *
     * @param fieldMap
     * @param provTag
     * @param listField
     */
    public void filterEDRFields(final TreeMap fieldMap, final String provTag,
            final DefaultListModel listField) {
        // The list is cleared even when nothing is added below, so with no criteria or an empty
        // map it ends up empty.
        if (listField != null) {
            listField.clear();
        }

        // Only the name pattern is applied here. Service types alone merely satisfy the criteria
        // check.
        if ((fieldMap != null) && !fieldMap.isEmpty() && hasCriteria()) {
            final boolean np = ((mNamePattern != null) && (mNamePattern.length() > 0));
            final Pattern nps = np ? generatePattern(mNamePattern) : null;
            // TreeMap keys come in sorted order, so the list is filled sorted by field name.
            final Iterator keyIt = fieldMap.keySet().iterator();

            String edr = null;
            String epc = null;

            while (keyIt.hasNext()) {
                boolean keep = true;
                edr = (String) keyIt.next();
                epc = (String) fieldMap.get(edr);

                // provTag must be non-null. "*" accepts every field; otherwise the field's tag
                // must equal provTag, ignoring case.
                if (provTag.equals("*") || epc.equalsIgnoreCase(provTag) ) {
                    if (np && !nps.matcher(edr).find()) {
                        keep = false;                
                    }

                    if (keep == true) {
                        listField.addElement(edr);
                    }
                }
            }
        }
    }

    /**
     * Filter system products and discounts.
     * 
     * @param in Collection of system products and discounts to be filtered
     * @return subset of system products and discounts based on filter
     */
    public Collection filterSystemProductsDiscounts(Collection in) {
        // Service types are not applied to these objects. If only service types are set, every
        // element is copied into the new set.
        if (in != null && !in.isEmpty() && hasCriteria()) {
            boolean namePattern = (mNamePattern != null && mNamePattern.length() > 0);
            boolean pc = (mServiceTypes != null && mServiceTypes.size() > 0);

            Pattern np = namePattern ? generatePattern(mNamePattern) : null;

            Iterator ite = in.iterator();
            SystemProductDiscount ea = null;

            Set out = new HashSet();
            boolean keep = true;

            while (ite.hasNext()) {
                keep = true;
                ea = (SystemProductDiscount) ite.next();

                if (namePattern && !np.matcher(ea.getName()).find()) {
                    continue;
                }

                if (keep == true) {
                    out.add(ea);
                }
            }

            return out;
        } else {
            return in;
        }
    }

    /**
     * Filter plans.
     * 
     * @param in Set of plans to be filtered
     * @return subset of plans based on filter
     */
    public Set filterPlans(Set in) {
        if (in != null && !in.isEmpty() && hasCriteria()) {
            boolean namePattern = (mNamePattern != null && mNamePattern.length() > 0);
            boolean pc = (mServiceTypes != null && mServiceTypes.size() > 0);

            Pattern np = namePattern ? generatePattern(mNamePattern) : null;

            Iterator ite = in.iterator();
            Plan ea = null;

            Set out = new HashSet();
            boolean keep = true;

            while (ite.hasNext()) {
                keep = true;
                ea = (Plan) ite.next();

                if (namePattern && !np.matcher(ea.getName()).find()) {
                    continue;
                }

                // A plan passes if it contains at least one of the service types.
                if (keep && pc && !hasAnyOfServices(ea, mServiceTypes)) {
                    continue;
                }

                if (keep == true) {
                    out.add(ea);
                }
            }

            return out;
        } else {
            return in;
        }
    }

    /*
     * Helper to check if given plan contains any of the service types.
     */
    private static boolean hasAnyOfServices(Plan plan, Collection services) {
        Iterator ite = services.iterator();
        String service = null;

        while (ite.hasNext()) {
            service = (String) ite.next();

            if (plan.containsServiceType(service)) {
                return true;
            }
        }

        return false;
    }

    /*
     * Helper to check if there is any filter criteria
     */
    private boolean hasCriteria() {
        // Empty strings and empty collections count as unset.
        return ((mNamePattern != null && mNamePattern.length() != 0) ||
                (mServiceTypes != null && mServiceTypes.size() != 0));
    }

    /**
     * Convert simple filter pattern string into a regex. E.g. "*NET*" is
     * converted into "\*NET\*" which is converted into ".*NET.*". A pattern
     * without '*' must match the whole name.
     */
    public static Pattern generatePattern(String p) {
        // Every non-alphanumeric character, '*' included, is escaped first so the rest of the name
        // matches literally.
        String line = escapeRE(p);
        String regex = null;

        // Example: "Gold" gives "^Gold$", while "*NET*" escapes to "\*NET\*" and becomes
        // ".*NET.*".
        if (p.indexOf('*') == -1) {
            regex = "^" + line + "$";
        } else {
            // Matches the two characters, backslash then star, that escapeRE leaves for each '*'.
            Pattern star = Pattern.compile("\\Q\\*\\E");
            regex = star.matcher(line).replaceAll(".*");
        }

        return Pattern.compile(regex);
    }

    /* Helper to escape regex chars */
    private static String escapeRE(String regex) {
        // Example: "a.b*" becomes "a\.b\*". The replacement writes a literal backslash before the
        // captured character.
        Pattern special = Pattern.compile("([^a-zA-Z0-9])");

        return special.matcher(regex).replaceAll("\\\\$1");
    }
}
