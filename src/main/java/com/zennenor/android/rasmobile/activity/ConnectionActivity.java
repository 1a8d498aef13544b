/*
 * Runs connection attempts to sites for an activity, one site id per attempt. startConnect shows a
 * spinner, checks the network and queues a ConnectThread. The thread waits for app initialization,
 * sets the DVRNS server, calls the subclass's connectToSite and then polls its own state. It stops
 * polling when cancelConnect, handleDisconnect or the spinner's cancel listener moves that state
 * off 1. Per-site flags live in states and pending or running workers in threads, and each
 * SparseArray is locked on itself. Failures reach the main thread through connectHandler or
 * disconnectHandler, and each worker ends by starting the next queued worker or by calling
 * onConnectSuccess or onConnectResult.
 */
package com.zennenor.android.rasmobile.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.zennenor.android.irasmobilekorea.R;
import com.zennenor.android.rasmobile.MainApp;
import com.zennenor.android.rasmobile.ScreenScaler.OemCapabilities;
import com.zennenor.android.rasmobile.data.AppSettings;
import com.zennenor.android.rasmobile.data.BaseSiteEntry;
import com.zennenor.android.rasmobile.data.SiteInfo;
import com.zennenor.android.rasmobile.data.SiteManager;
import com.zennenor.android.redx.RDisconnectInfo;
import com.zennenor.android.redx.WhyDisconnected;
import com.zennenor.android.redx.core.RCore;
import com.zennenor.android.redx.util.DomainName;

import app.core.AppInfo;
import app.device.AccountManager;
import app.dialog.DialogManager;
import app.util.DisconnectMessages;
import app.util.NetworkUtils;

public abstract class ConnectionActivity extends MessageActivity 
{
	protected static final String TAG2 = "c" ;

	/**
	 * Flags for one site id. The setters are synchronized but the getters are not, and in this
	 * class every getter call is made inside an outer method that already holds the states lock.
	 */
	private static class ConnectionState 
	{
		private int errorCode = 0 ;
		private boolean failed = false ;
		private boolean cancelled = false ;
		private RDisconnectInfo disconnectInfo = null ;
		
		/**
		 * Clears the error code and both flags but keeps disconnectInfo, so a reused entry can
		 * still return the last attachment.
		 */
		public synchronized void reset()
		{
			errorCode = 0 ;
			failed = false ;
			cancelled = false ;
		}
		
		public synchronized void setDisconnectInfo(int error, RDisconnectInfo attachment) 
		{
			errorCode = error ;
			disconnectInfo = attachment ;
		}
		public RDisconnectInfo getDisconnectInfo()
		{
			return disconnectInfo ;
		}
		public int getErrorCode()
		{
			return errorCode ;
		}
		
		public synchronized void setFailed(boolean d)
		{
			failed = d ;
		}
		public boolean isFailed()
		{
			return failed ;
		}
		
		public synchronized void setCancelled(boolean c)
		{
			cancelled = c ;
		}
		public boolean isCancelled()
		{
			return cancelled ;
		}
	}
	
	/**
	 * Guards progressDialog so that at most one spinner is tracked and each tracked spinner is
	 * handed to dismiss only once.
	 */
	private final Object dialogLock = new Object() ;
	/**
	 * Supplies local and peer NAT types to showConnectError; while it is null, messages come from
	 * DisconnectMessages.getMessage.
	 */
	private ConnectionActivity.NatTypeProvider infoProvider = null ;
	private Handler mainHandler = null ;
	
	public interface NatTypeProvider
	{
		public int getPeerNatType() ;
		public int getLocalNatType() ;
	}
	
	protected void setInfoProvider(final ConnectionActivity.NatTypeProvider p)
	{
		this.infoProvider = p ;
	}
	
	// connection 
	private SparseArray<ConnectThread> threads = new SparseArray<ConnectThread>() ;
	/**
	 * Together with threads, which maps site id to worker, this maps site id to its flags. A
	 * missing entry makes isFailed and isCancelled answer true and getErrorCode answer 0.
	 */
	private SparseArray<ConnectionState> states = new SparseArray<ConnectionState>() ;
	
