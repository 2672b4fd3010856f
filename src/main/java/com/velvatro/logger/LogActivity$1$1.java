/*
 * Runnable that puts the finished log report text into the activity's log text view, reaching that
 * activity through the enclosing LogActivity$1 it holds.
 */
package com.velvatro.logger;

import android.widget.TextView;

import com.velvatro.alarmclock.lib.ViewIds;

class LogActivity$1$1 implements Runnable {
   final LogActivity$1 parent;
   private final String logText;

   LogActivity$1$1(LogActivity$1 parent, String logText) {
      this.parent = parent;
      this.logText = logText;
   }

   @Override
   public void run() {
      ((TextView)this.parent.activity.findViewById(ViewIds.logText)).setText(this.logText);
   }
}
