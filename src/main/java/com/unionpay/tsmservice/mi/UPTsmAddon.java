package com.unionpay.tsmservice.mi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;

/**
 * The app's link to the TSM service, a bound service in another app. Its handler, UPTsmAddon$1,
 * brings the news of the connection to the main thread and on to the listeners.
 */
public class UPTsmAddon
{
  private static UPTsmAddon instance;
  private final Context mContext;
  private final ArrayList<UPTsmConnectionListener> mListeners = new ArrayList<UPTsmConnectionListener>();
  private final Handler mHandler = new Handler(Looper.getMainLooper(), new UPTsmAddon$1(this));
  // A member class, not an anonymous one: javac would name that UPTsmAddon$1 too.
  private final ServiceConnection mConnection = new TsmServiceConnection();

  private UPTsmAddon(Context paramContext)
  {
    mContext = paramContext;
  }

  public static synchronized UPTsmAddon getInstance(Context paramContext)
  {
    if (instance == null) {
      instance = new UPTsmAddon(paramContext.getApplicationContext());
    }
    return instance;
  }

  public void addConnectionListener(UPTsmConnectionListener paramUPTsmConnectionListener)
  {
    mListeners.add(paramUPTsmConnectionListener);
  }

  public boolean bind()
  {
    Intent localIntent = new Intent("com.unionpay.tsmservice.mi.action.TSM_SERVICE");
    localIntent.setPackage("com.unionpay.tsmservice.mi");
    return mContext.bindService(localIntent, mConnection, Context.BIND_AUTO_CREATE);
  }

  static void access$3500()
  {
    for (UPTsmConnectionListener localUPTsmConnectionListener : instance.mListeners) {
      localUPTsmConnectionListener.onTsmConnected();
    }
  }

  static void access$4000()
  {
    for (UPTsmConnectionListener localUPTsmConnectionListener : instance.mListeners) {
      localUPTsmConnectionListener.onTsmDisconnected();
    }
  }

  private final class TsmServiceConnection
    implements ServiceConnection
  {
    @Override
    public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
    {
      mHandler.sendEmptyMessage(0);
    }

    @Override
    public final void onServiceDisconnected(ComponentName paramComponentName)
    {
      mHandler.sendEmptyMessage(1);
    }
  }
}
