/*
 * Maps a conversation card to a dialog status string: a null entry, card or template attrs, or a
 * missing params map or template data, gives GENERATING_FINAL. Otherwise a non-empty value of the
 * field that paramsFields maps for textView4 is returned as is.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.utils;

import com.hihonor.magicvoice.common.util.StringUtils;
import com.hihonor.magicvoice.phonebase.bean.UiConversationCard;
import com.hihonor.magicvoice.voiceui.interaction.api.template.ViewEntry;

import java.util.Map;

public class DialogCardEntryUtil {
  /**
   * The card dialog is converted to a status.
   *
   * @param viewEntry viewEntry
   * @return dialog status, GENERATING_FINAL by default
   */
  public static String cardDialog2Status(ViewEntry viewEntry) {
    if (viewEntry == null) {
      return "GENERATING_FINAL";
    }
    UiConversationCard card = viewEntry.getCard();
    if (card == null) {
      return "GENERATING_FINAL";
    }
    String status = "GENERATING_FINAL";
    UiConversationCard.TemplateAttrs templateAttrs = card.getTemplateAttrs();
    UiConversationCard.TemplateData templateData = card.getTemplateData();
    if (templateAttrs == null) {
      return status;
    }
    Map<String, String> paramsFields = templateAttrs.getParamsFields();
    if (paramsFields != null && templateData != null) {
      String statusValue = templateData.getValue(paramsFields.get("textView4"));
      String endAsrValue =
          templateData.getValue(paramsFields.get("textView2"));
      // When the status field is empty, the field mapped for textView2 decides: exactly "1" gives
      // GENERATING_FINAL, and any other value, null included, gives GENERATING_PARTIAL.
      if (StringUtils.isEmpty(statusValue)) {
        status =
            "1".equals(endAsrValue)
                ? "GENERATING_FINAL"
                : "GENERATING_PARTIAL";
      } else {
        status = statusValue;
      }
    }
    return status;
  }
}
