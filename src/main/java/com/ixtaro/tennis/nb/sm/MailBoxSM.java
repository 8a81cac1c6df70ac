/*
 * Envelope holding a result code (-1 until set), a token, a message and a MailBoxListSM payload.
 */
package com.ixtaro.tennis.nb.sm;

public class MailBoxSM {
    public int code = -1;
    public String token,message;
	public MailBoxListSM data;
}
