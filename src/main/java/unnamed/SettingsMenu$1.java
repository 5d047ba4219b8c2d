package unnamed;

/**
 * Background thread that sends the new language level to the server before the settings are saved.
 */
public final class SettingsMenu$1 extends Thread {

    private final Screen returnScreen;
    private final SettingsMenu owner;

    public SettingsMenu$1(SettingsMenu owner, Screen returnScreen) {
        this.owner = owner;
        this.returnScreen = returnScreen;
    }

    public final void run() {
        ResponseListener waitListener = new ResponseListener() {

            public final void onResponse(String respond) {
                // Only a non-null reply equal to "OK", ignoring case, saves. Anything else shows
                // an error over returnScreen and leaves the session unsaved.
                if ((null != respond) && (respond.toUpperCase().equals("OK"))) {
                    SettingsMenu.applySettings(owner);
                } else {
                    Alert2.show(AppConfig.getString("errUpdateSettings"), returnScreen);
                }
            }

        };
        StringBuffer postBuffer = new StringBuffer();
        postBuffer.append(AppConfig.baseUrl);
        postBuffer.append("/mobile/updateUserLang.xhtml");
        postBuffer.append("?");
        postBuffer.append("phone");
        postBuffer.append("=");
        postBuffer.append(AppConfig.registerUrl);
        postBuffer.append("&");
        postBuffer.append("lang");
        postBuffer.append("=");
        // The level is sent as its language code, not as an index.
        postBuffer.append(AppConfig.languageCode(AppConfig.session.level));
        HttpFetcher.httpGet(postBuffer, waitListener);
    }
}
