/*
 * Lets the user pick or type a phone number and sends that number an SMS invitation. The
 * constructor shows the form and then fills the list from the device contacts on a background
 * thread, with each item carrying its number as data. Digit keys and the select command write into
 * digits, which paintOverlay shows in a field above the list with a blinking cursor; help text is
 * also shown while no contacts are loaded. Send checks the number and, on a separate thread, sends
 * buildMessage's text through SmsSender.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;

public final class SendToFriendForm extends ChoiceScreen implements CommandListener2 {
  private String header;

  /**
   * Set by the loader thread and read by paintOverlay, where it decides whether the help panel is
   * drawn.
   */
  private boolean loaded = false;
  /**
   * Holds up to 16 digits, typed on the keypad or copied from a contact; read by paintOverlay and
   * by the send command.
   */
  private volatile StringBuffer digits = new StringBuffer();

  public SendToFriendForm(String header) {
    super("lblSendToFriend", 3);

    this.header = header;

    setCommand(1, AppConfig.cmdSend);
    setCommand(0, AppConfig.cmdCancel);

    this.listener = this;
    super.overlay = this;

    super.show();

    // load contacts
    final Screen loadingScreen = Alert2.showMessage(AppConfig.getString("prgLoading3"));

    // Contacts are appended from a background thread. loaded stays false without the PIM API,
    // without TEL field support, with no contacts, or after any Exception. The loading screen is
    // closed in every one of these cases, and an opened list is closed.
    Thread x = new Thread() {
      public final void run() {
        loaded = hasPimApi();

        if (loaded) {
          ContactList contactList = null;
          try {
            PIM pim = PIM.getInstance();
            contactList = (ContactList) pim.openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);

            if (!contactList.isSupportedField(Contact.TEL)) throw new Exception();

            Enumeration contacts = contactList.items();

            if (!contacts.hasMoreElements()) throw new Exception();

            String name = null;
            String phone = null;
            String[] temp;

            Contact contact;
            while (contacts.hasMoreElements()) {
              name = "";

              phone = "";
              contact = (Contact) contacts.nextElement();

              if (contactList.isSupportedField(Contact.FORMATTED_NAME)) {
                if (0 < contact.countValues(Contact.FORMATTED_NAME)) {
                  name = contact.getString(Contact.FORMATTED_NAME, 0);
                }
              }

              if (0 >= name.length() && contactList.isSupportedField(Contact.NAME)) {
                if (0 < contact.countValues(Contact.NAME)) {
                  temp = contact.getStringArray(Contact.NAME, 0);
                  if (null != temp) {
                    StringBuffer sb = new StringBuffer();
                    if (null != temp[Contact.NAME_GIVEN]) sb.append(temp[Contact.NAME_GIVEN]);
                    if (null != temp[Contact.NAME_FAMILY]) {
                      if (0 < sb.length()) sb.append(" ");
                      sb.append(temp[Contact.NAME_FAMILY]);
                    }
                    name = sb.toString();
                  }
                }
              }

              if (0 < contact.countValues(Contact.TEL)) {
                phone = contact.getString(Contact.TEL, 0).trim();
                // Only the first TEL value is used, and a leading + is removed because the send
                // check accepts digits only.
                if (phone.startsWith("+")) phone = phone.substring("+".length());
              }

              // A contact without a name is listed under its number. A contact without a TEL value
              // is still listed, with an empty string as its data.
              if (0 >= name.length()) name = phone;

              append(name.trim(), null, phone.trim());
            }
          } catch (Exception ex) {
            // ignore
            loaded = false;
          } finally {
            try { if (null != contactList) contactList.close(); } catch (Exception ex) {}
          }
        }

        loadingScreen.back();
      }
    };
    // Priority 3 is below Thread.NORM_PRIORITY, which is 5.
    x.setPriority(3);
    x.start();
  }

  public final boolean handleKey(int keyCode) {
    // Flag 0x10, the LEFT game action, works as backspace here. The key is consumed even when
    // there is nothing to delete.
    if (0 != (keyCode & 0x10)) {
      // delete number
      int len = this.digits.length();

      if (0 < len) {
        this.digits.setLength(len - 1);
        requestRepaint();
      }

      return true;
    } else {
      char digit;
      int key = 2048;

      // Steps through the digit flags from 2048 upward in step with '0' to '9': keyCode 8192
      // matches on the third step and appends '2'. A digit beyond 16 characters is dropped but
      // still consumed.
      for (digit = '0'; digit <= '9'; ++digit, key <<= 1) {
        if (0 != (keyCode & key)) {
          if (16 > this.digits.length()) {
            this.digits.append(digit);
            requestRepaint();
          }

          return true;
        }
      }
    }

    // Keys that are neither backspace nor a digit go to the base list handling.
    return super.handleKey(keyCode);
  }

  public final void commandAction(Command cmd, Screen src) {
    if (this != src) return;

    if (super.selectCommand == cmd) {
      // phone book
      String phone = (String) getItem(getFocusIndex()).data;

      this.digits.setLength(0);
      this.digits.append(phone);

      requestRepaint();
    } else if (AppConfig.cmdSend == cmd) {
      // handle send
      if (AppConfig.cmdSend == cmd) {
        // Sending runs on its own thread, with the number as it stands now. Any character other
        // than 0 to 9, or an empty number, shows errNoPhone instead.
        final String number = digits.toString();
        new Thread() {
          public final void run() {
            boolean hasPhone = (0 < number.length());

            if (hasPhone) {
              // validate phone number
              char ch;
              for (int i = 0; i < number.length(); ++i) {
                ch = number.charAt(i);
                if ('0' > ch || '9' < ch) {
                  hasPhone = false;
                  break;
                }
              }
            }

            if (!hasPhone) {
              // An invalid number leaves this form open so it can be corrected.
              Alert2.show(AppConfig.getString("errNoPhone"), GameScreen.getCurrentScreen());
            } else {
              Screen sendingForm = Alert2.showMessage(AppConfig.getString("prgSending"));
              boolean success = SmsSender.sendSms(number, buildMessage());

              // return to previous form
              sendingForm.back();

              // The progress screen is closed before any error alert. After a send attempt this
              // form is closed whether or not the send succeeded.
              if (!success) Alert2.show(AppConfig.getString("errSend"), GameScreen.getCurrentScreen());

              back();
            }
          }
        }.start();
      }
    } else if (AppConfig.cmdCancel == cmd) {
      back();
    }
  }

  public final void paintOverlay(Graphics g) {
    int w = GameScreen.instance.getWidth();
    int h = GameScreen.instance.getHeight();

    int fontH = super.font.glyphHeight;

    /// PHONE CAPTION ///
    int right = w - 4;
    // The phone field takes fontH plus 4 pixels from the bottom of the list area; listTop moves up
    // so that later drawing stays above it.
    this.listTop -= fontH + 4;
    g.setColor(super.borderColor);
    g.fillRoundRect(4, this.listTop, right - 4, fontH, 8, 8);
    g.setColor(super.brandColor);
    g.fillRoundRect(5, this.listTop + 1, right - 4 - 2, fontH - 2, 8, 8);

    String phone = this.digits.toString();
    // The cursor toggles every 500 ms: at 1700 ms, 1700 / 500 is 3, which is odd, so the
    // underscore shows.
    boolean insertMode = (0 != ((System.currentTimeMillis() / 500) & 1));
    
    if (insertMode) phone += "_";
    super.font.drawString(g, phone, 8, this.listTop + 1, Graphics.LEFT | Graphics.TOP);

    /// CONTACT PHONE LIST ///
    this.listTop -= 4;

    int y, h2;
    if (!this.loaded) {
      String txt = AppConfig.getString("lblSendToFriendLabel");
      String[] lines = StringUtils.wrapText(txt, super.font, right - 4 - 12);

      h2 = lines.length * fontH;
      y = this.listTop - h2;

      // The help panel is capped to the space left between titleBottom and listTop and sits just
      // above the phone field; titleBottom then moves below its text.
      h2 = Math.min(h2, this.listTop - this.titleBottom);
      y = this.listTop - h2;
      this.titleBottom = y;

      g.setColor(super.centerColor);
      g.fillRoundRect(4, y, right - 4, h2, 8, 8);
      g.setColor(fillColor);
      g.fillRoundRect(5, y + 1, right - 4 - 2, h2 - 2, 8, 8);

      right -= 10;
      g.setClip(14, y, right - 14, h2);
      for (int i = 0; i < lines.length; ++i) {
        super.font.drawString(g, lines[i], 14, y, Graphics.LEFT | Graphics.TOP);
        y += fontH;
      }
      y += 4;
      this.titleBottom = y;

      // restore clip
      g.setClip(0, 0, w, h);
    }

    // Requesting another repaint keeps the cursor blinking.
    super.requestRepaint();
  }

  /**
   * Builds the SMS text: the lblRegister line with the brand name, then the link from
   * registerUrlProp or else baseUrl + "/wap/" + xApplication. When header is not empty, a blank
   * line and the header under lblSendToFriendHeader follow. Lines end in CRLF.
   */
  private String buildMessage() {
    final String crlf = "\r\n";

    StringBuffer sb = new StringBuffer();
    sb.append(AppConfig.getString("lblRegister") + " " + AppConfig.brandName + ":" + crlf);

    String url = AppConfig.registerUrlProp;
    if (null == url || 0 >= url.length()) {
      url = AppConfig.baseUrl + "/wap" + "/" + AppConfig.xApplication;
    }

    sb.append(url);

    if (null != this.header && 0 < this.header.length()) {
      sb.append(crlf + crlf);
      sb.append(AppConfig.getString("lblSendToFriendHeader") + ":" + crlf);
      sb.append(this.header);
    }

    return sb.toString();
  }

  private static boolean hasPimApi() {
    // JSR 75 implementations set microedition.pim.version, so a null value means the PIM API is
    // missing and no contacts are read.
    return null != System.getProperty("microedition.pim.version");
  }
}
