/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.portal.app.pc.product.wizard;

class ProductCreationWizardDialog$1
{
}
