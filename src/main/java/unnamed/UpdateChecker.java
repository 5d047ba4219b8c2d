/*
 * Thread that asks the server whether a newer version exists and acts on the answer. Without a
 * phone app property no request is sent, and the empty reply leads to the saved login check.
 */
package unnamed;

public final class UpdateChecker extends Thread {
  public final void run() {
    // response handler
    ResponseListener responseListener = new ResponseListener() {
      public final void onResponse(String response) {
        // fetch status code & message
        int code = -1;
        String msg = "";

        // The reply has the form "code message": "2 New build" gives code 2 and message "New
        // build". A reply without two space-separated parts, or with a code that is not a number,
        // leaves code at -1.
        String[] parts = StringUtils.split(response, " ");
        if (2 <= parts.length) {
          try {
            code = Integer.parseInt(parts[0]);
            msg = response.substring(parts[0].length()).trim();
          } catch (Exception ignore) {}
        }

        // handle response
        switch (code) {
          case 2:
            new UpdateAlert(true, msg);
            break;
          case 1:
            new UpdateAlert(false, msg);
            break;
          default:
            // continue
            AppConfig.loginForm.checkSavedLogin();
            break;
        }
      }
    };

    // request
    String phone = AppConfig.midlet.getAppProperty("phone");
    if (null != phone && 0 < phone.length()) {
      StringBuffer suffix = new StringBuffer();

      // The URL is baseUrl/mobile/update.xhtml, with the xversion app property as version and the
      // phone value as query parameters.
      suffix.append(AppConfig.baseUrl);
      suffix.append("/mobile/update.xhtml");
      suffix.append("?");
      suffix.append("version");
      suffix.append("=");
      suffix.append(AppConfig.midlet.getAppProperty("xversion"));
      suffix.append("&");
      suffix.append("phone");
      suffix.append("=");
      suffix.append(phone);

      HttpFetcher.httpGet(suffix, responseListener);
    } else {
      responseListener.onResponse("");
    }
  }
}
