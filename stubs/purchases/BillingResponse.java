// Stand-in for the billing library's class of this name: the error that a billing call reports.
package purchases;

public class BillingResponse {

	public enum ErrorType {
		BILLING_UNAVAILABLE,
		ITEM_ALREADY_OWNED
	}

	private final ErrorType errorType;
	private final String debugMessage;

	public BillingResponse(ErrorType errorType, String debugMessage) {
		this.errorType = errorType;
		this.debugMessage = debugMessage;
	}

	public ErrorType getErrorType() {
		return errorType;
	}

	@Override
	public String toString() {
		return errorType + ": " + debugMessage;
	}
}
