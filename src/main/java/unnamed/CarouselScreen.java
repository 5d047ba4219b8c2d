/*
 * Draws a menu screen whose choices are AppCommand icons in a wrapping horizontal carousel under
 * the splash image and an optional title bar. A ScrollCursor holds the items, the cursor position
 * and a scroll velocity; paint draws icons offset by that velocity, calls decelerate and requests
 * another repaint while scrolling, which animates the slide. handleKey moves the cursor on
 * left/right bits unless a scroll is still running, and on select hands the current command, or
 * selectCommand when there is none, to the listener.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class CarouselScreen extends Screen
{
    public static final Command defaultCommand = List.SELECT_COMMAND;
    public String title;
    public Vector items;
    public ScrollCursor carousel;
    public Command selectCommand;
    public int listTop;
    public int titleBottom;

    /**
     * titleBottom and listTop hold sentinel extremes until the first paint computes real
     * positions.
     */
    public CarouselScreen(String title)
    {
        items= new Vector();
        carousel = new ScrollCursor(items);
        selectCommand = defaultCommand;
        titleBottom = Integer.MAX_VALUE;
        listTop = Integer.MIN_VALUE;

        carousel.wrapAround = true;
        carousel.scrollStep = 170;
        setTitle(title);
    }

    public void paint( Graphics g )
    {
        super.paint(g);

        int curWidth = GameScreen.instance.getWidth();
        int curHeight = GameScreen.instance.getHeight();

        g.drawImage( AppConfig.splashImage, curWidth / 2, 0, Graphics.HCENTER | Graphics.TOP );
        titleBottom = AppConfig.splashImage.getHeight();

        int fontHeight = font.glyphHeight;
        int titleTop = fontHeight - 2;
        if (null != title)
        {
            String translatedTitle = AppConfig.getString(title);
            if (null == translatedTitle)
                translatedTitle = title;
            // Truncates titles that do not fit in width minus 8 px. Example: if 10 of 20
            // characters fit, the first 7 are kept and "..." added; with 3 or fewer fitting, only
            // "..." is drawn.
            int partialTitleLength = font.fitChars(translatedTitle, curWidth - 8);
            if (partialTitleLength < translatedTitle.length())
                translatedTitle = (3 >= partialTitleLength ? "" :
                    translatedTitle.substring(0, partialTitleLength - 3)) + "...";
            g.setColor(borderColor);
            g.drawLine(0, titleBottom,
                    curWidth - 1, titleBottom);
            g.drawLine(0, titleBottom + titleTop - 2,
                    curWidth - 1, titleBottom + titleTop - 2);

            g.setColor(fillColor);
            g.fillRect(0, titleBottom + 1, curWidth, titleTop - 3);

            font.drawString(g, translatedTitle, curWidth / 2, titleBottom + titleTop / 2, Graphics.VCENTER | Graphics.HCENTER);
            titleBottom += fontHeight;
        }

        // Starts from the bottom edge less one text line and a margin; after the carousel is drawn
        // it moves up by the carousel height plus 4 px.
        listTop = curHeight - (font.glyphHeight + 10 - 2);
        if (0 < carousel.items.size())
        {
            int commandIconWidth = AppConfig.menuOpen.getWidth();
            int commandIconHeight = AppConfig.menuOpen.getHeight();
            int iconSlotWidth = commandIconWidth + 12;

            int itemCount = carousel.size();
            int centerFrames = carousel.pageSize;
            int centerOffset = carousel.pageStart;
            int cursorIndex = centerOffset + carousel.cursor;
            // velocity is a fraction of a slot with 8 fractional bits: velocity 128 with a 40 px
            // slot shifts every icon by 20 px.
            int midOffset = carousel.velocity * iconSlotWidth / 256;

            int carouselWidth = iconSlotWidth * centerFrames + 4;
            int carouselHeight = commandIconHeight + 8;
            int carouselLeft = (curWidth - carouselWidth) / 2;
            int carouselTop = listTop - carouselHeight;

            g.setColor(borderColor);
            g.fillRoundRect(carouselLeft, carouselTop,
                    carouselWidth, carouselHeight, 8, 8);
            g.setColor(fillColor);
            g.fillRoundRect(carouselLeft + 1, carouselTop + 1,
                    carouselWidth - 2, carouselHeight - 2, 8, 8);

            int arrowLeft = carouselLeft - commandIconWidth;
            int arrowRight = carouselLeft + carouselWidth;
            int arrowTop = carouselTop + 4;
            g.drawImage(AppConfig.menuPrev, arrowLeft, arrowTop, Graphics.LEFT  | Graphics.TOP);
            g.drawImage(AppConfig.menuNext, arrowRight, arrowTop,  Graphics.LEFT  | Graphics.TOP);

            int cursorWidth = commandIconWidth + 8;
            int cursorHeight = commandIconHeight + 4;
            // The highlight is centred on the screen, so the item at cursorIndex is drawn under it
            // as the one to the left of it by centerFrames / 2 starts the row.
            int cursorLeft = (curWidth - cursorWidth) / 2;
            int cursorTop = carouselTop + 2;
            g.setColor(fillColor);
            g.fillRoundRect(cursorLeft, cursorTop,
                    cursorWidth, cursorHeight, 8, 8);
            g.setColor(centerColor);
            g.fillRoundRect(cursorLeft + 1, cursorTop + 1,
                    cursorWidth - 2, cursorHeight - 2, 8, 8);

            g.setClip(carouselLeft + 1, carouselTop + 1,
                    carouselWidth - 2, carouselHeight - 2);

            int left = carouselLeft + 6 - 2;
            int numItems = Math.max(0, centerFrames);
            int i = cursorIndex - centerFrames / 2;
            // While scrolling, one extra slot is drawn on each side, so icons sliding in from
            // beyond the visible page are already painted when they move into view.
            if (carousel.isScrolling())
            {
                left -= iconSlotWidth;
                i--;
               numItems += 2;
            }
            // Wraps the start index once from below; the loop wraps once from above, so indexes
            // stay in range only while the extra items do not exceed itemCount.
            if (0 > i)
                i += itemCount;

            for (; 0 < numItems; numItems--, left += iconSlotWidth, i++)
            {
                if (itemCount <= i)
                    i -= itemCount;
                AppCommand thisCommand = (AppCommand)carousel.items.elementAt(i);

                Image commandIcon = thisCommand.icon;
                if (null != commandIcon)
                    g.drawImage(commandIcon, left + 4 + midOffset, carouselTop + 4,  Graphics.LEFT  | Graphics.TOP);

            }
            if (carousel.isScrolling())
            {
                carousel.decelerate();
                requestRepaint();
            }
            // The clip kept icons inside the rounded frame and is reset so the centre key and
            // later drawing are not cut off.
            g.setClip(0, 0, curWidth, curHeight);

            Command currentCommand = (Command)carousel.items.elementAt(cursorIndex);
            if (null != currentCommand)
                drawCenterKey(g, currentCommand);

            listTop -= carouselHeight + 4;
        }
    }

    public boolean handleKey(int keyData)
    {
        // select
        if (0 != (keyData & 0x40))
        {
            // Uses the same select bit that paint's drawCenterKey shows; the command goes to the
            // listener only when one is set, but the key counts as handled either way.
            KeyInput.release(112);
            if (null != listener)
            {
                AppCommand currentCommand =
                        (AppCommand)carousel.current();
                listener.commandAction((null == currentCommand ?
                    selectCommand : currentCommand), this);
            }
            return true;
        }
        // previous item
        else if (0 != (keyData & 0x10))
        {
            if (!carousel.isScrolling())
            {
                carousel.previous();
                requestRepaint();
            }
            return true;
        }
        // next item
        else if (0 != (keyData & 0x20))
        {
            if (!carousel.isScrolling())
            {
                carousel.next();
                requestRepaint();
            }
            return true;
        }
        return super.handleKey(keyData);
    }

    /**
     * The new cursor is given the existing items vector, so items added before the swap stay on
     * screen.
     */
    public final void setCarousel(ScrollCursor carousel)
    {
        carousel.setItems(this.carousel.items);
        this.carousel = carousel;

        requestRepaint();
    }

    public final void addItem(AppCommand item)
    {
        carousel.addItem(item);
        requestRepaint();
    }

    public final void clearItems()
    {
        carousel.clear();
        requestRepaint();
    }

    /**
     * Ignores null so a fallback always exists; the fallback is sent only when carousel.current()
     * returns null.
     */
    public void setSelectCommand(Command selectCommand)
    {
        if (null == selectCommand)
            return;
        this.selectCommand = selectCommand;
    }

    /**
     * An app command joins the carousel, where fire runs it; a plain Command replaces the fallback.
     */
    public final void setSelectCommand(AppCommand item)
    {
        addItem(item);
    }

    public final void setTitle(String title)
    {
        this.title = title;
        requestRepaint();
    }
}
