/*
 * Static helpers shared by the app's screens, covering network and input checks, stream handling,
 * preference storage, image loading and date formatting. The helpers are independent, except that
 * validation and image loading report failures through customDialog and setImage relies on
 * resizeBitmap. Several catch their own exceptions and signal failure by returning null, an empty
 * string or nothing instead of throwing.
 */
package com.renroren.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilityClass {


	/**
	 * True when either the Wi-Fi or the mobile network reports isAvailable, which is availability,
	 * not an active connection. A null NetworkInfo counts as unavailable.
	 */
	public final static boolean isInternetOn(Context ctx) {

		ConnectivityManager connec =(ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo WiFiInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo MobileInfo  = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if(WiFiInfo != null && WiFiInfo.isAvailable()){
			return true;
		}
		else if(MobileInfo != null && MobileInfo.isAvailable()){
			return true;
		}
		else{
			return false;
		}
	}

	public static void customDialog(Context ctx,String msg) {
		AlertDialog alertDialog = new AlertDialog.Builder(ctx)
		.setMessage(msg).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		alertDialog.show();
	}

	public static boolean validate_email(String input,Context ctx){
		String emailpattern="(?i)^[_a-z0-9+-]+(\\.[_a-z0-9+-]+)*@[a-z0-9-]+(\\.[a-z0-9-]+)*(\\.[a-z]{2,})$";
		boolean valid= Pattern.matches(emailpattern, input); 
		if(!valid)
			UtilityClass.customDialog(ctx,"Please enter a valid email.");
		return  valid;
	}
	public static String stringFromInputStream(InputStream is) {
		try{
			byte[] bytes = new byte[1024];
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int numRead = 0;
			// read returns -1 at end of stream. The bytes are decoded once, at the end, so no character
			// is split. Returns null on any read error. The stream is not closed here.
			while ((numRead = is.read(bytes)) >= 0) {
				out.write(bytes, 0, numRead);
			}
			return out.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Copies until read returns -1, and any exception ends the copy silently; neither stream is
	 * closed here.
	 */
	public static void CopyStream(InputStream is, OutputStream os)
	{
		try{
			final int buffer_size=1024;
			byte[] bytes=new byte[buffer_size];
			while(true)
			{
				int count=is.read(bytes, 0, buffer_size);
				if(count==-1)
					break;
				os.write(bytes, 0, count);
			}
		}
		catch(Exception ex){}
	}
	
	/**
	 * Returns the ANDROID_ID value, or an empty string when it is null or the lookup throws,
	 * because the return in finally decides the result.
	 */
	public static String getDeviceID(Context context) {
	    String DEVICE_ID="";
		try{
			DEVICE_ID=Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		    if(DEVICE_ID==null){
		    	DEVICE_ID="";
		    }
			Log.d("Device MDID - ", DEVICE_ID);
			    
		}catch(Exception ex){
			ex.printStackTrace();
			DEVICE_ID="";
		}finally{			
			return DEVICE_ID;
		}
		
	}


	/**
	 * Replaces every "to", in any case, with a dash, including inside words. For example, "9 to 5"
	 * gives "9 - 5" and "Toronto" gives "-ron-".
	 */
	public static String myPattern(String str){
		String result="";
		Pattern p = Pattern.compile("to", Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(str);
		result = m.replaceAll("-");

		return result;
	}

	/**
	 * commit writes synchronously to the same private preferences file that readPreference reads,
	 * and readPreference returns an empty string for a missing key.
	 */
	public static void savePreference(Context ctx, String fieldName, String filedData){
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("AutoParking", Activity.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = sharedPreferences.edit();
		prefEditor.putString(fieldName, filedData);
		prefEditor.commit();
	}

	// Readinf data from shared preference
	public static String readPreference(Context ctx, String fieldName){
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("AutoParking", Activity.MODE_PRIVATE);
		String data = sharedPreferences.getString(fieldName, "");
		return data;
	}

	// Verify Credit Card Number
	public static boolean verifyCreditCardNumber(String creditCardNumber) {
		// Reverses the string of digits, skipping spaces and dashes
		StringBuffer ccNumReversed = new StringBuffer();
		// Any character other than a digit, space or dash rejects the number, and input with no
		// digits is also rejected.
		for (int x = creditCardNumber.length()-1; x >= 0; x--) {
			char c = creditCardNumber.charAt(x);
			if (c == ' ' || c == '-')
				continue;
			if (c < '0' || c > '9')
				return false;
			ccNumReversed.append(c);
		}
		if (ccNumReversed.length() == 0)
			return false;

		// Adds the digits together
		int checkSum = 0;
		for (int x = 0; x < ccNumReversed.length(); x++) {
			int i = ccNumReversed.charAt(x) - '0';
			// Luhn check: counting from the rightmost digit, every second digit is doubled, with 9
			// subtracted when it exceeds 9. For example, 79927398713 sums to 70, so it passes.
			if (x % 2 == 1) {	// This doubles every other digit
				i *= 2;
				if (i > 9)
					i -= 9;
			}
			checkSum += i;
		}

		// The number is valid when the check sum is a multiple of ten
		if (checkSum % 10 == 0)
			return true;
		else
			return false;
	}


	/**
	 * A null bitmap or any exception shows the error dialog instead of an image.
	 */
	public static void setImage(ImageView imgage,Uri uri,Context ctx){

		try{
			InputStream imageStream = ctx.getContentResolver().openInputStream(uri);
			Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
			selectedImage=resizeBitmap(selectedImage);
			if(selectedImage!=null)
				imgage.setImageBitmap(selectedImage);
			else
				UtilityClass.customDialog(ctx, "We'r sorry! There has been an error occured. Please try again.");
			imageStream.close();
		}catch(Exception ex){
			ex.printStackTrace();
			UtilityClass.customDialog(ctx, "We'r sorry! There has been an error occured. Please try again.");
		}
	}

	/**
	 * Scales width and height separately to exactly 150x113, which can change the aspect ratio,
	 * while images within both limits are returned unchanged. For example, 300x113 gets scales 0.5
	 * and 1.0. Any exception, including a null input, yields null.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmapOrg){
		Bitmap resizedBitmap=bitmapOrg; 
		try{
			int width = bitmapOrg.getWidth();
			int height = bitmapOrg.getHeight();
			int newWidth = 150;
			int newHeight = 113;
			if(width>newWidth || height>newHeight){
				// calculate the scale
				float scaleWidth = ((float) newWidth) / width;
				float scaleHeight = ((float) newHeight) / height;

				// createa matrix for the manipulation
				Matrix matrix = new Matrix();
				// resize the bit map
				matrix.postScale(scaleWidth, scaleHeight);

				// recreate the new Bitmap
				resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0,width,
						height, matrix, true);
			}
		}catch(Exception ex){
			ex.printStackTrace();
			resizedBitmap=null;
		}finally{
			return resizedBitmap;
		}
	}

	/// get the image path from its URI 
	public static String getImagePath(Uri uri,Activity act){
		String imagePath="";
		try{
			String[] projection = { MediaStore.Images.ImageColumns.DATA };
			// Any failure, such as an empty cursor making getString throw, leaves the empty string
			// as the result.
			Cursor cursor = act.managedQuery(uri, projection, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
			cursor.moveToFirst();
			imagePath= cursor.getString(column_index);
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			return imagePath;
		}
	}


	// Hide Progress Dialog
	public static void dismissProgressDialog(ProgressDialog pd){
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}
	public static String getCurrentDateTime(){

		Calendar c = Calendar.getInstance(); 
		// Local 24-hour time with seconds, in the default time zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(c.getTime());
	}
}
