// Stand-in for the billing library's class of this name: one purchase of a product.
package games.moisoni.google_iab.models;

public class PurchaseInfo {

	/**
	 * Stored with no getter, unlike the library's getProduct.
	 */
	private final String product;

	public PurchaseInfo(String product) {
		this.product = product;
	}
}
