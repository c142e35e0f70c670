// Stand-in for the billing library's class of this name: one purchase of a product.
package purchases;

public class PurchaseInfo {

	private final String product;

	public PurchaseInfo(String product) {
		this.product = product;
	}
}
