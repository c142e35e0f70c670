// Stand-in for the billing library's class of this name: no store behind it, so every purchase answers unpaid.
package games.moisoni.google_iab;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

import games.moisoni.google_iab.models.BillingResponse;
import games.moisoni.google_iab.models.BillingResponse.ErrorType;
import games.moisoni.google_iab.models.PurchaseInfo;

public class BillingConnector {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private BillingEventListener listener;

	public BillingConnector(Context context, String base64Key) {
	}

	public BillingConnector setProductIds(List<String> productIds) {
		return this;
	}

	public BillingConnector autoAcknowledge() {
		return this;
	}

	public BillingConnector enableLogging() {
		return this;
	}

	/**
	 * Connects to nothing here; the library starts a Play Billing connection.
	 */
	public BillingConnector connect() {
		return this;
	}

	public void setBillingEventListener(BillingEventListener listener) {
		this.listener = listener;
	}

	/** There is no store to pay: reports BILLING_UNAVAILABLE, later on the main looper. */
	public void purchase(Activity activity, String productId) {
		// Always reports BILLING_UNAVAILABLE here; the library opens the Play purchase flow.
		reportError(new BillingResponse(ErrorType.BILLING_UNAVAILABLE));
	}

	/** For tests only: reports a purchase of productId, as the store would after payment. */
	public void reportTestPurchase(String productId) {
		final PurchaseInfo purchase = new PurchaseInfo(productId);
		mainHandler.post(() -> {
			if (listener != null) {
				listener.onProductsPurchased(Collections.singletonList(purchase));
			}
		});
	}

	/** For tests only: reports ITEM_ALREADY_OWNED, as the store does for a product bought before. */
	public void reportTestItemAlreadyOwned() {
		reportError(new BillingResponse(ErrorType.ITEM_ALREADY_OWNED));
	}

	private void reportError(final BillingResponse response) {
		mainHandler.post(() -> {
			if (listener != null) {
				listener.onBillingError(this, response);
			}
		});
	}
}
