/*
 * Asks for a numeric code and a phone number, or skips the form when a phone number is already
 * known. checkSavedLogin looks for a saved phone in the app property or the brandAlias record
 * store, then either opens the main menu or shows this form. On the OK command, commandAction
 * checks that both fields are filled and starts a LoginTask with code and phone joined. LoginTask
 * puts its result in AppConfig.phone and rewrites brandAlias with it, then clears forceEntry and
 * opens the main menu; otherwise it returns to this form with an alert. Setting forceEntry before
 * calling checkSavedLogin makes the form appear even when a phone is saved.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class LoginForm
   extends Form implements CommandListener { 

   private TextField codeField;
   private TextField phoneField;

   private final Command loginCommand;
   private final Command cancelCommand;

   /**
    * When true, checkSavedLogin shows the form even if a saved phone exists; LoginTask sets it
    * back to false after a successful login.
    */
   public boolean forceEntry = false;

   public LoginForm() {

      super(AppConfig.getString("lblLogin") + " " + AppConfig.brandName);

      // The code field accepts at most 4 digits; the phone field below starts empty and allows up
      // to 16 characters under the phone-number constraint.
      codeField = new TextField(AppConfig.getString("lblCCode"),
                                "",
                                4,
                                TextField.NUMERIC);

      phoneField = new TextField(AppConfig.getString("lblPhone"),
                                 null,
                                 16,
                                 TextField.PHONENUMBER);

      this.append(codeField);
      this.append(phoneField);

      loginCommand = new Command(AppConfig.cmdOK.label,
                                 AppConfig.cmdOK.commandType,
                                 AppConfig.cmdOK.priority);

      cancelCommand = new Command(AppConfig.cmdCancel.label,
                                  AppConfig.cmdCancel.commandType,
                                  AppConfig.cmdCancel.priority);

      this.addCommand(cancelCommand);
      this.addCommand(loginCommand);

      this.setCommandListener(this);
   }

   /**
    * Takes the phone from the app property "phone", or else from the first record of the
    * brandAlias store decoded as a String. If a value is found and forceEntry is false, it becomes
    * AppConfig.phone and the main menu opens. Otherwise this form is shown.
    */
   public final void checkSavedLogin() {

      // The application property wins; the record store is read only when the property is missing
      // or empty.
      String prop = AppConfig.midlet.getAppProperty("phone");

      if (null == prop || 0 >= prop.length()) {
         try {
            // Opened without creating it: if the store does not exist an exception is thrown and
            // swallowed below, prop stays empty, and the form is shown.
            final RecordStore recordStore = RecordStore.openRecordStore(AppConfig.brandAlias, false);
            if (null != recordStore) {

               try {
                  final RecordEnumeration enumeration = recordStore.enumerateRecords(null, null, false);

                  // Only the first record is read; the login path deletes the store before adding,
                  // so the store holds a single record.
                  if (enumeration.hasNextElement()) {
                     final byte[] byteData = enumeration.nextRecord();
                     // Decoded with the platform default encoding, the same one getBytes uses when
                     // LoginTask saves the value.
                     prop = new String(byteData);
                  }
               } finally {
                  recordStore.closeRecordStore();
               }
            }
         }
         catch (Exception e) {}
      }
      
      // With forceEntry false and a non-empty phone, the saved value becomes AppConfig.phone and
      // the main menu opens without this form being shown.
      if (!forceEntry && null != prop && 0 < prop.length()) {
         AppConfig.phone = prop;
         new MainMenu();
      }
      else {
         AppConfig.display.setCurrent(this);
      }
   }
       
   public final void commandAction(final Command command,
                                   final Displayable displayable) {

      // Commands from any other screen are ignored.
      if (this != displayable) return;

      if (loginCommand == command) {

         // The screen switches to GameScreen before the fields are checked, so any alert is shown
         // over it.
         AppConfig.display.setCurrent(GameScreen.instance);
         final String code = this.codeField.getString();

         if (0 >= code.length()) {
            // The alert and the return to this form run on a new thread rather than inside the
            // command callback.
            new Thread() {
               public final void run() {
                  Alert2.show(AppConfig.getString("errNoCCode"), GameScreen.getCurrentScreen());
                  AppConfig.display.setCurrent(LoginForm.this);
               }
            }.start();
            return;
         }

         final String phone = this.phoneField.getString();

         if (0 >= phone.length()) {
            new Thread() {
               public final void run() {
                  Alert2.show(AppConfig.getString("errNoPhone"), GameScreen.getCurrentScreen());
                  AppConfig.display.setCurrent(LoginForm.this);
               }
            }.start();
            return;
         }

         // Code and phone are joined with no separator, e.g. code 1234 and phone 5550100 give
         // 12345550100; the constructor does not keep the third argument.
         new LoginTask(this, code + phone, "").start();
      }
      else if (cancelCommand == command) {
         AppConfig.display.setCurrent(GameScreen.instance);
         // Cancel is handled as the application's exit command, passed on with no displayable.
         AppConfig.midlet.commandAction(AppConfig.cmdExit, null);
      }
   }

   private static final class LoginTask
      extends Thread {

      private final       LoginForm form;
      private             String        credentials;

      public LoginTask(LoginForm form, String credentials, String className) {

         this.form        = form;
         this.credentials = credentials;
      }

      public final void run() {

         // A null response shows errConnect and an empty one shows errLogin, both returning to the
         // form; a non-empty one is saved and opens the main menu.
         final ResponseListener responseListener = new ResponseListener() {
            public final void onResponse(String response) {
               AppConfig.phone = response;
               if (null != AppConfig.phone) {

                  if (0 < AppConfig.phone.length()) {

                     // Deleting first leaves only the new record in the store; the delete fails
                     // when no store exists yet, and that failure is ignored.
                     try { RecordStore.deleteRecordStore(AppConfig.brandAlias); } catch (Exception e) {}

                     try {
                        final RecordStore recordStore = RecordStore.openRecordStore(AppConfig.brandAlias, true);
                        if (null != recordStore) {

                           final byte[] byteData = AppConfig.phone.getBytes();

                           try {
                              recordStore.addRecord(byteData, 0, byteData.length);
                           } finally {
                              recordStore.closeRecordStore();
                           }
                        }
                     }
                     catch (Exception e) {}

                     // Cleared so that a later checkSavedLogin uses the saved phone instead of
                     // forcing the form.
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
         // The credentials string itself is passed in as the response, so it becomes AppConfig.phone.
         responseListener.onResponse(credentials);
      }
   }
}
