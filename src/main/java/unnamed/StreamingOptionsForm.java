/*
 * Yes/No choice that sets AppConfig.session.streamingEnabled. The items carry 0 for Yes and 1 for
 * No, and the current setting decides which one is preselected. OK stores the choice of the
 * focused item; Cancel leaves the setting unchanged; both go back.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class StreamingOptionsForm extends ChoiceScreen implements CommandListener2 {
  public StreamingOptionsForm() {
    super("lblStreaming", 1, false);

    append(AppConfig.cmdYes.label, null, new Integer(0));
    append(AppConfig.cmdNo.label, null, new Integer(1));

    int selected = (AppConfig.session.streamingEnabled) ? 0 : 1;

    ListItem item;
    Integer data;
    for (int i = 0; i < getSize(); ++i) {
      item = getItem(i);
      data = (Integer) item.data;
      if (data.intValue() == selected) {
        setSelected(i, true);
        break;
      }
    }

    super.listener = this;

    super.setCommand(1, AppConfig.cmdOK);
    super.setCommand(0, AppConfig.cmdCancel);
  }

  public final void commandAction(Command cmd, Screen src) {
    if (this != src) return;

    if (AppConfig.cmdOK == cmd || AppConfig.cmdCancel == cmd) {
      ListItem item;
      Integer itemIdx;

      if (AppConfig.cmdOK == cmd) {
        // The focused item decides, not the marked one; data 0 means Yes.
        int selected = getFocusIndex();
        item = getItem(selected);
        itemIdx = (Integer) item.data;
        selected = itemIdx.intValue();
        AppConfig.session.streamingEnabled = (0 == selected); // Yes = enable streaming
      } 

      super.back();
    }
  }
}
