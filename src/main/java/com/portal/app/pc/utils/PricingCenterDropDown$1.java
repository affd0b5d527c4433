/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.portal.app.pc.utils;

class PricingCenterDropDown$1
{
}
