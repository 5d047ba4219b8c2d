package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Thread that handles the login result for the given form.
 */
public final class LoginForm$1
   extends Thread {
   
   private final       LoginForm form;
   private             String        credentials;

   public LoginForm$1(LoginForm form, String credentials, String className) {

      this.form        = form;
      this.credentials = credentials;
   }

   public final void run() {

      final ResponseListener responseListener = new ResponseListener() {
         public final void onResponse(String response) {
            AppConfig.registerUrl = response;
            // A null response is treated as a connection error and an empty one as a rejected
            // login. A non-empty response is saved and opens the main menu.
            if (null != AppConfig.registerUrl) {
               
               if (0 < AppConfig.registerUrl.length()) {

                  // Deleting first keeps a single record in the store, which is the one
                  // checkSavedLogin reads back.
                  try { RecordStore.deleteRecordStore(AppConfig.brandAlias); } catch (Exception e) {}
                  
                  try {
                     final RecordStore recordStore = RecordStore.openRecordStore(AppConfig.brandAlias, true);
                     if (null != recordStore) {

                        final byte[] byteData = AppConfig.registerUrl.getBytes();
                        
                        try {
                           recordStore.addRecord(byteData, 0, byteData.length);
                        } finally {
                           recordStore.closeRecordStore();
                        }
                     }
                  }
                  catch (Exception e) {}

                  form.forceEntry = false;

                  new MainMenu();
               }
               else {
                  Alert2.show(AppConfig.getString("errLogin"), GameScreen.getCurrentScreen());
                  AppConfig.display.setCurrent(form);
               }                       
            }
            else {
               Alert2.show(AppConfig.getString("errConnect"), GameScreen.getCurrentScreen());
               AppConfig.display.setCurrent(form);
            }
         }
      };
      // The credentials string itself is passed in as the response, so it becomes registerUrl.
      responseListener.onResponse(credentials);
   }
}
