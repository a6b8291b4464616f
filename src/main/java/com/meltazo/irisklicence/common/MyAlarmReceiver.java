/*
 * Runs a chain of expiry reminders as AlarmManager broadcasts back into this same receiver. A
 * stage alarm carries name, id and type; when it arrives, scheduler books the next, lower stage.
 * When that stage's bit is set in Static.UPDATES, it also books a notification alarm at the user's
 * saved hour and minute. That alarm carries a case extra, so onReceive takes the other branch and
 * posts a custom-layout notification that opens PasscodeActivity. onReceive must run first, since
 * it sets the context field that the other methods use.
 */
package com.meltazo.irisklicence.common;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import com.meltazo.irisklicence.PasscodeActivity;
import com.meltazo.irisklicence.R;

import java.util.Calendar;
import java.util.Date;

public class MyAlarmReceiver extends BroadcastReceiver {
    /**
     * Set at the start of each onReceive and null until then, so calling cancelNotification or
     * scheduler before that throws.
     */
    Context context;
    private NotificationManager mNotificationManager;
    String name = "";
    String mes = "";
    String id = "";
    String time = "0";
    String type = "1";
    /**
     * Bit mask that chooses which stages notify: 0x01 for type 2, 0x02 for type 3, 0x04 for type 4
     * and 0x08 for type 5; type 1 always notifies.
     */
    int updates = 1;
    String case_1 = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // A non-null case extra marks a notification alarm booked by schedulerNotification;
        // scheduler never sets it on stage alarms.
        case_1 = intent.getStringExtra("case");
        if (case_1 != null) {
            Ultil.LogMessage("Vao day 1");
            id = intent.getStringExtra("id");
            mes = intent.getStringExtra("mes");
            pushCustomLayoutNotification();
            // id must be a numeric string in both branches, otherwise Integer.parseInt throws and
            // nothing more runs.
            Ultil.cancleScheduler(context, Integer.parseInt(id));
        } else {
            Ultil.LogMessage("Vao day 2:" + type);
            name = intent.getStringExtra("name");
            id = intent.getStringExtra("id");
            time = intent.getStringExtra("time");
            type = intent.getStringExtra("type");
            // The mask is taken from the shared Static value, not from the updates extra that
            // scheduler puts on the intent.
            updates = Static.UPDATES;
            Ultil.cancleScheduler(context, Integer.parseInt(id));
            nextScheduler();
        }
    }

    /**
     * Works out the item's base as id minus type, so the stages of one item use ids base+1 to
     * base+5. For example, id 105 with type 5 gives base 100, books stage 4 as id 104, and
     * notifies only if bit 0x08 is set. A cleared bit returns after the next stage is booked, so
     * the chain still goes on. Type 1 books nothing further, and any other type leaves message
     * empty but still notifies.
     */
    private void nextScheduler() {
        String message = "";
        int id_scheduler = Integer.parseInt(id) - Integer.parseInt(type);
        if (type.equals("1")) {
            message = " out of date.";
        } else if (type.equals("2")) {
            message = " will be expiring 10 days.";
            scheduler(name, id_scheduler + 1, "1");
            if ((updates & 0x01) == 0)
                return;
        } else if (type.equals("3")) {
            message = " will be expiring 1 month.";
            scheduler(name, id_scheduler + 2, "2");
            if ((updates & 0x02) == 0)
                return;
        } else if (type.equals("4")) {
            message = " will be expiring 2 month.";
            scheduler(name, id_scheduler + 3, "3");
            if ((updates & 0x04) == 0)
                return;
        } else if (type.equals("5")) {
            message = " will be expiring 3 month.";
            scheduler(name, id_scheduler + 4, "4");
            if ((updates & 0x08) == 0)
                return;
        }
        // The notification alarm reuses this stage's id as both its request code and its
        // notification id.
        schedulerNotification(Integer.parseInt(id), name + " " + message);
    }

    /**
     * Books one alarm for the next time the saved hour and minute come around, using the local
     * time from Date. If either saved value is missing, nothing is booked.
     */
    private void schedulerNotification(int id, String messge) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Date date = new Date();
        int h_tmp = date.getHours();
        int m_tmp = date.getMinutes();
        SharedPreferences pre = context.getSharedPreferences(
                "com.vnosc.irisklicence", Context.MODE_PRIVATE);
        String hou = pre.getString("hour", "");
        String min = pre.getString("min", "");

        // The saved values are strings and must parse as integers.
        if (!hou.equals("") && !min.equals("")) {
            int hour = Integer.parseInt(hou);
            int mins = Integer.parseInt(min);
            // Once today's reminder time has passed, the notification comes at it the next day.
            if (hour < h_tmp || (hour == h_tmp && m_tmp > mins))
                hour += 24;
            if (hour >= h_tmp) {
                if (hour != h_tmp || m_tmp <= mins) {
                    int dis_hour = 0;
                    int dis_min = 0;
                    Ultil.LogMessage("hour " + hour + " mins " + mins + "h_tmp " + h_tmp + " m_tmp " + m_tmp);
                    // The delay is split into hours and minutes. Now 20:30 with 19:05 saved: hour
                    // becomes 43 and 30 > 5, so dis_hour = 43-20-1 = 22 and dis_min = 5+60-30 =
                    // 35, which fires 22h35m later at 19:05 the next day. Now 18:02 gives 1h03m,
                    // and now 19:02 gives 3 minutes.
                    if (hour == h_tmp) {
                        dis_min = mins - m_tmp;
                    } else {
                        if (m_tmp > mins) {
                            dis_hour = (hour - h_tmp - 1);
                            dis_min += mins + (60 - m_tmp);
                        } else {
                            dis_hour = hour - h_tmp;
                            dis_min += mins - m_tmp;
                        }
                    }

                    Intent intent = new Intent(context, MyAlarmReceiver.class);
                    intent.putExtra("id", "" + id);
                    intent.putExtra("mes", messge);
                    // The case extra sends this alarm to the notification branch of onReceive.
                    intent.putExtra("case", "1");
                    // With FLAG_UPDATE_CURRENT, if a PendingIntent with this request code for this
                    // receiver still exists, its extras are replaced by these.
                    PendingIntent sender = PendingIntent.getBroadcast(context,
                            id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    calendar.add(Calendar.HOUR, dis_hour);
                    calendar.add(Calendar.MINUTE, dis_min);
                    am.set(AlarmManager.RTC_WAKEUP,
                            calendar.getTimeInMillis(), sender);

                }
            }
        }
    }

    /**
     * Cancels a posted notification by id, using the context kept from the last onReceive.
     */
    public void cancelNotification(int notificationId) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(ns);
        mNotificationManager.cancel(notificationId);

    }

    /**
     * Books the stage alarm of the given type after a delay in hours. Types 4 and 3 take the delay
     * from Ultil.getDistance(2, 1), type 2 from Ultil.getDistanceOf10Day, and any other type uses
     * Static.TEN_DAYS with type forced to 1. The extras match what the else branch of onReceive
     * reads.
     */
    public void scheduler(String name, int id, String type) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        String time = "";
        if (type.equals("4")) {
            time = String.valueOf(Ultil.getDistance(2, 1));
        } else if (type.equals("3")) {
            time = String.valueOf(Ultil.getDistance(2, 1));
        } else if (type.equals("2")) {
            time = String.valueOf(Ultil.getDistanceOf10Day());
        } else {
            time = String.valueOf(Static.TEN_DAYS);
            type = "1";
        }
        Intent intent = new Intent(context, MyAlarmReceiver.class);
        intent.putExtra("time", time);
        intent.putExtra("type", type);
        intent.putExtra("id", "" + id);
        intent.putExtra("name", name);
        intent.putExtra("updates", updates + "");
        PendingIntent sender = PendingIntent.getBroadcast(context,
                id, intent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar.add with HOUR moves the time forward that many hours, so time must parse as an
        // integer.
        calendar.add(Calendar.HOUR, Integer.parseInt(time));
        am.set(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(), sender);
    }

    /**
     * Plays a sound through Ultil, then posts a notification whose custom layout shows the app
     * icon and the mes text. Tapping it opens PasscodeActivity, and the auto-cancel flag removes
     * it.
     */
    private void pushCustomLayoutNotification() {
        Ultil.playAudio(context);
        String ns = Context.NOTIFICATION_SERVICE;
        mNotificationManager = (NotificationManager) context
                .getSystemService(ns);
        int icon = R.drawable.icon_isrisk;
        CharSequence tickerText = "i Risk Licence - Reminder Expiry Date";
        long when = System.currentTimeMillis();

        Notification notification = new Notification(icon, tickerText, when);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // A new Notification starts with number 0, so this sets it to 1.
        notification.number += 1;
        Intent notificationIntent = new Intent(context, PasscodeActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                Integer.parseInt(id), notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.notification_layout);
        contentView.setImageViewResource(R.id.notification_layout_icon_img,
                R.drawable.icon_isrisk);
        contentView.setTextViewText(R.id.notification_layout_text, mes);
        notification.contentView = contentView;
        notification.contentIntent = contentIntent;
        // Posting again with the same id replaces the earlier notification for that item instead
        // of adding another.
        mNotificationManager.notify(Integer.parseInt(id), notification);
    }
}
