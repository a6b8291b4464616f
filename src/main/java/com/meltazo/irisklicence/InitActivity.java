/*
 * First-run sign-up screen: it loads an industry list from the web service into a drop-down, lets
 * the user fill in or prefill (through Facebook) a name and email, then posts a signup request. On
 * startup GetIndustryID runs a background GET, fills arrayItemCommunication, and setItemIndustry
 * shows its first entry. The save button runs checkinput, then CreateAccount, whose response code
 * decides the path. Code 0 offers sign-in through CallSingin. Any other code except -1 stores the
 * user locally via WriteCSDL and opens HomeActivity. Static.TOKEN, Static.ID_USER and Static.EMAIL
 * are shared with the rest of the app.
 */
package com.meltazo.irisklicence;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.meltazo.irisklicence.common.OTTODropDownButton;
import com.meltazo.irisklicence.common.OTTODropDownItem;
import com.meltazo.irisklicence.common.Static;
import com.meltazo.irisklicence.common.Ultil;
import com.meltazo.irisklicence.database.DataSource;
import com.meltazo.irisklicence.helper.TaskUtils;
import com.meltazo.irisklicence.model.WSResponse;
import com.meltazo.irisklicence.ws.RestClient;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.android.gcm.GCMRegistrar;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitActivity extends SherlockActivity implements OTTODropDownButton.OTTODropDownListener{
	
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID"; // Replace with your App ID
	 
    // Instance of Facebook Class
    private Facebook facebook = new Facebook(APP_ID);
    /**
     * Built in onCreate around the facebook instance; getProfileInformation uses it to run the
     * profile request off the UI thread.
     */
    private AsyncFacebookRunner mAsyncRunner;
    String FILENAME = "AndroidSSO_data";
    private SharedPreferences mPrefs;
  
    private boolean isFBRegisterClick = false;
    private boolean isPerformClick = false;
    
	EditText edtemail,edtname, edt_add;
	Button btnsave, btnFbLogin;
	SharedPreferences mPreferences;
	DataSource datasource;
	OTTODropDownButton drop_industry;
	/**
	 * Written by GetIndustryID's background work and read by setItemIndustry on the UI thread once
	 * that task ends; it stays null until a response arrives.
	 */
	ArrayList<OTTODropDownItem> arrayItemCommunication;
	LinearLayout ln_add;
	AsyncTask<Void, Void, Void> mRegisterTask;
	public static String regId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the inflated views pick it up.
		setTheme(HomeActivity.THEME);
	    setTitle("i Risk Licence");
		setContentView(R.layout.activity_init);
		mAsyncRunner = new AsyncFacebookRunner(facebook);
		designActionbar();
		edtname = (EditText)findViewById(R.id.edt_user_name);
		edtemail = (EditText)findViewById(R.id.edt_user_email);
		drop_industry = (OTTODropDownButton)findViewById(R.id.id_Drop_industry);
		ln_add = (LinearLayout)findViewById(R.id.id_layout_add);
		edt_add = (EditText)findViewById(R.id.id_edt_add);
		// Without a connection no industry request is made here; a later result with request code
		// 1 retries it in onActivityResult.
		if(Ultil.isConnectingToInternet(InitActivity.this))
			GetIndustryID();// Call API get Industry ID
		else Ultil.openWifi(InitActivity.this);
			
		datasource = new DataSource(this);
		
		btnsave = (Button)findViewById(R.id.id_btn_save);
		btnsave.setVisibility(View.VISIBLE);
		btnFbLogin = (Button ) findViewById(R.id.login_button);
		btnFbLogin.setOnClickListener( new View.OnClickListener() {
     public void onClick(View v) {
    	 loginWithFacebook();
    	 }
     } );
		
	}
	/**
	 * Expects a non-empty string: charAt(0) throws StringIndexOutOfBoundsException on "".
	 */
	private String capitalize(String line) {
		   return Character.toUpperCase(line.charAt(0)) + line.substring(1);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	            super.onActivityResult(requestCode, resultCode, data);
	            // Every result is passed to the Facebook SDK so the authorize flow started in
	            // loginWithFacebook can reach its listener's onComplete.
	            facebook.authorizeCallback(requestCode, resultCode, data);
	        	
        // Request code 1 re-runs the industry fetch when a connection is now available, otherwise
        // it reports that there is none.
        if(requestCode == 1){
				if(Ultil.isConnectingToInternet(InitActivity.this))
					GetIndustryID();// Call API get Industry ID
				else
					Ultil.MessageBox(InitActivity.this, "No connect internet!");
				
			}
        if(resultCode == RESULT_CANCELED)
            isFBRegisterClick = false;

        isPerformClick = false;
    }
	
	@Override
	protected void onDestroy() {
		try {
			
			// Wrapped so that an unregister failure is only logged and super.onDestroy still runs.
			GCMRegistrar.onDestroy(InitActivity.this);
		} catch (Exception e) {
			Log.e("UnRegister Receiver Error", "> " + e.getMessage());
		}
		super.onDestroy();
	}

	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	    super.onSaveInstanceState(savedInstanceState);
	}
	//Function design action bar , icon, background
	private void designActionbar(){
		final ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_actionbar));
		bar.setIcon(getResources().getDrawable(R.drawable.icon_isrisk));
	}
	
	// function check input
	public boolean checkinput(){
		boolean isCheck = false;
		String strinput_email = edtemail.getText().toString();
		// check format email
		if(!Ultil.isEmailValid(strinput_email)){
			Ultil.MessageBox(InitActivity.this, "Email not formatted correctly!");
			return false;
		}
		// check field user name
		if(edtname.getText().toString().equals("")){
			Ultil.MessageBox(InitActivity.this, "Username do not empty!");
			return false;
		}
		isCheck = true;
		return isCheck;
	}
	// function click button save
	public void onClickSave(View v){
		
		if(checkinput()){
		    CreateAccount(); // call api create account user
		}
	}
	/**
	 * Function insert user account to database local
	 * @param : boolean isInit : if click button save , isInit = true , else isInit = false;
	 */
	private void WriteCSDL(boolean isInit){
		datasource.open(); 	// open connect database
		//Get industryname from button
		String ins_industry="";
		if(drop_industry.getValues().equals("Other")){
			ins_industry = edt_add.getText().toString();
		}else{
			ins_industry = drop_industry.getCurrentKey();
		}
		// call function insert table user
		datasource.insert_Table_User(edtname.getText().toString(), edtemail.getText().toString(), "1111".toString(), ins_industry, "1", "4");
		datasource.close();	// close connect database
		// write singin to File Preference
		mPreferences = this.getSharedPreferences("com.vnosc.irisklicence", MODE_PRIVATE);
		SharedPreferences.Editor editorinit = mPreferences.edit();
		editorinit.putBoolean("firstTime", false); // ghi nhan khong lan dau roi
		editorinit.putString("pin", "1111"); // the PIN screen checks the typed pin against this
		editorinit.commit();
		// Only the signup path opens HomeActivity here (request code 2); the sign-in path passes
		// false and lets CallIntent open it and finish this screen.
		if(isInit){
			Intent myView = new Intent(InitActivity.this,HomeActivity.class);
			startActivityForResult(myView, 2);
		}		
	}
	// function create account to call api 
	private void CreateAccount(){
		String str_add_industry = edt_add.getText().toString();
		
		while( Static.TOKEN ==""){
		Ultil.gettokendv(InitActivity.this);	
		}
		
		if(drop_industry.getValues().equals("Other") && str_add_industry.equals("")){
			Toast.makeText(InitActivity.this, "You must type industry field!", Toast.LENGTH_LONG).show();
		}
		else {
			TaskUtils loadSlidersTask = new TaskUtils(this){
				@SuppressWarnings("unused")
				@Override
				protected WSResponse doInBackground(Void... params) {
					RestClient client = new RestClient("https://service.example/app/mobile/ws.php?function=signup");
					try{
							client.addParam("username", edtname.getText().toString());// put params username
							client.addParam("email", edtemail.getText().toString());// put params email
							client.addParam("type_device", "2");
							client.addParam("token", Static.TOKEN);
							// The same key takes either the typed industry name or the selected
							// ID, so the server receives a name only in the "Other" case.
							if(drop_industry.getValues().equals("Other")){
								client.addParam("industry_id", str_add_industry);//Input typed name Industry;	
							}else{
								client.addParam("industry_id", drop_industry.getCurrentKey());//Input ID Industry;
							}
							client.addParam("utimezone",Ultil.getTimeZoneName());
							client.execute(RestClient.RequestMethod.POST);
							String response = client.getResponse();
							// The code and message are recorded before any JSON parsing, so a
							// parse exception caught below still leaves onPostExecute a code to
							// branch on.
							super.setWsResponse(client.getResponseCode(), client.getErrorMessage());
							if(response!=null)
							{
								JSONObject objectdata = new JSONObject(response);
								JSONObject objectresult = objectdata.getJSONObject("data");
								// Static.ID_USER is set only when the body holds a "data" object
								// with an integer "id"; otherwise the exception is caught and the
								// previous value stays.
								if(objectresult!=null)
								{	
									Static.ID_USER = String.valueOf(objectresult.getInt("id"));
								}
							}
					}catch(Exception ex ){
						ex.printStackTrace();
					}
					return super.doInBackground(params);
				}
				protected void onPostExecute(WSResponse result) {
					
					super.onPostExecute(result);
					// Code 0 is handled as an email that already exists: the email is kept in
					// Static and the user is asked to sign in instead of creating an account.
					if(result.getResponseCode() == 0) // check exit email
					{
						Static.EMAIL = edtemail.getText().toString();
						Static.IS_ALREADY_EMAIL = true;
						CallSingin();							
					}
					else{
						// -1 shows the recorded error message; any other code counts as a
						// successful signup and writes the local user record.
						if(result.getResponseCode()!= -1)
						{
							WriteCSDL(true);// call function insert database
						}
						else{
							Ultil.MessageBox(getApplicationContext(), result.getResponseMessage()+" ");
						}
					}
				};
			};
			loadSlidersTask.execute();
		}
	}

	
	/**
	 * "No" just closes the dialog, leaving the form as it is.
	 */
	private void CallSingin(){
	
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	    
	        // set title
	        alertDialogBuilder.setTitle("Your email already exists, please sign in.");
	 
	        // set dialog message
	        alertDialogBuilder
	            .setMessage("Do you signin app?")
	            .setIcon(android.R.drawable.ic_dialog_alert)
	            .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog,int id) {
	                	// The local record is written first, then HomeActivity is started and this
	                	// activity finished, so Back does not return to the sign-up form.
	                	WriteCSDL(false);
	                	CallIntent(); // call home activity
					}
	                })
	          .setNegativeButton("No",null).show();
		
	}
	
	private void CallIntent(){
		Intent myView = new Intent(InitActivity.this,HomeActivity.class);
		startActivity(myView);
		this.finish();
	}
	
	//Function get ID industry , Call API
		private void GetIndustryID(){
			TaskUtils loadSlidersTask = new TaskUtils(this){
				
				@Override
				protected WSResponse doInBackground(Void... params) {
					
					RestClient client = new RestClient("https://service.example/app/mobile/ws.php?function=getindustries");
					
					Log.e("##############","https://service.example/app/mobile/ws.php?function=getindustries");
					try{
							client.execute(RestClient.RequestMethod.GET);
							String response = client.getResponse();
							super.setWsResponse(client.getResponseCode(), client.getErrorMessage());
							if(response!=null)
							{
								JSONObject objectdata = new JSONObject(response);
								
								JSONArray arrayIndustrys = objectdata.getJSONArray("data");
								
								// The list is replaced only when a body arrives. A body without a
								// "data" array throws inside the try, leaving the list empty or
								// partly filled.
								arrayItemCommunication = new ArrayList<OTTODropDownItem>();
								if(arrayIndustrys !=null){
									int lenght = arrayIndustrys.length();
									for(int i=0;i<lenght;i++){
										JSONObject itemIndustry = arrayIndustrys.getJSONObject(i);
										String id_indutry= itemIndustry.getString("id");
										String name_industry= itemIndustry.getString("name");
										Log.e("####$$$$$$$$$", name_industry+" "+id_indutry);
										arrayItemCommunication.add(new OTTODropDownItem(id_indutry, name_industry));  // add item to list
									}
									
								}
							}
					}catch(Exception ex ){
						ex.printStackTrace();
					}
					return super.doInBackground(params);
				}
				protected void onPostExecute(WSResponse result) {
					super.onPostExecute(result);
					
					// Any code except -1 hands over to setItemIndustry, which does nothing if the
					// list is null or empty.
					if(result.getResponseCode()!= -1)
					{
						setItemIndustry();
					}
					else{	
						Ultil.MessageBox(getApplicationContext(), result.getResponseMessage()+" ");
					}
				}
			};	
			loadSlidersTask.execute();
			Ultil.gettokendv(InitActivity.this);
		}
		
		
		// Show the typed industry field only when "Other" is chosen
		@Override
		public void onItemClicked(OTTODropDownButton ottoDropDownButton,
				String key, String values) {
			if(values.equals("Other"))
			{
				ln_add.setVisibility(View.VISIBLE);
			}else{
				ln_add.setVisibility(View.GONE);
			}
		}
		// Set item to Button
		private void setItemIndustry(){
			if(arrayItemCommunication !=null && !arrayItemCommunication.isEmpty()){
				
				drop_industry.setOttoDropDownListener(this);
				drop_industry.setListItems(arrayItemCommunication,this);
				
				drop_industry.setText(arrayItemCommunication.get(0).getValue());
				drop_industry.setCurrentValue(arrayItemCommunication.get(0).getValue());
				drop_industry.setCurrentKey(arrayItemCommunication.get(0).getKey());
			}
		}
		
		
	
	    /**
	     * A token saved in this activity's private preferences is reused, and the profile is
	     * fetched at once. An expiry of 0 means none was saved. The login dialog opens only when
	     * the restored session is not valid.
	     */
	    private void loginWithFacebook() {
	        mPrefs = getPreferences(MODE_PRIVATE);
	        String access_token = mPrefs.getString("access_token", null);
	        long expires = mPrefs.getLong("access_expires", 0);
	        if (access_token != null) {
	            facebook.setAccessToken(access_token);   
	            getProfileInformation();
	            Log.d("FB Sessions", "" + facebook.isSessionValid());
	        }

	        if (expires != 0) {
	            facebook.setAccessExpires(expires);
	        }

	        if (!facebook.isSessionValid()) {
	            facebook.authorize(this,
	                    new String[] { "email", "publish_stream" },
	                    new Facebook.DialogListener() {

	                        @Override
	                        public void onCancel() {
	                            // Function to handle cancel event
	                        }

	                        @Override
	                        public void onComplete(Bundle values) {
	                            // Function to handle complete event
	                            // Edit Preferences and update facebook acess_token
	                            SharedPreferences.Editor editor = mPrefs.edit();
	                            // The new token and expiry are saved so the next call can skip the
	                            // dialog before the profile is requested.
	                            editor.putString("access_token",
	                                    facebook.getAccessToken());
	                            editor.putLong("access_expires",
	                                    facebook.getAccessExpires());
	                            editor.commit();
	                            getProfileInformation();
	                        }

	                        @Override
	                        public void onError(DialogError error) {
	                            // Function to handle error

	                        }

	                        @Override
	                        public void onFacebookError(FacebookError fberror) {
	                            // Function to handle Facebook errors

	                        }

	                    });
	        }
	    }
	    
	    
	    private String getUserName(String Username)
	    {
	    	String usernameFB= Username;
	    	String [] usernames=Username.split("\\.");;
	    	if(usernames.length>1)
	    	{
	    		for(int i=0;i<usernames.length;i++){
		    		usernameFB=usernameFB+" "+capitalize(usernames[i]);
		    		}
		    	return usernameFB;
	    	}
	    	return usernameFB;
	    }
	    
	    @SuppressWarnings("deprecation")
		public void getProfileInformation() {
	        
	    	// The "me" request returns the user's profile as JSON to onComplete, which runs on the
	    	// runner's worker thread rather than the UI thread.
	    	mAsyncRunner.request("me", new AsyncFacebookRunner.RequestListener() {
	        	
				@Override
				public void onComplete(String response, Object state) {
					 Log.d("Profile", response);
					 String json = response;
					        try {
					            JSONObject profile = new JSONObject(json);
					            
					            final String name = profile.getString("name");
					           
					            // A profile without "email" or "name" throws JSONException, which
					            // is caught, and the form fields stay unchanged.
					            final String email = profile.getString("email");
					            
					            // View updates are posted to the UI thread because this callback
					            // runs on a background thread.
					            runOnUiThread(new Runnable() {

									@Override
									public void run() {
										edtemail.setText(email);
										edtname.setText(name);
										Ultil.putLocalString(InitActivity.this, "username", name);
									}
								});
					            
					        } catch (JSONException e) {
					            e.printStackTrace();
					        }
				}
				
				@Override
				public void onIOException(IOException e, Object state) {
					
				}
				
				@Override
				public void onFileNotFoundException(FileNotFoundException e,
						Object state) {
					
				}
				
				@Override
				public void onMalformedURLException(MalformedURLException e,
						Object state) {
					
				}
				
				@Override
				public void onFacebookError(FacebookError e, Object state) {
					
				}
			});
	    }
	

		@Override
		public void onPause() {
			super.onPause();
		}
		@Override
	    public void onResume() {
	        super.onResume();
	        
	       
	    }
}
