// Stand-in for the billing library's class of this name: the error that a billing call reports.
package games.moisoni.google_iab.models;

public class BillingResponse {

	/**
	 * Two of the library's error types.
	 */
	public enum ErrorType {
		BILLING_UNAVAILABLE,
		ITEM_ALREADY_OWNED
	}

	private final ErrorType errorType;

	public BillingResponse(ErrorType errorType) {
		this.errorType = errorType;
	}

	public ErrorType getErrorType() {
		return errorType;
	}
}
