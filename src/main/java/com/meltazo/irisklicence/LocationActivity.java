/*
 * Shows a Google map with one marker for each location in the "location" extra, plus a distinct
 * marker for the user's position from the "lat" and "lng" string extras. The camera centres on
 * that position and then zooms out. The MapView's lifecycle is driven from this activity's
 * callbacks.
 */
package com.meltazo.irisklicence;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.LinearLayout;

import com.meltazo.irisklicence.model.ItemLocation;
import com.meltazo.irisklicence.model.ItemSeriableLocation;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class LocationActivity extends Activity {
	  public GoogleMap 		 map;
	  String mylat,mylng;
	  public MapView 	   mapview;
	  LinearLayout layout;
	  LatLng myLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
	
		/*****************designer mapview*************************************/
		
		mapview = (MapView) findViewById(R.id.mapview);
		// MapView needs its lifecycle forwarded by hand: onCreate here, onResume, onPause and
		// onDestroy from this screen's own.
		mapview.onCreate(savedInstanceState);
		
		layout=(LinearLayout)findViewById(R.id.layout_map);
		layout.setDrawingCacheEnabled(true);
		layout.setDrawingCacheQuality(LinearLayout.DRAWING_CACHE_QUALITY_HIGH);
		
	     Intent get=getIntent();
	     ItemSeriableLocation it=(ItemSeriableLocation) get.getSerializableExtra("location");
	     
	     String mylat=get.getStringExtra("lat");
	     String mylng=get.getStringExtra("lng");
	     // Both extras must be numeric strings: Double.parseDouble throws NullPointerException
	     // when one is missing and NumberFormatException when it is malformed.
	     myLocation= new LatLng(Double.parseDouble(mylat), Double.parseDouble(mylng));
	     map=mapview.getMap();
	 	 map.getUiSettings().setMyLocationButtonEnabled(false);
	 	 map.setMyLocationEnabled(true);
		    
	 	 try {
	 		 
			// Initialisation is done before BitmapDescriptorFactory builds the custom icon below,
			// which needs the maps API to be initialised.
			MapsInitializer.initialize(getApplicationContext());
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}
	 	       // With no "location" extra only the user's own marker is drawn; each item's lat and
	 	       // lng strings must parse as doubles.
	 	       if(it!=null) 
	          for(int i=0;i<it.getlenght();i++)
	          {
	        	  ItemLocation itlocation=it.get(i);
	        	  String name=itlocation.getName();
	        	  String address=itlocation.getAddress();
	        	  double lat=Double.parseDouble(itlocation.getLat());
	        	  double lng=Double.parseDouble(itlocation.getLng());
	        	  map.addMarker(new MarkerOptions().position(new LatLng(lat,lng)).title(name).snippet(address));
	          }
	          
	        map.addMarker(new MarkerOptions().position(myLocation).title("My Location").snippet("My postition is here!")
	 			 .icon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation)));
	 	         
		      // The camera jumps to zoom 15 on the user, then animates out to zoom 13 over 2000
		      // ms.
		      map.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocation , 15));
		   
		      map.animateCamera((CameraUpdateFactory.zoomTo(13)), 2000, null);
	    	 
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.location, menu);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapview.onResume();
	}

	@Override
	protected void onPause() {
		// The map is paused before the activity's own onPause runs, the reverse of onResume.
		mapview.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapview.onDestroy();
		super.onDestroy();
	}
}
