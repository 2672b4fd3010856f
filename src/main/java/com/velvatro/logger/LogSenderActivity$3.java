/*
 * Consent dialog listener: button 0 sends the log and then records that log sending is allowed, so
 * sendOrConfirm sends directly next time; other buttons do nothing.
 */
package com.velvatro.logger;

import com.velvatro.alarmclock.lib.consent.ConsentStore;
import com.velvatro.dialogs.Dialog2;
import com.velvatro.dialogs.DialogButtonListener;

class LogSenderActivity$3 implements DialogButtonListener {
   final LogSenderActivity activity;

   LogSenderActivity$3(LogSenderActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onButtonClicked(Dialog2 dialog, int which) {
      if(which == 0) {
         this.activity.sendLog();
         ConsentStore.getInstance(this.activity).allowLogSending();
      }

   }
}
