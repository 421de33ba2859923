package com.unionpay.tsmservice.mi;

import android.os.Handler;
import android.os.Message;

final class UPTsmAddon$1
  implements Handler.Callback
{
  final UPTsmAddon addon;

  UPTsmAddon$1(UPTsmAddon paramUPTsmAddon)
  {
    addon = paramUPTsmAddon;
  }

  /**
   * Synchronized on this callback, so the two dispatches never run concurrently.
   */
  @Override
  public final synchronized boolean handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    default:
      return false;
    case 0:
      UPTsmAddon.access$3500();
      return true;
    // What 1 does: it falls out of the switch to the shared call below; any other code returns
    // false unhandled.
    case 1:
    }
    UPTsmAddon.access$4000();
    return true;
  }
}
