/* Stand-in for the price list model library: a product provisioning tag of the realtime server's configuration and the service type it applies to, written from this program's callers. */
package com.portal.pricing;

public class Provisioning {
    private final String mProvCode;
    private final String mServiceType;

    public Provisioning(String provCode, String serviceType) {
        mProvCode = provCode == null ? "" : provCode;
        mServiceType = serviceType == null ? "" : serviceType;
    }

    public String getProvCode() { return mProvCode; }
    public String getServiceType() { return mServiceType; }
    public String toString() { return mProvCode; }
}
