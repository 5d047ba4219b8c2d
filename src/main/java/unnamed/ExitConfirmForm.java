/*
 * Asks whether to exit and draws the lblAreYouSure caption in a rounded box. Yes passes cmdExit to
 * the midlet's commandAction; No goes back to the previous screen.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public final class ExitConfirmForm extends CarouselScreen implements CommandListener2 {
  public ExitConfirmForm() {
    super("cmdExit");

    setCommand(1, AppConfig.cmdYes);
    setCommand(0, AppConfig.cmdNo);

    this.listener = this;

    super.show();
  }

  public final void paint(Graphics g) {
    super.paint(g);

    int w = GameScreen.instance.getWidth();
    int h = GameScreen.instance.getHeight();

    int fontH = super.font.glyphHeight;

    // caption
    int textW;
    int textH = fontH;

    String caption = AppConfig.getString("lblAreYouSure");

    // The extra 16 pixels give the caption 8 pixels of padding on each side of its box.
    textW = super.font.measure(caption) + 16;

    int x = (w - textW) / 2;
    int y = super.listTop + super.titleBottom;
    y -= textH;
    // Centres the box between titleBottom and listTop: with 40, 200 and a 16-pixel font, y is (240
    // - 16) / 2 = 112.
    y /= 2;

    g.setColor(super.centerColor);
    g.fillRoundRect(x, y, textW, textH, 8, 8);
    g.setColor(fillColor);
    g.fillRoundRect(x + 1, y + 1, textW - 2, textH - 2, 8, 8);

    super.font.drawString(g, caption, w / 2, y, Graphics.HCENTER | Graphics.TOP);
  }

  public final void commandAction(Command cmd, Screen src) {
    if (this != src) return;

    if (AppConfig.cmdYes == cmd) {
      AppConfig.midlet.commandAction(AppConfig.cmdExit, null);
    } else if (AppConfig.cmdNo == cmd) {
      super.back();
    }
  }
}
