/*
 * Shows the device's public-IP location, fetched as JSON over HTTP, beside its local Wi-Fi and
 * DHCP details, and pins that location on a map. onCreate binds the views, starts the asynchronous
 * request through getNetworkInfo, and then fills the local network fields at once without waiting
 * for it. The HTTP callback moves to the main thread, fills the location fields, and stores the
 * coordinates in latitudeNum and longitudeNum. Only after that does it request the map, so
 * onMapReady always reads coordinates that have already been parsed.
 */
package xavier.llcwifi.maneger;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import xavier.llcwifi.maneger.utility.SysInfo;

public class XavierNetworkMap extends AppCompatActivity implements OnMapReadyCallback{
	
	private AdView mAdView;
	TextView textIp, country_code, country_name, region_code, region_name, city, zip_code, time_zone, latitude, longitude, metro_code, local_ip, ipvsix, gateway, mac_address, netmask, dnstwo, dnsone;
	ImageButton ib_back;
	GoogleMap mMap;
	SupportMapFragment mapFragment;
	String url = "https://freegeoip.net/json/";
	/**
	 * Start at 0,0. onMapReady reads them, and the map is requested only after a successful parse
	 * has overwritten them.
	 */
	double latitudeNum = 0.00, longitudeNum = 0.00;
	/**
	 * The callback uses this to reach the application's main looper.
	 */
	Context mContext = this;
	/**
	 * Built once from url when the activity is constructed, so a later change to url does not
	 * change what is fetched.
	 */
	Request mRequest = new Request.Builder().url(url).build();
	
	// location data is fetched from https://freegeoip.net/json/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_map);
		
		//ad
		if(FestivalApp_Const.isActive_adMob) {
			// The ad view is looked up only when ads are active; otherwise mAdView stays null.
			mAdView = findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
		
		textIp = findViewById(R.id.ip);
		country_code = findViewById(R.id.country_code);
		country_name = findViewById(R.id.country_name);
		region_code = findViewById(R.id.region_code);
		region_name = findViewById(R.id.region_name);
		city = findViewById(R.id.city);
		zip_code = findViewById(R.id.zip_code);
		time_zone = findViewById(R.id.time_zone);
		latitude = findViewById(R.id.latitude);
		longitude = findViewById(R.id.longitude);
		metro_code = findViewById(R.id.metro_code);
		
		ib_back = findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
			}
		});
		
		// Kept in a field because the HTTP callback later calls getMapAsync on it.
		mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
		
		// Returns immediately; the location fields fill later, on the main thread, when the
		// response arrives.
		getNetworkInfo();
		
		//Getting WiFi Manager to get WiFi information
        WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        // getIpAddress returns the IPv4 address packed into an int, which formatIpAddress turns
        // into dotted form.
        String ip = Formatter.formatIpAddress(wifiInfo.getIpAddress());
        local_ip = findViewById(R.id.local_ip);
        local_ip.setText(ip);
        
        ipvsix = findViewById(R.id.ipv6);
        String ipv6 = SysInfo.getIPv6AddressForIPv4Addr(wifiInfo.getIpAddress());
        ipvsix.setText(ipv6);
        
        /** get your mac address */
        mac_address = findViewById(R.id.mac_address);
        String mac_add = wifiInfo.getMacAddress();
        mac_address.setText(mac_add);
     
        // Gateway, netmask and both DNS servers come back as packed ints and are turned into text
        // by SysInfo.ipv4AddressToStr.
        DhcpInfo d = wifiMgr.getDhcpInfo();
      
        gateway = findViewById(R.id.gateway);
        gateway.setText(SysInfo.ipv4AddressToStr(d.gateway));
        
        netmask = findViewById(R.id.netmask);
        netmask.setText(SysInfo.ipv4AddressToStr(d.netmask));
        
        dnsone = findViewById(R.id.dns_1);
        dnsone.setText(SysInfo.ipv4AddressToStr(d.dns1));
        
        dnstwo = findViewById(R.id.dns_2);
        dnstwo.setText(SysInfo.ipv4AddressToStr(d.dns2));
  
	}
	
	/**
	 * Enqueues a single GET of mRequest on a new client, and routes every outcome back to the UI
	 * thread through mainHandler.
	 */
	public void getNetworkInfo() {
		OkHttpClient mClient = new OkHttpClient();
		mClient.newCall(mRequest).enqueue(new Callback() {
			//Main Thread ( UI thread )
			Handler mainHandler = new Handler(mContext.getApplicationContext().getMainLooper());
			@Override
			public void onResponse(Response response) throws IOException {
				final String responseBody;
				try {
					// Reads the whole body on the background thread. If the read fails, an empty
					// runnable is posted and the method returns, leaving the fields as they were.
					responseBody = response.body().string();
				} catch (IOException e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {

						}
					});
					return;
				}
				
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							// A missing key throws JSONException, which skips the remaining
							// setText calls and the map request. Fields already set before the
							// failing key keep their new text.
							JSONObject locationObject = new JSONObject(responseBody);

							textIp.setText(locationObject.getString("ip"));
							country_code.setText(locationObject.getString("country_code"));
							country_name.setText(locationObject.getString("country_name"));
							region_code.setText(locationObject.getString("region_code"));
							region_name.setText(locationObject.getString("region_name"));
							city.setText(locationObject.getString("city"));
							zip_code.setText(locationObject.getString("zip_code"));
							time_zone.setText(locationObject.getString("time_zone"));
							latitude.setText(locationObject.getString("latitude"));
							longitude.setText(locationObject.getString("longitude"));
							metro_code.setText(locationObject.getString("metro_code"));
							
							// Parsed again as numbers for the marker. For example, a latitude of
							// 48.85 shown as text above becomes 48.85 here.
							latitudeNum = locationObject.getDouble("latitude");
							longitudeNum = locationObject.getDouble("longitude");
							
							// Requested only now, so onMapReady sees the coordinates that were
							// just stored.
							mapFragment.getMapAsync(XavierNetworkMap.this);
             
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				});
			}
			
			@Override
			public void onFailure(Request request, IOException e) {
				// Network failure posts an empty runnable, so the fields keep their layout
				// defaults.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						
					}
				});
			}
		});
	}
	
	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.mMap = googleMap;

		LatLng latLng = new LatLng(latitudeNum, longitudeNum);
		mMap.addMarker(new MarkerOptions()
				.position(latLng)
				.title("You")
				.snippet("")
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.search_mark)));
		
		mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
		
		Log.e("JSON", "latitude : " + latitudeNum + ", longitude : " + longitudeNum);
	}
	
}
