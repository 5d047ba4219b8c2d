package unnamed;

import org.junit.Test;

/** With the content service down, the inbox's fetch shows errHttpConnect and the app exits. */
public class NetworkFailureTest {
	@Test
	public void failedFetchShowsErrHttpConnectAndExits() throws Exception {
		System.setProperty("stubs.content", "down");
		Phone.start("down");
		Phone.login("1", "5550100");
		Phone.waitForAlert("errHttpConnect");
		Phone.rightSoft();
		Phone.waitForExit();
	}
}
