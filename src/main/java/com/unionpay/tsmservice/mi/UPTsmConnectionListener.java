/*
 * Callbacks UPTsmAddon runs on the main thread when its service binding connects or drops.
 */
package com.unionpay.tsmservice.mi;

public interface UPTsmConnectionListener
{
  void onTsmConnected();

  void onTsmDisconnected();
}
