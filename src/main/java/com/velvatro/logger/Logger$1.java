/*
 * Logger-thread task that keeps the log table bounded and then stores one message with the current
 * time.
 */
package com.velvatro.logger;

class Logger$1 implements Runnable {
   private final String message;

   Logger$1(String message) {
      this.message = message;
   }

   @Override
   public void run() {
      // Trim the log so it holds at most 1000 entries after the insert
      try {
         long count = Logger.getLogCount();
         // At exactly 1000 entries one row is deleted; above that, count - 999 rows are deleted,
         // e.g. 1003 removes 4 and leaves 999 before the insert.
         if(count == 1000L) {
            Logger.instance.dbAdapter.deleteFirstEntry();
         } else if(count > 1000L) {
            int toDelete = (int)(count - 1000L + 1L);
            Logger.instance.dbAdapter.deleteOldEntries(toDelete);
         }
      } catch (Exception trimError) {
         // A trim failure is reported and the insert still runs; only if that report throws is a
         // second report tried and the message dropped.
         try {
            Logger.reportException(trimError);
         } catch (Exception reportError) {
            Logger.reportException(reportError);
            return;
         }
      }

      try {
         long time = System.currentTimeMillis();
         Logger.instance.dbAdapter.insertEntry(time, this.message);
      } catch (Exception insertError) {
         Logger.reportException(insertError);
      }

   }
}
