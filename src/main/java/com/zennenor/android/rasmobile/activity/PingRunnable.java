/*
 * Pings the stored domain on a background task when run, then shows the result in a toast over the
 * given activity.
 */
package com.zennenor.android.rasmobile.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.zennenor.android.redx.util.DomainName;

class PingRunnable
  implements Runnable
{
  final SettingsActivity activity;
  final String domain;
  
  PingRunnable(SettingsActivity activity, String domain)
  {
    this.activity = activity;
    this.domain = domain;
  }
  
  @Override
  public void run()
  {
    // ping off the main thread and report the outcome in a toast
    new AsyncTask<String, Void, Boolean>()
    {
      @Override
      protected Boolean doInBackground(String... urls)
      {
        // An empty domain counts as a failure without calling ping, and the unused urls parameter
        // is why execute passes an empty array.
        return Boolean.valueOf(!PingRunnable.this.domain.isEmpty() ? DomainName.ping(PingRunnable.this.domain) : false);
      }
      
      @Override
      protected void onPostExecute(Boolean result)
      {
        super.onPostExecute(result);
        // The duration 0 is Toast.LENGTH_SHORT, so a successful ping of "example.org" shows "ping
        // example.org : success" briefly.
        Toast.makeText(PingRunnable.this.activity, String.format("ping %s : %s", new Object[] { PingRunnable.this.domain, result.booleanValue() ? "success" : "failure" }), 0).show();
      }
    }.execute(new String[0]);
  }
}
