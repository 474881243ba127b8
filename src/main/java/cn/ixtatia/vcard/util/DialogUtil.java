/*
 * Shows alert dialogs, toasts and one shared progress spinner. The showDialog overloads all end in
 * the eight-argument version, which fills in the default title "提示", the default OK text "确定" and
 * cancelable true. A single static ProgressDialog is reused: showProgress creates it once and
 * later only changes its text, and dismissProgress cancels it and clears the field so the next
 * call builds a new one.
 */
package cn.ixtatia.vcard.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public final class DialogUtil {
	
	private static ProgressDialog progressDialog = null;

	public static void dismissProgress()
	{
		if (progressDialog != null)
		{
			try {
				progressDialog.cancel();
				// Cleared only after cancel succeeds. If cancel throws, the old reference stays
				// and showProgress keeps reusing it.
				progressDialog = null;
			} catch (Exception e) {
				
			}
			
		}
	}

	public static void showDialog(Context context, String message)  {
		showDialog(context, "提示", message, "确定", null, null, null);
	}

	public static void showDialog(Context context, String title, String message)  {
		showDialog(context, title, message, "确定", null, null, null);
	}

	public static void showDialog(Context context, String title, String message,
			DialogInterface.OnClickListener clickListener) {
		showDialog(context, title, message, "确定", clickListener, null, null);
	}

	public static void showDialog(Context context, String title, String message,
			String okText, DialogInterface.OnClickListener okClickListener,
			String cancelText, DialogInterface.OnClickListener cancelClickListener) {
		showDialog(context, title, message, okText, okClickListener, cancelText, cancelClickListener, true);
	}

	public static void showDialog(Context context, String title, String message,
			String okText, DialogInterface.OnClickListener okClickListener,
			String cancelText, DialogInterface.OnClickListener cancelClickListener, boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(cancelable);
		
		builder.setPositiveButton(okText, okClickListener);
		builder.setNegativeButton(cancelText, cancelClickListener);
		// Shows nothing for a null or empty message, or when the context is an Activity that is
		// finishing.
		if ((!(context instanceof Activity) || !((Activity) context).isFinishing()) && message != null && !message.equals(""))
			builder.show();
	}

	public static ProgressDialog showProgress(Context activity, String title, String message)
	{
		// An existing dialog is only given new text. The passed context is ignored and show is not
		// called again.
		if(progressDialog != null) {
			progressDialog.setTitle(title);
			progressDialog.setMessage(message);
		} else {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle(title);
			progressDialog.setMessage(message);
			try {
				// A failed show is ignored. The dialog stays stored and is still returned.
				progressDialog.show();
			} catch (Exception e) {
				
			}
		}
		
		return progressDialog;
	}
	public static void showToast(Context context, String message)
	{
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
