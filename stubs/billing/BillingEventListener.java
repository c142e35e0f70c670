// Stand-in for the billing library's interface of this name: the events a BillingConnector reports.
package billing;

import java.util.List;

import purchases.BillingResponse;
import purchases.ProductInfo;
import purchases.PurchaseInfo;

public interface BillingEventListener {

	void onProductsFetched(List<ProductInfo> products);

	void onPurchasedProductsFetched(List<PurchaseInfo> purchases);

	void onProductsPurchased(List<PurchaseInfo> purchases);

	void onPurchaseAcknowledged(PurchaseInfo purchase);

	void onPurchaseConsumed(PurchaseInfo purchase);

	void onBillingError(BillingConnector connector, BillingResponse response);
}
