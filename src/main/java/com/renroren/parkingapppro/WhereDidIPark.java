/*
 * Lists saved parking locations and opens ParkingDetailScreen for a tapped row. Once more than ten
 * locations exist, a tap instead offers the premium item, unless the "purchased_premium"
 * preference is set. GetParkings loads the list on every onStart. The preference is set in two
 * ways: when the billing service bound in onCreate reports the item as owned, or when the purchase
 * flow started by purchase() returns RESULT_OK to onActivityResult. checkForResponse turns billing
 * error codes into messages on the shared error dialog.
 */
package com.renroren.parkingapppro;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.renroren.parkingapp1.R;
import com.renroren.sqlite.DataBasePersistanceManager;
import com.renroren.sqlite.ParkedLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WhereDidIPark extends ListActivity implements View.OnClickListener {
	private static final String TAG = "WhereDidIPark";
	/**
	 * GetParkings replaces this list instead of refilling it. Because the adapter reads this field
	 * in getCount and getItem, the new list shows after notifyDataSetChanged.
	 */
	private ArrayList<ParkedLocation> parkingList;
	private CustomAdapter adapter;
	private LayoutInflater mInflater;

	private DataBasePersistanceManager db;

	/**
	 * Null until onServiceConnected and again after a disconnect. purchase() skips the details
	 * query while it is null.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	private Bundle querySkus;
	private Bundle skuDetails;
	/**
	 * Set by purchase() to the last productId in the details list and passed to getBuyIntent.
	 */
	String sku = null;
	String price = null;
	private SharedPreferences shPreferences;

	private AlertDialog.Builder dialog;
	private AlertDialog.Builder dialogError;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.where_did_ipark);
		shPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Binding is skipped when the premium flag is already stored or there is no network.
		// mServiceConn then stays null, so onDestroy does not unbind.
		isPurchased = shPreferences.getBoolean("purchased_premium", false);
		if (!isPurchased && isNetworkAvailable()) {
			mServiceConn = new ServiceConnection() {
				@Override
				public void onServiceDisconnected(ComponentName name) {
					mService = null;
					Log.e(TAG, "onServiceDisconnected...");
				}

				@Override
				public void onServiceConnected(ComponentName name,
						IBinder service) {
					mService = IInAppBillingService.Stub.asInterface(service);
					Log.e(TAG, "onServiceConnected...");
					checkIsPurchased();
				}

				private void checkIsPurchased() {
					if (mService != null)
						try {
							// API version 3, item type "inapp" and a null continuation token ask
							// for the first page of owned items.
							Bundle ownedItems = mService.getPurchases(3,
									getPackageName(), "inapp", null);

							int response = ownedItems.getInt("RESPONSE_CODE");
							// Response code 0 means success, and only then is the owned list read.
							if (response == 0) {
								ArrayList<String> ownedSkus = ownedItems
										.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
								if (ownedSkus.contains("parking_app_pro"))
									shPreferences.edit()
											.putBoolean("purchased_premium",
													true).commit();
							}

						} catch (RemoteException e) {
							e.printStackTrace();
						}
				}
			};
			// setPackage limits the billing bind action to the store package, and BIND_AUTO_CREATE
			// starts the service if it is not running.
			bindService(new Intent(
					"com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
					mServiceConn, Context.BIND_AUTO_CREATE);
		}
		dialog = new AlertDialog.Builder(this);
		dialogError = new AlertDialog.Builder(this);
		dialogError.setTitle("Error");
		dialogError.setNegativeButton("Cancle", null);

		db = DataBasePersistanceManager.getInstance(this);
		parkingList = new ArrayList<ParkedLocation>();
		adapter = new CustomAdapter(getApplicationContext(),
				R.layout.where_did_iparklist_rowdata, R.id.park_address,
				parkingList);
		setListAdapter(adapter);
		getListView().setTextFilterEnabled(true);
	}

	/**
	 * Asks the billing service for the premium item's details, takes its productId, requests a buy
	 * intent and launches it with request code 1001. Any nonzero response code goes to
	 * checkForResponse instead.
	 */
	void purchase() {

		ArrayList<String> skuList = new ArrayList<String>();
		skuList.add("parking_app_pro");
		querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
		// check the product details response code, then start the purchase
		try {
			if (mService != null) {
				try {
					skuDetails = mService.getSkuDetails(3, getPackageName(),
							"inapp", querySkus);
				} catch (RemoteException e) {
					e.printStackTrace();
				}

			}

			// Stays -1 when no details were fetched, for example when mService is null or the
			// query threw. checkForResponse shows its generic message for -1.
			int response = -1;
			if (skuDetails != null)
				response = skuDetails.getInt("RESPONSE_CODE");
			Log.e(TAG, "Response:" + response);
			if (response == 0) {
				ArrayList<String> responseList = skuDetails
						.getStringArrayList("DETAILS_LIST");
				Log.e(TAG, "skuDetails:" + skuDetails);
				Log.e(TAG, "response:" + response + " responseList:"
						+ responseList.toString());
				// With one requested ID the list normally has one entry. If more arrive, sku ends
				// up as the last one.
				for (String thisResponse : responseList) {
					JSONObject object = new JSONObject(thisResponse);
					sku = object.getString("productId");
					Log.e(TAG, "productId:" + sku + " price:" + price);
				}

				// The last argument is a developer payload string sent with the purchase request.
				Bundle buyIntentBundle = mService.getBuyIntent(3,
						getPackageName(), sku, "inapp",
						"bGoa+V7g/yqDXvKRqq");
				Log.e(TAG,
						"RESPONSE_CODE:"
								+ buyIntentBundle.getInt("RESPONSE_CODE"));
				int responseCode = buyIntentBundle.getInt("RESPONSE_CODE");
				if (responseCode == 0) {
					PendingIntent pendingIntent = (PendingIntent) buyIntentBundle
							.getParcelable("BUY_INTENT");
					// onActivityResult matches request code 1001. The three zeros are the fill-in
					// intent flags, flag values and extra flags.
					startIntentSenderForResult(
							pendingIntent.getIntentSender(), 1001,
							new Intent(), Integer.valueOf(0), Integer
									.valueOf(0), Integer.valueOf(0));

				} else {
					checkForResponse(responseCode);
				}
			} else {
				checkForResponse(response);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Maps a billing response code to a message on dialogError. Codes 1, 5 and 6 all show the same
	 * cancel text, and 5 and 6 also log more detail. Any code not listed, -1 included, gets the
	 * generic message.
	 */
	private void checkForResponse(int response) {
		if (response == 1) {
			dialogError.setMessage("Cancled.");
			dialogError.show();
		} else if (response == 3) {
			dialogError
					.setMessage("Billing API version is not supported for the type requested.");
			dialogError.show();
		} else if (response == 4) {
			dialogError
					.setMessage("Requested product is not available for purchase.");
			Log.e(TAG, "Requested product is not available for purchase.");
			dialogError.show();
		} else if (response == 5) {
			dialogError.setMessage("Cancled.");
			dialogError.show();
			Log.e(TAG,
					"Invalid arguments provided to the API. This error can also indicate that the application was not correctly signed or properly set up for In-app Billing in Google Play, or does not have the necessary permissions in its manifest");
		} else if (response == 6) {
			dialogError.setMessage("Cancled.");
			dialogError.show();
			Log.e(TAG, "Fatal error during the API action");
		} else if (response == 7) {
			dialogError
					.setMessage("Failure to purchase since item is already owned.");
			dialogError.show();
			Log.e(TAG, "Failure to purchase since item is already owned");
		} else {
			dialogError
					.setMessage("Sorry there is problem with purchase system.");
			dialogError.show();
			Log.e(TAG, "Sorry there is problem with purchase system.");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode);
		Log.i(TAG, "resultCode:" + resultCode);
		Log.i(TAG, "Intent data IS NULL:" + (data == null));

		if (requestCode == 1001) {
			// Defaults to 0 when the extra is absent. It is used only if parsing the purchase JSON
			// fails.
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			String sku = null;

			Log.e(TAG, "responseCode:" + responseCode);
			Log.i(TAG, "dataSignature:" + dataSignature);

			// Only RESULT_OK is handled here, so other result codes leave the flag unchanged and
			// show no message.
			if (resultCode == RESULT_OK) {
				try {
					JSONObject obj = new JSONObject(purchaseData);
					sku = obj.getString("productId");
					// commit writes the flag at once, so the next read in onListItemClick sees
					// premium.
					shPreferences.edit()
							.putBoolean("purchased_premium", true).commit();
					Toast.makeText(getApplicationContext(),
							"You have purchased " + sku + " Successfully.",
							Toast.LENGTH_LONG).show();
					Log.e(TAG, "You have purchased " + sku);
				} catch (JSONException e) {
					checkForResponse(responseCode);
					Log.e(TAG, "Failed to purchase " + sku);
					e.printStackTrace();
				}

			}
		}
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
		// Applies the language stored under "lang" to the app's resources each time the screen
		// resumes.
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		String lng = prefs.getString("lang", "");

		Context context = getApplicationContext();
		Locale myLocale = new Locale(lng);
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = myLocale;
		res.updateConfiguration(conf, dm);
		new Thread(new Runnable() {

			@Override
			public void run() {
				onCreate(null);
			}
		});
	}

	/**
	 * A network that is still connecting counts as available.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * First read in onCreate and read again on each list tap, since the billing callback or a
	 * purchase can set the preference later.
	 */
	boolean isPurchased = false;

	public void onDestroy() {
		super.onDestroy();
		// Unbinds only when onCreate bound, because mServiceConn is assigned only there.
		if (mServiceConn != null) {
			unbindService(mServiceConn);
		}
	}

	protected void onStart() {
		super.onStart();
		// Reloads each time the screen becomes visible, so locations saved elsewhere show on
		// return.
		new GetParkings().execute();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_button:
			this.finish();
			break;
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		try {
			isPurchased = shPreferences.getBoolean("purchased_premium", false);
			// The gate counts all saved locations, not the tapped position. With 11 saved, every
			// row asks for premium; with 10 or fewer, every row opens.
			if (parkingList.size() > 10 && !isPurchased) {
				dialog.setTitle("Go Premium");
				dialog.setMessage("Your Trials Has Been Finished! Go Premium to See Saved Parking Locations!!");
				dialog.setNegativeButton("Cancle", null);
				// setPositiveButton replaces the listener on the reused builder, so repeated taps
				// do not stack handlers.
				dialog.setPositiveButton("Buy",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The network is checked again at tap time, and without it
								// purchase() is not called.
								if (isNetworkAvailable()) {
									dialog.dismiss();
									purchase();
								} else {
									dialogError.setTitle("Network Error");
									dialogError
											.setMessage("Internet connection is not available.");
									dialogError.show();
								}
							}
						});
				dialog.show();

			} else {
				Intent detailscreen = new Intent(this,
						ParkingDetailScreen.class);
				// The detail screen gets the record's database ID, not the list position, since
				// the list order is reversed.
				detailscreen.putExtra("id", parkingList.get(position).get_ID());
				startActivity(detailscreen);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class CustomAdapter extends ArrayAdapter<ParkedLocation> {

		public CustomAdapter(Context context, int resource,
				int textViewResourceId, List<ParkedLocation> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public int getCount() {
			// Reads the activity field rather than the list given to super, so a swapped-in list
			// needs no new adapter. A null or empty list gives 0 rows.
			if (parkingList != null && parkingList.size() > 0)
				return parkingList.size();
			else
				return 0;
		}

		@Override
		public ParkedLocation getItem(int position) {
			return parkingList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ParkedLocation record = getItem(position);
			ViewHolder viewHolder;
			View row = convertView;
			// A recycled row is reused only if it carries a ViewHolder. Otherwise a new row is
			// inflated and tagged.
			if (row != null && row.getTag() instanceof ViewHolder) {
				viewHolder = (ViewHolder) row.getTag();
			} else {
				mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = mInflater.inflate(
						R.layout.where_did_iparklist_rowdata, null);
				viewHolder = new ViewHolder(row);
				row.setTag(viewHolder);
			}

			try {
				TextView label = viewHolder.getParkAddress();
				label.setId(position);
				if (record != null)
					label.setText(record.getLocationName());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return row;
		}

		/**
		 * Caches the address TextView so findViewById runs at most once per row view.
		 */
		private class ViewHolder {
			private View mRow;
			private TextView parkAddress;

			public ViewHolder(View row) {
				mRow = row;
			}

			public TextView getParkAddress() {
				if (parkAddress == null) {
					parkAddress = (TextView) mRow.findViewById(R.id.park_address);
				}
				return parkAddress;
			}
		}
	}

	/**
	 * Loads all saved locations and reverses the order that getAllParkings returns before handing
	 * them to the UI thread.
	 */
	class GetParkings extends AsyncTask<String, Integer, ArrayList<ParkedLocation>> {
		@Override
		protected ArrayList<ParkedLocation> doInBackground(String... params) {
			// Loaded aside: the list that the adapter shows changes on the UI thread only.
			ArrayList<ParkedLocation> parkings = db.getAllParkings();
			Collections.reverse(parkings);
			return parkings;
		}

		@Override
		protected void onPostExecute(ArrayList<ParkedLocation> result) {
			super.onPostExecute(result);
			// The old list is cleared before the field points at the result. The adapter reads the
			// field, so it then shows the new list.
			parkingList.clear();
			parkingList = result;
			adapter.notifyDataSetChanged();
		}
	}
}
