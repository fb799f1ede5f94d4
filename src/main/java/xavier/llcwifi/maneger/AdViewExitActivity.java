/*
 * Shows an exit prompt with a four-column grid of promoted apps, a privacy-policy link and a card
 * that opens this app's store page. InitUi reuses the exit ad list kept by
 * TapToStartActivity.AdData. When that list is empty, AdDataExitFetch posts this package name to
 * the ad service on a worker thread, appends each returned ad and stores the list back, then calls
 * showAd on the main thread to bind the grid. Tapping a grid item opens that app's store page; yes
 * broadcasts ACTION_CLOSE and finishes, no only finishes, and the back key is ignored.
 */
package xavier.llcwifi.maneger;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdViewExitActivity extends Activity implements View.OnClickListener {
	/**
	 * Replaced in InitUi and showAd by the shared exit list; getAdDataExit appends, from the
	 * worker thread, to whatever list this field holds at that moment.
	 */
	ArrayList<TapToStartActivity.AdData> arrAdData = new ArrayList<>();
	Button btnYes, btnNo;
	public static final String HOST_URL = "http://adservice.example/prank_adservice/";
	/**
	 * Last "success" value parsed from the ad response; only 1 makes getAdDataExit read the "data"
	 * array.
	 */
	int success = 0;
	RecyclerView ad_exit_recycle_view;
	LinearLayout txt_privacyPolicy;
	private Context mContext;
	private CardView btnsupport_app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.adview_layout_exit);
		mContext = this;
		InitUi();
	}

	private void InitUi(){

		txt_privacyPolicy = findViewById(R.id.ll_inter_privacy);
		Spanned result_privacy = Html.fromHtml(FestivalApp_Const.PRIVACY_POLICY);
		txt_privacyPolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, Privacy_Policy_activity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		btnsupport_app = findViewById(R.id.support_app);
		btnsupport_app.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens this app's own store page, trying the market: scheme first and falling
				// back to the web page below when no activity handles it.
				final Uri uri = Uri.parse("market://details?id=" + "xavier.llcwifi.maneger");
				final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				// NEW_DOCUMENT with MULTIPLE_TASK opens the store in a task of its own, and
				// NO_HISTORY drops it from the stack once the user leaves it.
				goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
						Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
						Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=" + "xavier.llcwifi.maneger")));
				}
			}
		});


		btnYes = findViewById(R.id.btn_yes);
		btnNo = findViewById(R.id.btn_no);

		btnYes.setOnClickListener(this);
		btnNo.setOnClickListener(this);

		// A non-empty cached list is shown at once; otherwise the fetch task fills it and calls
		// showAd itself when it completes.
		arrAdData = TapToStartActivity.AdData.getArrAdDataExit();
		if (arrAdData.size() > 0) {
			showAd();
		} else {
			new AdDataExitFetch().execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_yes:

				// Broadcasts the ACTION_CLOSE action so that receivers registered for it learn the
				// user chose to exit, then this screen finishes.
				Intent myIntent = new Intent("ACTION_CLOSE");
				sendBroadcast(myIntent);
				finish();

				break;
			case R.id.btn_no:
				finish();
				break;
		}
	}

	/**
	 * Left empty so the back key does nothing; the prompt closes through the yes or no buttons.
	 */
	@Override
	public void onBackPressed() {
	}

	private void callWhenAdNotVisible() {
	}


	private void showAd() {
		// Re-reads the shared list because after a fetch it may now hold the ads added on the
		// worker thread; if it is still empty, nothing is bound.
		arrAdData = TapToStartActivity.AdData.getArrAdDataExit();
		boolean isAdVisible = arrAdData.size() > 0;

		if (isAdVisible) {

			ad_exit_recycle_view = findViewById(R.id.ad_inter_recycle_view);
			ad_exit_recycle_view.setHasFixedSize(true);
			ad_exit_recycle_view.setLayoutFrozen(true);

			GridLayoutManager llm = new GridLayoutManager(this, 4);
			llm.setOrientation(GridLayoutManager.VERTICAL);
			ad_exit_recycle_view.setLayoutManager(llm);

			AdViewAdapter adViewAdapter = new AdViewAdapter(mContext, arrAdData);
			ad_exit_recycle_view.setAdapter(adViewAdapter);
			ItemClickSupport.addTo(ad_exit_recycle_view)
					.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
						@Override
						public void onItemClicked(RecyclerView recyclerView, int position, View v) {
							// The adapter holds the same list as arrAdData, so the clicked
							// position indexes the same ad that row shows.
							gotoAppStore(arrAdData.get(position).getApp_name(), arrAdData.get(position).getPackage_name());
						}
					});
		} else {

			callWhenAdNotVisible();
		}
	}

	/**
	 * Same market-first, web-fallback order as the support card, but for the tapped ad's package.
	 */
	private void gotoAppStore(String appname, String packagename) {
		try {
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
		} catch (ActivityNotFoundException anfe) {
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packagename)));
		}
	}

	/**
	 * Binds each ad to a row of adview_listitem_exit showing its icon and name; the constructor
	 * keeps the list reference it is given, so rows track that list.
	 */
	public class AdViewAdapter extends RecyclerView.Adapter<AdViewHolderView> {
		ArrayList<TapToStartActivity.AdData> data = new ArrayList<>();
		Context context;

		public AdViewAdapter(Context context, ArrayList<TapToStartActivity.AdData> data) {
			this.data = data;
			this.context = context;
		}

		@Override
		public AdViewHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adview_listitem_exit, parent, false);
			AdViewHolderView viewHolder = new AdViewHolderView(v);

			return viewHolder;
		}

		@Override
		public void onBindViewHolder(AdViewHolderView holder, int position) {
			TapToStartActivity.AdData adData = data.get(position);

			Picasso.with(mContext)
					.load(adData.getApp_icon())
					.into(holder.appicon);

			holder.appname.setText(adData.getApp_name());

			// setTextSize(float) takes scaled pixels, so names render at 12sp.
			holder.appname.setTextSize(12.0f);
		}

		@Override
		public int getItemCount() {
			return this.data.size();
		}
	}

	/**
	 * Keeps the network call off the main thread; onPostExecute runs on the main thread, which is
	 * where showAd touches the views.
	 */
	private class AdDataExitFetch extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... args) {
			getAdDataExit();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			showAd();

		}
	}

	/**
	 * Posts a form with one field, packagename, to getallads.php and parses the JSON reply. When
	 * "success" is 1, each element of "data" becomes an AdData with name, package and icon URL,
	 * appended to arrAdData. Network and JSON exceptions are caught and dropped, so a failure
	 * leaves the list with whatever was added before it, and showAd then shows just that.
	 */
	private void getAdDataExit() {

		String adurl = HOST_URL + "getallads.php";
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(adurl);

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("packagename", mContext.getPackageName()));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity httpEntity = response.getEntity();
			String result = EntityUtils.toString(httpEntity);
			Log.i("Response : ", "" + result);

			JSONObject jsonObject = new JSONObject(result);
			// getInt throws JSONException when the key is missing or not a number, and the catch
			// below absorbs it.
			success = jsonObject.getInt("success");
			if (success == 1) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject adJson = jsonArray.getJSONObject(i);
					String app_name = adJson.getString("app_name");
					String app_desc = adJson.getString("app_desc");
					String package_name = adJson.getString("package_name");
					String app_icon = adJson.getString("app_icon");
					TapToStartActivity.AdData adData = new TapToStartActivity.AdData();
					adData.setApp_name(app_name);
					adData.setPackage_name(package_name);
					adData.setApp_icon(app_icon);
					arrAdData.add(adData);
					// Storing the list after each element keeps the shared list current even if a
					// later element throws and ends the loop.
					TapToStartActivity.AdData.setArrAdDataExit(arrAdData);
				}
			}
		} catch (ClientProtocolException clientProtocolException) {

		} catch (IOException | JSONException ioException) {

		}
	}
}
