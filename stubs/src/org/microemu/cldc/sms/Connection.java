/*
 * Stand-in for the phone's SMS transport, reached through Connector.open("sms://<number>") inside
 * MicroEmulator, whose own sms:// connection does nothing. Each message sent is appended to the
 * outbox file named by the system property stubs.outbox, as "To <number>", the text and a blank line.
 */
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
	private String address;

	public javax.microedition.io.Connection open(String name) throws IOException {
		address = name;
		return this;
	}

	public Message newMessage(String type) {
		return newMessage(type, address);
	}

	public Message newMessage(String type, String to) {
		if (!TEXT_MESSAGE.equals(type)) {
			throw new IllegalArgumentException("Only text messages are sent: " + type);
		}
		final String[] fields = { to, null };
		return new TextMessage() {
			public String getAddress() {
				return fields[0];
			}

			public void setAddress(String addr) {
				fields[0] = addr;
			}

			public Date getTimestamp() {
				return null;
			}

			public String getPayloadText() {
				return fields[1];
			}

			public void setPayloadText(String text) {
				fields[1] = text;
			}
		};
	}

	public void send(Message message) throws IOException {
		String to = message.getAddress();
		if (null == to || !to.startsWith("sms://") || 6 >= to.length()) {
			throw new IllegalArgumentException("No number to send to: " + to);
		}
		String outbox = System.getProperty("stubs.outbox");
		if (null == outbox) {
			throw new IOException("No outbox: set stubs.outbox");
		}
		Writer writer = new OutputStreamWriter(new FileOutputStream(outbox, true), "UTF-8");
		try {
			writer.write("To " + to.substring("sms://".length()) + "\n"
					+ ((TextMessage) message).getPayloadText() + "\n\n");
		} finally {
			writer.close();
		}
	}

	/**
	 * Always 1 here; WMA gives the number of segments the message needs, or 0 if it cannot be
	 * sent.
	 */
	public int numberOfSegments(Message message) {
		return 1;
	}

	/**
	 * Unlike WMA, where receive blocks until a message arrives, this stub throws at once.
	 */
	public Message receive() throws IOException {
		throw new IOException("This stand-in only sends");
	}

	public void setMessageListener(MessageListener listener) throws IOException {
		throw new IOException("This stand-in only sends");
	}

	public void close() {
	}
}
