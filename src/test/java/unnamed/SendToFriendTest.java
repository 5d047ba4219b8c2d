/*
 * Drives the send-to-friend form through the phone: an empty number raises errNoPhone, a typed
 * number that has been edited is sent, and then a chosen contact is sent. Both messages are read
 * back from the outbox file, which is only appended to.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** A typed number and a contact get the invitation; an empty number is refused. */
public class SendToFriendTest {
	@Test
	public void invitationGoesToATypedNumberOrAContact() throws Exception {
		MainMenu menu = Phone.inbox("send");
		Phone.run(AppConfig.cmdSend);
		SendToFriendForm form = Phone.waitForScreen(SendToFriendForm.class);
		// Waits until both contacts are listed and the form is the current screen.
		Phone.waitFor("contacts", () -> 2 == form.getSize() && Phone.screen() == form);
		assertEquals("Ann Lee", form.getItem(0).label);
		assertEquals("5550102", form.getItem(1).data);

		Phone.rightSoft();
		Phone.waitForAlert("errNoPhone");
		Phone.rightSoft();
		Phone.waitFor("form", () -> Phone.screen() == form);
		Phone.digits("5550199");
		// LEFT deletes the last typed digit, so the 7 typed digits are sent as 555019.
		Phone.game(Canvas.LEFT);
		Phone.rightSoft();
		Phone.waitFor("sent", () -> Phone.screen() == menu);
		String invitation = "Join me on Mediabox:\r\nhttp://127.0.0.1:8090/bvl/wap/media";
		assertEquals("To 555019\n" + invitation + "\n\n", Phone.outbox());

		Phone.run(AppConfig.cmdSend);
		SendToFriendForm again = Phone.waitForScreen(SendToFriendForm.class);
		Phone.waitFor("contacts", () -> 2 == again.getSize() && Phone.screen() == again);
		// Bob Stone is the contact whose data is 5550102.
		Phone.focus(again, "Bob Stone");
		Phone.fire();
		Phone.rightSoft();
		Phone.waitFor("sent", () -> Phone.outbox().contains("To 5550102\n" + invitation));
		// The second send appended to the outbox, so the first message is still at its start.
		assertTrue(Phone.outbox().startsWith("To 555019\n"));
	}
}
