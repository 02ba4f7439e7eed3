/*
 * Defines three small callback contracts: one reports a request result, one delivers produced
 * text, one reports a success status.
 */
package io.caldara.callback;

public interface Callbacks
{
	public interface ResultListener
	{
		public void onResult(boolean error,String message,int requestCode);
	}
	public interface TextCallback
	{
		public void onComplete(boolean success,String txt);
	}
	public interface StatusCallback
	{		
		public void onStatus(boolean success,String message);
	}
}