	private Handler connectHandler = null ;
	private Handler disconnectHandler = null ;
	
	private ProgressDialog progressDialog = null ;
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed() ;
	}
	
	@Override
	@SuppressLint("HandlerLeak") 
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState) ;
		
		// A no-arg Handler binds to the looper of the calling thread, which here is the main
		// thread, so the dialogs below are built on the UI thread.
		mainHandler = new Handler() ;
		
		final ConnectionActivity activity = ConnectionActivity.this ;
		
		connectHandler = new Handler() 
		{
			@Override
			public void handleMessage(Message msg) 
			{
				// These keys match the ones ConnectThread.run puts into its message.
				final int typeId = msg.getData().getInt("CONNECT_TYPE") ;
				final int threadState = msg.getData().getInt("THREAD_STATE") ;
				switch(threadState) 
				{
				// ConnectThread sends no message when its state is 2, so success is reported
				// through onConnectSuccess instead of arriving here.
				case 2 : // connection succeeded
					break ;
				case 3 : // connection failed
					{
						int totalThreadNum = 0 ;
						synchronized(threads) 
						{
							totalThreadNum = threads.size() ;
						}
						// isFailed is true after any cancel path and also when no state exists, so
						// the dialog only appears for an uncancelled failure. Example: the user
						// cancels the spinner, onCancel sets failed, the worker ends with state 3,
						// and no dialog is shown.
						if(isFailed(typeId) == false)
						{
							showConnectError(activity, 
									ConnectionActivity.this.getString(R.string.RS_CONNECTION_FAILED), 
									getErrorCode(typeId), getDisconnectInfo(typeId), null, 
									infoProvider) ;
						}
					}
					break ;
				}
			}
		} ;
		
		disconnectHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{

				final int reason = msg.getData().getInt("DISCONNECTED_REASON");

				final RDisconnectInfo attachment = (RDisconnectInfo)msg.getData().getParcelable("DISCONNECTED_INFO_ATTACHMENT");
				
				// Reason 1 closes the activity without a dialog; showConnectError likewise ignores
				// error 1.
				if(reason == 1) // 접속 해제인 경우에는 DialogManager를 사용하지 않는다.
				{
					finish() ;
				}
				else
				{
					showConnectError(ConnectionActivity.this,
							ConnectionActivity.this.getString(R.string.RS_CONNECTION_FAILED), 
							reason, attachment,
							null, 
							infoProvider);
				}
			}
		};
	}
	
	@Override
	protected void onDestroy() 
	{
		dismissProgress() ;
		// Calls disconnectSite for every tracked id, then empties the map.
		clearStates() ;
		super.onDestroy() ;
	}
	
	public Handler getMainHandler()
	{
		return mainHandler ;
	}
	
	public Handler getDisconnectHandler() 
	{
		return disconnectHandler ;
	}
	
	public void ensureState(int id)
	{
		synchronized(states)
		{
			ConnectionState state = states.get(id) ;
			if(state != null)
			{
				state.reset() ;
			}
			else
			{
				state = new ConnectionState() ;
			}
			// For an existing id this stores the same reset object again; for a new id it adds a
			// fresh entry.
			states.put(id, state) ;
		}
	}
	public void clearState(int id)
	{
		synchronized(states)
		{
			ConnectionState state = states.get(id) ;
			if(state != null)
			{
				// Resets the flags but keeps the entry, so hasThread still returns true for this
				// id.
				state.reset() ;
			}
		}
	}
	public void clearStates()
	{
		synchronized(states) 
		{
			for(int i = 0, n = states.size(); i < n; ++i)
			{
				disconnectSite(states.keyAt(i)) ;
			}
			states.clear() ;
		}
	}
	public void setDisconnectInfo(int id, int error, RDisconnectInfo attachment)
	{
		synchronized(states)
		{
			ConnectionState state = states.get(id) ;
			if(state != null)
			{
				state.setDisconnectInfo(error, attachment) ;
			}
		}
	}
	public RDisconnectInfo getDisconnectInfo(int id)
	{
		synchronized(states)
		{
			ConnectionState state = states.get(id) ;
			if(state != null)
			{
				return state.getDisconnectInfo() ;
			}
		}
		return null ;
	}
	public int getErrorCode(int id)
	{
		synchronized(states)
		{
			ConnectionState state = states.get(id) ;
			if(state != null)
			{
				return state.getErrorCode() ;
			}
		}
		return 0 ;
	}
	public void setFailed(int id, boolean d)
	{
		synchronized(states)
		{
			ConnectionState state = states.get(id) ;
			if(state != null) 
			{
				state.setFailed(d) ;
			}
		}
	}
	public boolean isFailed(int id) 
	{
		synchronized(states) 
		{
			final ConnectionState state = states.get(id) ;
			if(state != null) 
			{
				return state.isFailed() ;
			}
			// No entry counts as failed, which keeps connectHandler from showing an error for an
			// id whose state was cleared.
			return true ;
		}
	}
	public void setCancelled(int id, boolean c)
	{
		synchronized(states)
		{
			ConnectionState state = states.get(id) ;
			if(state != null) 
			{
				state.setCancelled(c) ;
			}
		}
	}
	public boolean isCancelled(int id)
	{
		synchronized(states)
		{
			ConnectionState state = states.get(id) ;
			if(state != null) 
			{
				return state.isCancelled() ;
			}
			return true ;
		}
	}
	
	public boolean checkNetworkAndWarn(Context context, String siteName)
	{
		final boolean wired = NetworkUtils.isEthernetConnected() ;
		// Despite its name, roaming holds the wifi-only preference.
		final boolean roaming = AppSettings.getInstance().isWifiOnly() ;
		final boolean wifi = NetworkUtils.isWifiConnected() ;
		final boolean mobile = NetworkUtils.isMobileConnected() ;
		final boolean wimax = NetworkUtils.isWimaxConnected() ;
		
		// Ethernet skips every other check.
		if(wired)
		{
			return true ;
		}
		AlertDialog.Builder builder = null ;
		String okButton = null ;
		OnClickListener listener = null ;
		// With no wifi, mobile or wimax, a no-network alert is shown. The next branch blocks
		// cellular use when wifi-only is set: for example wired false, wifi-only true, wifi false
		// and mobile true gives the not-permitted alert and returns false. Either alert finishes
		// the activity on OK.
		if(wifi == false && mobile == false && wimax == false)
		{
			builder = new AlertDialog.Builder(context) ;
			
			builder.setCancelable(false) ;
			builder.setIcon(android.R.drawable.ic_dialog_alert) ;
			builder.setTitle(com.zennenor.android.irasmobilekorea.R.string.RS_NO_NETWORK_CONNECTION) ;
			builder.setMessage(String.format(
					context.getString(com.zennenor.android.irasmobilekorea.R.string.RS_NO_NETWORK_CONNECTION_MSG), 
					AppInfo.getAppName(), siteName)) ;
			
			okButton = context.getString(com.zennenor.android.irasmobilekorea.R.string.RS_OK) ;
			listener = new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss() ;
					finish() ;
				}
			} ;
		}
		else if((roaming == true && wifi == false) && (mobile == true || wimax == true))
		{
			builder = new AlertDialog.Builder(context) ;
			
			builder.setCancelable(false) ;
			builder.setIcon(android.R.drawable.ic_dialog_alert) ;
			builder.setTitle(com.zennenor.android.irasmobilekorea.R.string.RS_CONNECTION_NOT_PERMITTED) ;
			builder.setMessage(String.format(
					context.getString(com.zennenor.android.irasmobilekorea.R.string.RS_CELLULAR_USAGE_WARNING_MSG_ANDROID), 
					AppInfo.getAppName(), siteName)) ;
			
			okButton = context.getString(com.zennenor.android.irasmobilekorea.R.string.RS_OK) ;
			listener = new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss() ;
					finish() ;
				}
			} ;
		}
		else
		{
			return true ;
		}
		builder.setPositiveButton(okButton, listener) ;
		builder.show() ;
		// startConnect shows the spinner before this check, so it is removed when the connection
		// is refused.
		dismissProgress() ;
		return false ;
	}
	
	public void startConnect(Context context, int id, BaseSiteEntry e)
	{
		// The state entry must exist before the spinner's cancel listener or the worker can touch
		// it.
		ensureState(id) ;
		showProgress(context, id) ;
		
		if(checkNetworkAndWarn(context, e.getName()) == true)
		{
			ConnectThread t = new ConnectThread() ;
			
			t.setSiteId(id) ;
			t.setSite(e) ;
			t.setContext(context) ;
			
			synchronized(threads) 
			{
				// Only the first worker is started here; later ones wait in the map until the
				// running worker finishes and starts valueAt(0).
				if(threads.size() == 0)
				{
					Log.w(TAG2, "mProgressThread.size() == 0") ;
					threads.put(id, t) ;
					threads.get(id).start() ;
				}
				else 
				{
					Log.w(TAG2, "mProgressThread.size() != 0") ;
					// 사용자가 반복해서 접속 시도(ESC -> 접속)하는 경우 또는 여러 Site를 연속으로 접속 시도(접속 -> ESC -> 접속)하는 경우 
					// 접속 중인 Thread가 쌓이므로 기존　Thread(현재 접속하려는 Site가 아닌 Thread)를 정리해야 한다.
					if(1 < threads.size()) 
					{
						// Walks from the last index down so that removing by key does not shift
						// entries not yet visited. Example: threads {5 running, 7 waiting} and
						// startConnect(9) removes 7 and 5 and adds 9. Worker 5 keeps running,
						// finds it is no longer mapped, and starts 9 when it ends.
						for(int cur = threads.size() - 1; cur >= 0; --cur) 
						{
							int old = threads.keyAt(cur) ;
							if(old != id) 
							{
								Log.w(TAG2, "mProgressThread remove " + old) ;
								threads.remove(old) ;
							}
						}
					}
					// Replaces any waiting worker for the same id. With exactly one other entry,
					// that entry stays and the new worker waits behind it.
					threads.put(id, t) ;
				}
			}
		}
	}
	
	public abstract boolean disconnectSite(int id) ;
	public abstract boolean connectToSite(BaseSiteEntry e, int id) ;

	public void abortConnect(int id)
	{
		// The cancelled flag is what cancelConnect reads to take its failure branch.
		setCancelled(id, true) ;
		disconnectSite(id) ;
	}
	public void cancelConnect(int id)
	{
		// Read before ensureState, because ensureState resets the cancelled flag; hasThread checks
		// states, not threads.
		final boolean cancelled = hasThread(id) && isCancelled(id) ;
		ensureState(id) ;
		if(cancelled == true)
		{
			setFailed(id, true) ; 
			setDisconnectInfo(id, 0, null) ;
			synchronized(threads) 
			{
				if(threads.get(id) != null)
				{
					ConnectThread t = threads.get(id) ;
					
					// State 3 ends the worker's polling as a failure; because failed is true,
					// connectHandler shows no dialog.
					t.setState(3) ;
				}
			}
			
			disconnectSite(id) ;
		}
		else
		{
			synchronized(threads) 
			{
				if(threads.get(id) != null)
				{
					ConnectThread t = threads.get(id) ;
					
					// State 2 ends polling as success: the worker sends no message and calls
					// onConnectSuccess unless another queued worker is waiting.
					t.setState(2) ;
				}
			}
		}
	}
	
	public void handleDisconnect(int id, int reason, RDisconnectInfo attachment)
	{
		// Stored first so that the worker's failure report and getErrorCode see this reason.
		setDisconnectInfo(id, reason, attachment) ;
		final boolean notify ;
		synchronized(threads) 
		{
			if(threads.get(id) != null)
			{
				ConnectThread t = threads.get(id) ;
				
				// A worker is still attached, so it reports the failure itself through
				// connectHandler.
				t.setState(3) ;
				notify = false ;
			}
			else
			{
				// With no worker but a state entry, for example after an earlier connection, the
				// disconnect goes through disconnectHandler.
				notify = hasThread(id);
			}
		}

		// 접속 중인 Thread가 없으면 Handler를 통해 접속 해제를 알린다.
		if(notify == true && isFinishing() == false)
		{
			Message msg = getDisconnectHandler().obtainMessage() ;
			
			Bundle data = new Bundle() ;
			data.putInt("DISCONNECTED_REASON", reason) ;
			
			if(attachment != null)
			{
				// Optional; when absent, disconnectHandler reads a null attachment.
				data.putParcelable("DISCONNECTED_INFO_ATTACHMENT", attachment) ;
			}
			msg.setData(data) ;
			getDisconnectHandler().sendMessage(msg) ;
		}
	}
	
	public void dismissProgress() 
	{
		final Dialog dialog ;
		synchronized(dialogLock) 
		{
			dialog = progressDialog ;
			// The field is cleared under the lock and the dialog is dismissed outside it, so a
			// concurrent call finds nothing to dismiss.
			progressDialog = null ;
		}
		if(dialog != null)
		{
			dialog.dismiss() ;
		}
	}
	public void setProgressMessage(final String msg) 
	{
		ProgressDialog dialog = null ;
		synchronized(dialogLock) 
		{
			dialog = progressDialog ;
			if(dialog != null)
			{
				dialog.setMessage(msg) ;
			}
		}
	}
	public void showProgress(Context context, final int id) 
	{
		synchronized(dialogLock)
		{
			if(progressDialog != null)
			{
				// A second call keeps the first spinner, whose cancel listener still refers to the
				// first call's id.
				return ;
			}
			ProgressDialog dialog = new ProgressDialog(context) ;
			
			dialog.setCanceledOnTouchOutside(false) ;
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() 
			{
				@Override
				public void onDismiss(DialogInterface dialog) 
				{
					
				}
			}) ;
			// Cancelling the spinner, for example with the back key, records a failed and
			// cancelled attempt with error 0. It fails the current worker, drops all other
			// workers, disconnects and finishes the activity.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
			{
				@Override
				public void onCancel(DialogInterface dialog) 
				{
					// 접속 취소 시에도 접속 실패이므로
					setDisconnectInfo(id, 0, null) ;
					setFailed(id, true) ;
					setCancelled(id, true) ;
					synchronized(threads) 
					{
						if(threads.get(id) != null)
						{
							ConnectThread t = threads.get(id) ;
							// 접속 Thread를 실패 상태로 설정한다.
							t.setState(3) ;
						}
						if(1 < threads.size()) 
						{
							for(int cur = threads.size() - 1; cur >= 0; --cur) 
							{
								int old = threads.keyAt(cur) ;
								if(old != id) 
								{
									threads.remove(old) ;
								}
							}
						}
					}
					disconnectSite(id) ;
					finish() ;
				}
 			}) ;
			// Resets this id's flags before the spinner appears.
			clearState(id) ;

			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER) ;
			dialog.setMessage(context.getString(com.zennenor.android.irasmobilekorea.R.string.RS_CONNECTING)) ;
			
			dialog.show() ;
			progressDialog = dialog ;
		}
	}
	
	public void showAlert(Context context, String title, String msg, OnClickListener listener)
	{
		// Closes any dialog DialogManager is showing so that only this non-cancelable alert stays
		// on screen.
		if(DialogManager.getInstance().isDialogShowing())
		{
			DialogManager.getInstance().dismissDialog();
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context) ;
		
		builder.setCancelable(false) ;
		builder.setIcon(android.R.drawable.ic_dialog_alert) ;
		builder.setTitle(title) ;
		builder.setMessage(msg) ;
		
		builder.setPositiveButton(getString(R.string.RS_OK), listener) ;
		builder.show() ;
	}
	
	public void showConnectError(Context context, String title, int error, 
			RDisconnectInfo attachment, OnClickListener listener,
			NatTypeProvider p)
	{
		if(error == 1) // 접속 해제인 경우에는 DialogManager를 사용하지 않는다.
		{
			return ;
		}
		
		if(DialogManager.getInstance().isDialogShowing()) 
		{
			DialogManager.getInstance().dismissDialog();
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context) ;
		
		builder.setCancelable(false) ;
		builder.setIcon(android.R.drawable.ic_dialog_alert) ;
		builder.setTitle(title) ;
		
		String disconnectMsg = null;
		
		// The NAT message is used only when a provider is given and WhyDisconnected says this
		// error needs NAT type discovery.
		if(p != null && WhyDisconnected.isNatTypeDiscoveryRequiredReason(error)) 
		{
			disconnectMsg = DisconnectMessages.getNatTypeMessage(p.getLocalNatType(),
					p.getPeerNatType()) ;
		} else 
		{		
			disconnectMsg = DisconnectMessages.getMessage(error, attachment);
		}
		builder.setMessage(disconnectMsg) ;
		
		OnClickListener l = listener ;
		// Without a caller listener, OK closes the activity.
		if(l == null)
		{
			l = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss() ;
					finish() ;
				}
				
			} ;
		}
		builder.setPositiveButton(getString(R.string.RS_OK), l) ;
		builder.show() ;
	}
	
	public boolean hasThread(int id)
	{
		synchronized(states) 
		{
			// Reports a state entry, not a worker in threads.
			return (states.get(id) != null) ;
		}
	}
	
	public abstract void onConnectSuccess(int id) ;
	public abstract void onConnectResult(int id, int error) ;
	
	// One ProgressThread per one site connection
	class ConnectThread extends Thread
	{
		private int siteId = 0 ;
		private BaseSiteEntry site = null ;
		private Context context = null ;
		/**
		 * Values in use: 0 new, 1 connecting, 2 success, 3 failure, 4 finished. Other threads
		 * write it through setState to end the polling in run.
		 */
		private int state = 0 ;
		
		public void setSiteId(int i) 
		{
			siteId = i ;
		}
		public void setSite(BaseSiteEntry i) 
		{
			site = i ;
		}
		
		public Context getContext()
		{
			return context ;
		}
		public void setContext(Context i)
		{
			context = i ;
		}
		
		public void setState(int i) 
		{
			state = i ;
		}
		
		@Override
		public void run() 
		{
			// This branch reloads the site record through AccountManager before connecting; the
			// cast requires site to be a SiteInfo.
			if(OemCapabilities.isNsok() == true)
			{
				final String name = site.getName() ;
				final String cloudConnectToken = ((SiteInfo)site).getConnectToken() ;
				
				final SiteInfo query = SiteManager.getInstance().getSite(name) ;
				AccountManager.getInstance().fromSiteInfo(query) ;

				// On a load failure the worker unmaps itself, reports, shows a scan-fail alert on
				// the UI thread and returns without connecting.
				if(AccountManager.getInstance().loadSiteInfo() == false) 
				{
					synchronized(threads)
					{
						threads.remove(siteId) ;
					}
					onConnectResult(siteId, getErrorCode(siteId)) ;
					runOnUiThread(new Runnable() 
					{
						@Override
						public void run()
						{
							getOuter().showConnectError(
									getContext(), 
									ConnectionActivity.this.getString(R.string.RS_SCAN_FAIL),
									getErrorCode(siteId), 
									getDisconnectInfo(siteId), null,
									infoProvider);
						}
					}) ;
					return ;
				}
				
				final SiteInfo result = AccountManager.getInstance().getSiteInfo() ;
				// The loaded record replaces the stored one, so the original name and connect
				// token are copied onto it before updateSite and save.
				result.setName(name) ;
				result.setConnectToken(cloudConnectToken);
				SiteManager.getInstance().updateSite(name, result);
				SiteManager.getInstance().save(context);
				site = result ;
			}
			state = 1 ;
			// Polls in 200 ms steps until the app is initialized, then waits one more second
			// before connecting.
			while(MainApp.isInitialized() == false)
			{
				try 
				{
					Thread.sleep(200) ;
				}
				catch(InterruptedException e) 
				{
					e.printStackTrace() ;
				}
			}
			try 
			{
				Thread.sleep(1000) ;
			}
			catch(InterruptedException e)
			{
				
			}
			// A cancel or disconnect during the waits may already have set state 2 or 3, which
			// skips connecting.
			if(1 == state) 
			{
				if(site != null) 
				{
					if(DomainName.isInternetAvailable()) 
					{
						RCore core = null ;
						String server = null ;
						int port = 0 ;
						// A temporary site uses the account's DVRNS host and port when the account
						// has one; otherwise the app settings supply them.
						if(site.isTemporary() && AccountManager.getInstance().hasDvrnsServer()) 
						{
							core = RCore.getInstance() ;
							server = AccountManager.getInstance().getServerHost() ;
							port = AccountManager.getInstance().getServerPort() ;
						}
						else 
						{
							core = RCore.getInstance() ;
							server = AppSettings.getInstance().getDvrnsAddress() ;
							port = AppSettings.getInstance().getDvrnsPort() ;
						}
						core.setDvrnsServer(server, port) ;
					}
					// A false result fails at once. A true result leaves state at 1, and the loop
					// below then polls every 100 ms until a callback calls setState.
					if(connectToSite(site, siteId) == false) 
					{
						state = 3 ;
					}
				}
				else 
				{
					setDisconnectInfo(siteId, 0, null) ;
					state = 3 ;
				}
			}
			// 접속 상태 체크(접속 중인 경우는 접속상태 체크를 한다.)
			while(1 == state) 
			{
				try 
				{
					Thread.sleep(100) ;
				}
				catch(InterruptedException e) 
				{
					
				}
			}
			// Only non-success results go to connectHandler; in the code shown that means state 3.
			if(2 != state)
			{
				// 접속성공, 접속실패 결과를 Handler를 통해 전달한다.
				Message msg = connectHandler.obtainMessage() ;
				
				Bundle data = new Bundle() ;
				data.putInt("CONNECT_TYPE", siteId) ;
				data.putInt("THREAD_STATE", state) ;
				String sn = site.getName() ;
				data.putString("SITE_NAME_ID", sn) ;
				msg.setData(data) ;
				connectHandler.sendMessage(msg) ;
			}
			// Thread에서 제거한다.
			synchronized(threads)
			{
				if(threads.size() > 0)
				{
					// Unmaps itself only if the entry still points to this worker, since
					// startConnect or onCancel may have removed or replaced it.
					if(threads.get(siteId) == this)
					{
						threads.remove(siteId) ;
					}
					if(threads.size() > 0) 
					{	
						// 대기 중인 다음 Thread를 시작한다.
						ConnectThread ct = threads.valueAt(0) ;
						// valueAt(0) is the waiting worker with the smallest id. When one is
						// started here, this worker's result callbacks are skipped.
						ct.start() ;
					}
					else 
					{
						if(2 == state) 
						{
							onConnectSuccess(siteId) ;
						}
						else 
						{
							onConnectResult(siteId, getErrorCode(siteId)) ;
						}
					}
				}
			}
			// Marks the worker finished after all reporting is done.
			state = 4 ;
		}
		
		/**
		 * Gives the Runnable in run access to the enclosing activity.
		 */
		final ConnectionActivity getOuter()
		{
			return ConnectionActivity.this ;
		}
	}
}
