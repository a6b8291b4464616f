/*
 * Keeps locally stored cards in step with the server. requestAllCardToServer reads every card row
 * through DataSource, gathers those whose sent, edit and delete flags show pending work, posts
 * them as one JSON array, and applies the server's reply back to the local table.
 * createCardToServer, editCardToServer and deleteCardToServer each post one card; on success they
 * flip the matching flag or remove the row, then show a toast and finish the calling Activity. The
 * flag columns are the shared state: deleteCardToServer sets isDelete before checking the
 * connection, so a card that could not be deleted online is picked up by a later full sync.
 */
package com.meltazo.irisklicence.database;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import com.meltazo.irisklicence.common.Static;
import com.meltazo.irisklicence.common.Ultil;
import com.meltazo.irisklicence.helper.TaskUtils;
import com.meltazo.irisklicence.helper.TaskUtilsString;
import com.meltazo.irisklicence.model.ItemNewCard;
import com.meltazo.irisklicence.model.WSResponse;
import com.meltazo.irisklicence.ws.RestClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardFunction {
	public static void requestAllCardToServer(final Context context){
		final DataSource datasource = new DataSource(context);
		// The task is built here but only started once the local query below has produced the
		// payload; its background step receives that payload as str[0].
		TaskUtilsString requestAllCard = new TaskUtilsString(context) {

			@Override
			protected WSResponse doInBackground(String... str) {
				RestClient client = new RestClient(Static.URL_REQUESTALLCARD);
				try {			
					client.addParam("listcards", str[0]);

					client.execute(RestClient.RequestMethod.POST);
					String object = client.getResponse();

					// The response code is recorded before the reply is parsed, so a parse failure
					// caught below does not lose it.
					super.setWsResponse(client.getResponseCode(),
							client.getErrorMessage());

					if (object != null) {
						// === Response data
						JSONObject json = new JSONObject(object);
				        JSONArray arrJson = json.getJSONArray("data");
						datasource.open();
						for (int i = 0; i < arrJson.length(); i++) {
							JSONObject jcard = arrJson.getJSONObject(i);
							
							String card_id = jcard.getString("card_id");
							String command_request = jcard.getString("command_request");

							// Command "1" removes the local row; any other value marks the card as
							// uploaded and unedited. For example, {card_id:"5",
							// command_request:"0"} sets isEdit 0 and isSent 1 on card 5, so the
							// filter below skips it on the next sync.
							if (command_request.equals("1")) {
								datasource.deleteTableCardById(Long.parseLong(card_id));
							}else{
								datasource.updateCardIsEdit(card_id, (byte) 0);
								datasource.updateCardIsSent(card_id, (byte) 1);
							}
						}
						datasource.close();
					}					
				} catch (Exception e) {
					// A missing data field, bad JSON or a non-numeric card_id is only logged; rows
					// already handled before the failure keep their changes.
					Log.e("Error response: ", e.toString());
				}
				return super.doInBackground(str);
			}

			@Override
			protected void onPostExecute(WSResponse result) {
				super.onPostExecute(result);
				result.getResponseCode();
			}
		};
		ArrayList<ItemNewCard> itemsCard = new ArrayList<ItemNewCard>();
		datasource.open();
		Cursor cur = datasource.getTableCard();
		cur.getCount();
		if(cur.getCount() > 0){
			if (cur.moveToFirst()) {
				do {
					try {
						String id = cur.getString(cur.getColumnIndex(DataSource.TABLE_CARD_ID));
						String name = cur.getString(cur.getColumnIndex(DataSource.TABLE_CARD_NAME));
						String date = cur.getString(cur.getColumnIndex(DataSource.TABLE_CARD_EXPIRE));
						String type = cur.getString(cur.getColumnIndex(DataSource.TABLE_CARD_TYPE));
						String isSent = cur.getString(cur.getColumnIndex(DataSource.TABLE_CARD_SEND));
						String isDelete = cur.getString(cur.getColumnIndex(DataSource.TABLE_CARD_DELETE));
						String isEdit = cur.getString(cur.getColumnIndex(DataSource.TABLE_CARD_EDIT));
						// Only cards that are not yet in sync with the server are collected
						if (isSent.equals("1") && isDelete.equals("0") && isEdit.equals("0")) {

						}else{
							ItemNewCard card = new ItemNewCard(
									id, null,null, name, date,
									type, isSent, isEdit,
									isDelete);
							itemsCard.add(card);
						}
						Log.e("Card all: "+name, "id:"+id+"- sent:"+isSent+" - delete:"+isDelete+" - edit"+isEdit);
					} catch (Exception ex) {
						Log.e("CardFunction", ex.toString());
					}
				} while (cur.moveToNext());
			}
		}	
		cur.close();

		try {
			// Each pending card becomes one object in this array; the image field is sent empty
			// and the email comes from Static.EMAIL.
			JSONArray myArray = new JSONArray();
			String command_request = "";
			for (int i = 0; i < itemsCard.size(); i++) {
				ItemNewCard card = itemsCard.get(i);
				JSONObject JsObject = new JSONObject();
				Log.e("Card: "+card.getName(), "id:"+card.getId()+"- sent:"+card.getIsSent()+" - delete:"+card.getIsDelete()+" - edit"+card.getIsEdit());
				JsObject.put("card_id", card.getId());
				JsObject.put("card_name", card.getName());
				JsObject.put("email", Static.EMAIL);
				JsObject.put("image_front", "");
				JsObject.put("image_front", "");
				JsObject.put("expiry_date", card.getDate());
				JsObject.put("is_sent", card.getIsSent());
				// The value is "0" when the card is edited or not yet sent, and "1" when it is
				// flagged for deletion. The delete check runs second, so it wins: a card with
				// isEdit 1 and isDelete 1 is sent as "1".
				if (card.getIsEdit().equals("1") || card.getIsSent().equals("0")) {
					command_request = "0";
				}
				if (card.getIsDelete().equals("1")) {
					command_request = "1";
				}
				JsObject.put("command_request", command_request);
				myArray.put(JsObject);
			}
			// The whole list travels as one string parameter; with no pending cards the string is
			// "[]".
			requestAllCard.execute(myArray.toString());
		} catch (Exception ex) {
			Log.e("Error Json: ", ex.toString());
		}
		datasource.close();
	}
	public static void createCardToServer(final Activity context, final String card_id,
			final String card_name, final String expiry_date, final String category_id) {
		// When offline, the Activity is only finished; no flag changes here, so any pending state
		// stays for requestAllCardToServer.
		if (!Ultil.isConnectingToInternet(context)) {
			context.finish();

		} else {
			final DataSource datasource = new DataSource(context);
			// Opened here and closed only in onPostExecute, so the database stays open for the
			// whole request.
			datasource.open();
			TaskUtils loadSlidersTask = new TaskUtils(context) {

				@Override
				protected WSResponse doInBackground(Void... params) {
					RestClient client = new RestClient(Static.URL_CREATECARD);
					try {
						client.addParam("email", Static.EMAIL);
						client.addParam("card_id", card_id);
						client.addParam("card_name", card_name);
						client.addParam("expiry_date", expiry_date);
						client.addParam("category_id", category_id);
						client.execute(RestClient.RequestMethod.POST);
						
						client.getResponse();

						super.setWsResponse(client.getResponseCode(),
								client.getErrorMessage());

						return super.doInBackground(params);

					} catch (Exception e) {
						e.printStackTrace();
					}
					return super.doInBackground(params);
				}

				@Override
				protected void onPostExecute(WSResponse result) {
					super.onPostExecute(result);
					int code = result.getResponseCode();
					// Any response code other than -1 counts as success and marks the card as
					// sent; on -1 the flag is left unchanged for the next full sync.
					if (code != -1) {
						datasource.updateCardIsSent(card_id, (byte) 1);
						Toast.makeText(context, "successful upload !",
								Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, "fail upload !",
								Toast.LENGTH_SHORT).show();
					}

					datasource.close();
					// The Activity is finished in both outcomes, after the toast is queued.
					context.finish();
				}
			};
			loadSlidersTask.execute();
		}
	}
	public static void editCardToServer(final Activity context, final String card_id,
			final String card_name, final String expiry_date, final String category) {
		// As with creation, being offline leaves the local flags untouched.
		if (!Ultil.isConnectingToInternet(context)) {
			context.finish();
		}
		else {
			final DataSource datasource = new DataSource(context);
			datasource.open();
			TaskUtils loadSlidersTask = new TaskUtils(context) {
				@Override
				protected WSResponse doInBackground(Void... params) {
					RestClient client = new RestClient(Static.URL_EDITCARD);
					try {				
						client.addParam("email", Static.EMAIL);
						client.addParam("card_id", card_id);
						client.addParam("card_name", card_name);
						client.addParam("expiry_date", expiry_date);
						client.addParam("category_id", category);
						client.execute(RestClient.RequestMethod.POST);
						client.getResponse();
						super.setWsResponse(client.getResponseCode(),
								client.getErrorMessage());

						return super.doInBackground(params);

					} catch (Exception e) {
						e.printStackTrace();
					}
					return super.doInBackground(params);
				}
				@Override
				protected void onPostExecute(WSResponse result) {
					super.onPostExecute(result);
					int code = result.getResponseCode();
					// Success clears isEdit so the card no longer counts as pending; isSent is not
					// changed here.
					if (code != -1) {
						datasource.updateCardIsEdit(card_id, (byte) 0);
						Toast.makeText(context, "successful edit !",
								Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, "fail edit !",
								Toast.LENGTH_SHORT).show();
					}
					datasource.close();
					context.finish();
				}
			};
			loadSlidersTask.execute();
		}
	}
	public static void deleteCardToServer(final Activity context, final String card_id) {
		
		final DataSource datasource = new DataSource(context);
		datasource.open();
		// The delete flag is written before the connection check. Even offline, the card then has
		// isDelete "1", so requestAllCardToServer collects it and sends command "1".
		datasource.updateCardIsDelete(card_id, (byte) 1);

		if (!Ultil.isConnectingToInternet(context)) {
			datasource.close();
			context.finish();
		} else {
			
			TaskUtils loadSlidersTask = new TaskUtils(context) {
				@Override
				protected WSResponse doInBackground(Void... params) {
					RestClient client = new RestClient(Static.URL_DELETECARD);
					try {
						
						client.addParam("email", Static.EMAIL);
						client.addParam("card_id", card_id);
						Log.e("Delete card: ", Static.EMAIL +" - "+card_id);
						client.execute(RestClient.RequestMethod.POST);
						
						client.getResponse();

						super.setWsResponse(client.getResponseCode(),
								client.getErrorMessage());

						return super.doInBackground(params);

					} catch (Exception e) {
						e.printStackTrace();
					}
					return super.doInBackground(params);
				}
				@Override
				protected void onPostExecute(WSResponse result) {
					super.onPostExecute(result);
					int code = result.getResponseCode();
					// Only a successful reply removes the row; on -1 it stays with isDelete 1.
					if (code != -1) {
						datasource.deleteTableCardById(Long.parseLong(card_id));
						Toast.makeText(context, "Successful synchronization!",
								Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, "Fail synchronization!",
								Toast.LENGTH_SHORT).show();
					}

					datasource.close();
					context.finish();
				}
			};
			loadSlidersTask.execute();
		}
	}
}
