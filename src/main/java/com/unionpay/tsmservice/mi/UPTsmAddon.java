/*
 * Binds to a service in a fixed package, found by its action, and keeps one process-wide object
 * for it. The service connection only posts message 0 (connected) or 1 (disconnected) to a Handler
 * on the main looper. The Handler's callback then calls every registered listener on the main
 * thread. Listeners should be added before bind() is called, so they are present when the first
 * connect message is handled.
 */
package com.unionpay.tsmservice.mi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * The app's link to the TSM service, a bound service in another app. Its handler's callback,
 * ConnectionCallback, brings the news of the connection to the main thread and on to the listeners.
 */
public class UPTsmAddon
{
  /**
   * Created on the first getInstance call; the static notify methods read their listeners from
   * this field, so they depend on getInstance having run.
   */
  private static UPTsmAddon instance;
  private final Context mContext;
  private final ArrayList<UPTsmConnectionListener> mListeners = new ArrayList<UPTsmConnectionListener>();
  /**
   * The main looper makes connection events reach listeners on the main thread, one message at a
   * time, in the order they were posted.
   */
  private final Handler mHandler = new Handler(Looper.getMainLooper(), new ConnectionCallback(this));
  private final ServiceConnection mConnection = new TsmServiceConnection();

  private UPTsmAddon(Context context)
  {
    mContext = context;
  }

  public static synchronized UPTsmAddon getInstance(Context context)
  {
    if (instance == null) {
      // Stores the application context so the singleton does not keep an Activity alive; the
      // context passed to later calls is ignored.
      instance = new UPTsmAddon(context.getApplicationContext());
    }
    return instance;
  }

  public void addConnectionListener(UPTsmConnectionListener listener)
  {
    mListeners.add(listener);
  }

  public boolean bind()
  {
    // setPackage makes the intent explicit, which Android requires for bindService.
    Intent intent = new Intent("com.unionpay.tsmservice.mi.action.TSM_SERVICE");
    intent.setPackage("com.unionpay.tsmservice.mi");
    // Returns whether the bind request was accepted; the actual connection arrives later through
    // mConnection and the Handler.
    return mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
  }

  static void notifyConnected()
  {
    for (UPTsmConnectionListener listener : instance.mListeners) {
      listener.onTsmConnected();
    }
  }

  static void notifyDisconnected()
  {
    for (UPTsmConnectionListener listener : instance.mListeners) {
      listener.onTsmDisconnected();
    }
  }

  static final class ConnectionCallback
    implements Handler.Callback
  {
    final UPTsmAddon addon;

    ConnectionCallback(UPTsmAddon addon)
    {
      this.addon = addon;
    }

    @Override
    public final synchronized boolean handleMessage(Message message)
    {
      switch (message.what)
      {
      default:
        return false;
      // what 0 is posted by onServiceConnected.
      case 0:
        UPTsmAddon.notifyConnected();
        return true;
      // Case 1 has no body and leaves the switch, so it falls through to the disconnect call
      // below; any other value goes to default and returns false.
      case 1:
      }
      UPTsmAddon.notifyDisconnected();
      return true;
    }
  }

  private final class TsmServiceConnection
    implements ServiceConnection
  {
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
      mHandler.sendEmptyMessage(0);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
      mHandler.sendEmptyMessage(1);
    }
  }
}
