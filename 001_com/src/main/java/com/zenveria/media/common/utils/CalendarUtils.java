/*
 * Adds and removes reminder events in the device calendar through the calendar content provider.
 * addCalendarEventRemind gets a calendar id from getCalendarId, inserts the event, then inserts an
 * alert reminder tied to the new event's id. deleteCalendarEventRemind removes events matched on
 * title, description and start time. Results go to the listener, which is called without a null
 * check, and a SecurityException from a missing calendar permission becomes DENIED.
 */
package com.zenveria.media.common.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * Reminders as events, with an alert, in the device calendar (the calendar provider).
 */
public class CalendarUtils {

    /**
     * Used as the name, display name, account and owner of the local calendar created when the
     * device has none, and again in the sync-adapter query parameters, which must name the same
     * account.
     */
    private static final String ACCOUNT = "media";

    public interface onCalendarRemindListener {

        enum Status {
            NO_CALENDAR, ADD_EVENT_FAILED, ADD_REMIND_FAILED, NO_EVENT, DENIED
        }

        void onSuccess();

        void onFailed(Status status);
    }

    /**
     * Adds an event from start to end with an alert previousMinutes before it starts.
     */
    public static void addCalendarEventRemind(Context context, String title, String description, long start, long end,
                                              int previousMinutes, onCalendarRemindListener listener) {
        try {
            ContentResolver resolver = context.getContentResolver();
            // A negative id means that no calendar existed and that creating one failed.
            long calendarId = getCalendarId(resolver);
            if (calendarId < 0) {
                listener.onFailed(onCalendarRemindListener.Status.NO_CALENDAR);
                return;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.DTSTART, start);
            event.put(CalendarContract.Events.DTEND, end);
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            // The provider requires a time zone for events that are not all-day, so the device's
            // default zone is stored.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri == null) {
                listener.onFailed(onCalendarRemindListener.Status.ADD_EVENT_FAILED);
                return;
            }
            ContentValues remind = new ContentValues();
            // The new event's id is the last path segment of the returned URI; for example,
            // .../events/42 gives 42.
            remind.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
            // Minutes before the start at which the alert fires; for example, 15 alerts a quarter
            // of an hour before the event starts.
            remind.put(CalendarContract.Reminders.MINUTES, previousMinutes);
            remind.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            if (resolver.insert(CalendarContract.Reminders.CONTENT_URI, remind) == null) {
                listener.onFailed(onCalendarRemindListener.Status.ADD_REMIND_FAILED);
                return;
            }
            listener.onSuccess();
        } catch (SecurityException e) {
            listener.onFailed(onCalendarRemindListener.Status.DENIED);
        }
    }

    /**
     * Deletes the events with this title and description that start at start.
     */
    public static void deleteCalendarEventRemind(Context context, String title, String description, long start,
                                                 onCalendarRemindListener listener) {
        try {
            // Every row matching all three values is deleted, so duplicates of one event go
            // together. start must match the stored DTSTART to the millisecond.
            int rows = context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.TITLE + "=? AND " + CalendarContract.Events.DESCRIPTION + "=? AND "
                            + CalendarContract.Events.DTSTART + "=?",
                    new String[]{title, description, String.valueOf(start)});
            if (rows > 0) {
                listener.onSuccess();
            } else {
                listener.onFailed(onCalendarRemindListener.Status.NO_EVENT);
            }
        } catch (SecurityException e) {
            listener.onFailed(onCalendarRemindListener.Status.DENIED);
        }
    }

    /**
     * The first calendar on the device, or a local one added for the app; -1 if there is none.
     */
    private static long getCalendarId(ContentResolver resolver) {
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        try {
            // Takes whichever calendar the provider lists first. The finally block still closes
            // the cursor on this early return.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only when no calendar was found: builds a visible, synced local calendar that
        // the app owns.
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.NAME, ACCOUNT);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT);
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT);
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT);
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        // Only a sync adapter may insert a calendar, so the URI marks the caller as one and names
        // the same account and local type as the values.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri added = resolver.insert(uri, calendar);
        // A null insert result maps to -1, which the caller reports as NO_CALENDAR.
        return added == null ? -1 : ContentUris.parseId(added);
    }
}
