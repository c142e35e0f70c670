// Stand-in for the billing library's class of this name: no store behind it, so every purchase answers unpaid.
package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.List;

import purchases.BillingResponse;
import purchases.BillingResponse.ErrorType;
import purchases.PurchaseInfo;

public class BillingConnector {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean autoAcknowledge;
	private boolean logging;
	private BillingEventListener listener;

	public BillingConnector(Context context, String base64Key) {
	}

	public BillingConnector setProductIds(List<String> productIds) {
		return this;
	}

	public BillingConnector autoAcknowledge() {
		autoAcknowledge = true;
		return this;
	}

	public BillingConnector enableLogging() {
		logging = true;
		return this;
	}

	public BillingConnector connect() {
		return this;
	}

	public void setBillingEventListener(BillingEventListener listener) {
		this.listener = listener;
	}

	/** There is no store to pay: reports BILLING_UNAVAILABLE, later on the main looper. */
	public void purchase(Activity activity, String productId) {
		reportError(new BillingResponse(ErrorType.BILLING_UNAVAILABLE, "no billing service for " + productId));
	}

	/** For tests only: reports a purchase of productId, as the store would after payment. */
	public void reportTestPurchase(String productId) {
		final PurchaseInfo purchase = new PurchaseInfo(productId);
		mainHandler.post(() -> {
			if (listener != null) {
				listener.onProductsPurchased(Collections.singletonList(purchase));
				if (autoAcknowledge) {
					listener.onPurchaseAcknowledged(purchase);
				}
			}
		});
	}

	/** For tests only: reports ITEM_ALREADY_OWNED, as the store does for a product bought before. */
	public void reportTestItemAlreadyOwned() {
		reportError(new BillingResponse(ErrorType.ITEM_ALREADY_OWNED, "already owned"));
	}

	private void reportError(final BillingResponse response) {
		if (logging) {
			Log.d("BillingConnector", response.toString());
		}
		mainHandler.post(() -> {
			if (listener != null) {
				listener.onBillingError(this, response);
			}
		});
	}
}
