/*
 * Checked exception that processNotification throws to reject a notification, carrying only a
 * message.
 */
package org.ow2.petals.flowwatch.utils;

public class NotificationProcessingException extends Exception {

	private static final long serialVersionUID = 1L;

	public NotificationProcessingException(String message) {
		super(message);
	}
}
