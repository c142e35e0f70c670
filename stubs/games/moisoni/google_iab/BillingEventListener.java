// Stand-in for the billing library's interface of this name: the events a BillingConnector reports.
package games.moisoni.google_iab;

import java.util.List;

import games.moisoni.google_iab.models.BillingResponse;
import games.moisoni.google_iab.models.ProductInfo;
import games.moisoni.google_iab.models.PurchaseInfo;

public interface BillingEventListener {

	void onProductsFetched(List<ProductInfo> products);

	void onPurchasedProductsFetched(List<PurchaseInfo> purchases);

	void onProductsPurchased(List<PurchaseInfo> purchases);

	void onPurchaseAcknowledged(PurchaseInfo purchase);

	void onPurchaseConsumed(PurchaseInfo purchase);

	void onBillingError(BillingConnector connector, BillingResponse response);
}
