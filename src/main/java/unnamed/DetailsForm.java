/*
 * Shows the details of one MediaContent item in a rounded card between the title and the soft-key
 * list. The card holds the item's name, wrapped and with underscores turned into spaces, and then
 * a line with its type and formatted size. Back is the only command and returns to the previous
 * screen.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public final class DetailsForm extends CarouselScreen implements CommandListener2 {
  private MediaContent item;

  public DetailsForm(MediaContent item) {
    super("cmdDetails");

    this.item = item;

    setCommand(0, AppConfig.cmdBackAlt);

    this.listener = this;

    super.show();
  }

  public final void paint(Graphics g) {
    super.paint(g);

    int w = GameScreen.instance.getWidth();
    int h = GameScreen.instance.getHeight();

    int fontH = super.font.glyphHeight;
    // Two pixels less than the glyph height tightens the line spacing.
    fontH -= 2;

    // card
    int y, h2, cardW;
    y = this.titleBottom;
    cardW = w - 16;
    h2 = this.listTop - this.titleBottom + 1;
    g.setColor(super.borderColor);
    g.fillRoundRect(8, y, cardW, h2, 8, 8);
    g.setColor(fillColor);
    g.fillRoundRect(9, y + 1, cardW - 2, h2 - 2, 8, 8);

    // content
    this.titleBottom += 4;
    this.listTop -= 2;

    int textH;
    int textW;

    textW = cardW - 4;

    String name = this.item.name.replace('_', ' ');
    String[] lines = StringUtils.wrapText(name, super.font, textW);

    int textX;
    textX = 10 + (textW / 2);
    // One extra line is counted for the type and size line that follows the name.
    textH = ((1 + lines.length) * fontH);

    int areaH = this.listTop - this.titleBottom;
    g.setClip(10, this.titleBottom, textW, areaH);
    // Centres the text block vertically: with areaH 100, two name lines and fontH 14, textH is 42
    // and the text starts 29 pixels down. Text taller than the area starts at the top and is
    // clipped.
    this.titleBottom += Math.max(0, ((areaH - textH) / 2));

    for (int i = 0; i < lines.length; ++i) {
      super.font.drawString(g, lines[i], textX, this.titleBottom, Graphics.HCENTER | Graphics.TOP);
      this.titleBottom += fontH;
    }
    super.font.drawString(g, this.item.getTypeLabel().toLowerCase() + ", " + StringUtils.formatSize(this.item.size), textX, this.titleBottom, Graphics.HCENTER | Graphics.TOP);
    // Restores a full-screen clip so that later drawing is not cut to the card.
    g.setClip(0, 0, w, h);
  }

  public final void commandAction(Command cmd, Screen src) {
    if (this == src && AppConfig.cmdBackAlt == cmd) {
      super.back();
    }
  }
}
