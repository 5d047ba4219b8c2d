package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends a text message through the wireless messaging API.
 */
public final class SmsSender {
	private SmsSender() {
	}

	/**
	 * Returns true when the message went out, false on any failure.
	 */
	public static boolean sendSms(String number, String text) {
		MessageConnection connection = null;
		try {
			connection = (MessageConnection)Connector.open("sms://" + number);
			TextMessage message = (TextMessage)connection.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText(text);
			connection.send(message);
			return true;
		} catch (Throwable t) {
			return false;
		} finally {
			try {
				connection.close();
			} catch (Throwable t) {
			}
		}
	}
}
