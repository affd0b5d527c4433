/*
 * Declares an empty package-private class with no fields, methods or behaviour.
 */
package com.portal.app.pc.rateplan;

class RateDetail$1 {}
