// Stand-in for UMeng Social SDK (not served by Maven Central): QueuedWork.DialogThread, a
// background task that shows a progress dialog while it runs.
package com.umeng.socialize.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Background work of the SDK.
 */
public class QueuedWork {

    /**
     * Work done in doInBackground; a progress dialog shows from onPreExecute to onPostExecute.
     */
    public abstract static class DialogThread<T> {

        private final ProgressDialog dialog;

        public DialogThread(Context context) {
            dialog = new ProgressDialog(context);
        }

        protected abstract T doInBackground();

        protected void onPreExecute() {
            dialog.show();
        }

        protected void onPostExecute(T result) {
            if (dialog.isShowing()) dialog.dismiss();
        }
    }
}
