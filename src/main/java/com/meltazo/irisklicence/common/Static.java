/*
 * Holds shared constants and process-wide mutable state: web-service URLs made by appending a
 * function query parameter to one base URL, activity request codes, item type codes, reminder
 * settings, and response and request key names. Non-final fields are plain statics, so every class
 * sees the same value, and the values last only as long as the process.
 */
package com.meltazo.irisklicence.common;

public class Static {
    public static final String URL_WEBSERVICE = "https://webservice.example/irisk/mobile/ws.php?";
    /**
     * Distinct codes from 101 to 105, so each returning activity result can be told apart.
     */
    public static final int PICK_PHOTO_CODE_1 = 101;
    public static final int PICK_PHOTO_CODE_2 = 102;
    public static final int CROP_PICTURE = 103;
    public static final int PICK_PHOTO_CODE_a4 = 104;
    public static final int CROP_PICTURE_A4 = 105;
	public static String CROP_CURRENT_PATH = "";
	/**
	 * Reminder bit mask read by MyAlarmReceiver; 15 sets all four stage bits, so every stage
	 * notifies.
	 */
	public static int UPDATES = 15;
	public static String INDUSTRY = "";
	public static String EMAIL = "";
	public static String USERNAME = "";
	public static String PIN="";
	public static String ID_USER="";
	public static int SENDTO = 0;
	/**
	 * Default reminder time kept as strings, hour 19 and minute 5.
	 */
	public static String ALARM_HOURS = "19";
	public static String ALARM_MIN = "5";
	public static boolean IS_ALREADY_EMAIL = false;

	/**
	 * Several names share a number; for example, TYPE_WHITE_CARDS and TYPE_LOCATION are both 4, so
	 * comparing against one also matches the others with that value.
	 */
	public static final int TYPE_TEXT = 1 ;
	public static final int TYPE_NOTE = 2 ;
	public static final int TYPE_DROP_DOWN = 3 ;
	public static final int TYPE_WHITE_CARDS = 4 ;
	public static final int TYPE_LOCATION = 4 ;
	public static final int TYPE_COMPETENCY = 5 ;
	public static final int TYPE_PHOTO = 5 ;
	public static final int TYPE_A4CETIFICES_CARDS = 6 ;
	public static final int TYPE_OTHER_CARDS = 3 ;
	public static final int TYPE_GPS = 6 ;
	public static final int TYPE_OWN_CARDS = 7 ;
	public static final int KEY_GPS = 150;
	public static final int TYPE_VOC = 8;
	public static final int TYPE_HIGH_RISK_LISENCE = 1 ;
	public static final int TYPE_INDUCTIONS = 2 ;
	public static final int KEY_IS_WRITE_HOSPITAL_IMAGE = 160;

	/**
	 * Used as a delay in hours by MyAlarmReceiver.scheduler.
	 */
	public static final int TEN_DAYS = 240; //10*24
	public static final int ONE_MONTH = 30;
	public static final int TWO_MONTH = 40;
	public static final int THREE_MONTH = 50;
	
	//url webservice
	public static final String URL_REGISTER_USER = URL_WEBSERVICE +"function=signup";
	/**
	 * Each URL is the base, which ends in ?, plus function=name; this one ends in function=signin.
	 */
	public static final String URL_SIGNIN  = URL_WEBSERVICE +"function=signin";
	public static final String URL_GET_ID_INDUSTRY  = URL_WEBSERVICE +"function=getindustries";
	public static final String URL_GET_ID_TRADES  = URL_WEBSERVICE +"function=getTrades";
	public static String URL_FORGOT_PASS  = URL_WEBSERVICE +"function=forgotpin";
	public static String URL_SETTINGS  = URL_WEBSERVICE +"function=setting";
	public static String URL_CREATECARD  = URL_WEBSERVICE +"function=createCard";
	public static String URL_DELETECARD  = URL_WEBSERVICE +"function=deleteCard";
	public static String URL_EDITCARD  = URL_WEBSERVICE +"function=editCard";
	public static String URL_REQUESTALLCARD  = URL_WEBSERVICE +"function=synchronizeJsonArray";
	
	//key value
	public static final String KEY_RESPONSE_DATA = "data";
	public static final String KEY_RESPONSE_CODE = "code";
	public static final String KEY_RESPONSE_MESSAGE = "message";
	
	//key get industry
	public static final String KEY_DATA_INDUSTRY = "data";
	public static final String KEY_NAME_INDUSTRY = "name";
	public static final String KEY_ID_INDUSTRY = "id";
	
	//key trades
	public static final String KEY_DATA_TRADES = "data";
	public static final String KEY_NAME_TRADES = "name";
	public static final String KEY_ID_TRADES = "id";
	
	//key register
	public static String TOKEN = "";
	/**
	 * Parameter names written in the bracketed data[Customer][field] form.
	 */
	public static String KEY_EMAIL = "data[Customer][email]";
	public static String KEY_NAME = "data[Customer][name]";
	public static String KEY_PASSWORD = "data[Customer][password]";
	public static String KEY_BIRTHDATE = "data[Customer][birthdate]";
	public static String KEY_ZIPCODE = "data[Customer][zipcode]";
	public static String KEY_NONPROFIT_ID = "data[Customer][nonprofit_id]";
	public static final String KEY_DATA_REGISTER = "data";
	public static String KEY_USERNAME = "data[Customer][username]";
	
}
