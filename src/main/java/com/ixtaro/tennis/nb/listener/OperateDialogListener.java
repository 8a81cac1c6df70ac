/*
 * Dialog callback with one method for confirming and one for cancelling.
 */
package com.ixtaro.tennis.nb.listener;

public interface OperateDialogListener {

  public void sure();

  public void cancel();

}
