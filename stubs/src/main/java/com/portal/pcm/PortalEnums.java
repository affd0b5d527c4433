/* Stand-in for the realtime server's client library: enumerated values, here the price list commit errors that the store reports. */
package com.portal.pcm;

public final class PortalEnums {
    private PortalEnums() {
    }

    /** Error codes returned in PIN_FLD_RESULT_FORMAT when a price list commit fails. */
    public interface PinPriceErr {
        int PIN_PRICE_ERR_DUPLICATE_NAME = 1;
        int PIN_PRICE_ERR_OBJECT_NOT_FOUND = 2;
        int PIN_PRICE_ERR_OBJECT_IN_USE = 3;
        int PIN_PRICE_ERR_MISSING_NAME = 4;
    }
}
