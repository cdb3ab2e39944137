/*
 * A checked exception that offers the same four constructor forms as Exception.
 */
package by.teldator.organicproducts.utils.exceptions;

/**
 * Checked exception; ExceptionUtils.toSpException turns any Throwable into one.
 */
public class SpException extends Exception {
	public SpException() {
	}
	
	public SpException(String detailMessage) {
		super(detailMessage);
	}

	public SpException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	/**
	 * Throwable derives the message from the cause's toString when only a cause is given.
	 */
	public SpException(Throwable throwable) {
		super(throwable);
	}
}
