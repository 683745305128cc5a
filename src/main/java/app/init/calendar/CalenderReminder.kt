package app.init.calendar

import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.provider.CalendarContract
import java.util.TimeZone

import cn.briletia.gumpert.main.utils.calender.CalenderEvent

/**
 * Writes events with an alert reminder into the system calendar. Needs READ_CALENDAR and
 * WRITE_CALENDAR, which the caller requests first.
 */
object CalenderReminder {

    /**
     * One hour in milliseconds. It is the length given to an event whose end is missing or not
     * after its start.
     */
    private const val ONE_HOUR = 60 * 60 * 1000L

    /**
     * Inserts the event into a writable calendar (a local one is created when there is none) and
     * adds its reminder. Returns the new event id, or -1 when nothing could be inserted.
     */
    fun addReminder(activity: Activity, event: CalenderEvent): Long {
        // Times are epoch milliseconds. A start of 0 or less is rejected before the provider is
        // touched.
        if (event.startTime <= 0) {
            return -1
        }
        return try {
            // findCalendarId may create a calendar. Its failures also end in the catch below,
            // which gives -1.
            val calendarId = findCalendarId(activity)
            if (calendarId < 0) {
                return -1
            }
            // For example, start 1,000,000 with end 0 gives end 1,000,000 + 3,600,000 = 4,600,000.
            val end = if (event.endTime > event.startTime) event.endTime else event.startTime + ONE_HOUR
            val values = ContentValues().apply {
                put(CalendarContract.Events.CALENDAR_ID, calendarId)
                put(CalendarContract.Events.TITLE, event.title)
                put(CalendarContract.Events.DESCRIPTION, event.description)
                put(CalendarContract.Events.DTSTART, event.startTime)
                put(CalendarContract.Events.DTEND, end)
                // The provider needs a time zone for events that are not all-day, so the device's
                // zone is used.
                put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
                // HAS_ALARM 1 marks the event as having reminders, which matches the reminder
                // inserted below.
                put(CalendarContract.Events.HAS_ALARM, 1)
            }
            val eventUri = activity.contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)
                ?: return -1
            val eventId = ContentUris.parseId(eventUri)
            val reminder = ContentValues().apply {
                put(CalendarContract.Reminders.EVENT_ID, eventId)
                // remindMinutes is the number of minutes before the start at which the alert
                // fires.
                put(CalendarContract.Reminders.MINUTES, event.remindMinutes)
                put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            }
            // The event id is returned whether or not this reminder row was stored.
            activity.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder)
            eventId
        } catch (e: Exception) {
            // A missing permission (SecurityException) or a device without a calendar provider.
            -1
        }
    }

    /**
     * The first visible calendar the user may add events to, primary ones first; otherwise a new
     * local calendar. -1 when neither works.
     */
    private fun findCalendarId(context: Context): Long {
        val projection = arrayOf(CalendarContract.Calendars._ID)
        // Only calendars shown to the user with at least contributor access qualify, because only
        // those accept new events.
        val selection = "${CalendarContract.Calendars.VISIBLE} = 1 AND " +
                "${CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL} >= ${CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR}"
        // Sorting IS_PRIMARY descending puts the user's primary calendars first.
        context.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI, projection, selection, null,
            "${CalendarContract.Calendars.IS_PRIMARY} DESC"
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                return cursor.getLong(0)
            }
        }
        // This point is also reached when the query returns null.
        return createLocalCalendar(context)
    }

    private fun createLocalCalendar(context: Context): Long {
        // The package name serves as the calendar name, account name and owner, which ties the
        // local calendar to this app.
        val accountName = context.packageName
        val displayName = context.applicationInfo.loadLabel(context.packageManager).toString()
        val values = ContentValues().apply {
            put(CalendarContract.Calendars.NAME, accountName)
            put(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
            put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, displayName)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName)
            // VISIBLE 1 and owner access let the next findCalendarId find this calendar instead of
            // creating another.
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE)
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
            put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
        }
        // Only a sync adapter may create calendars, so the insert is made as one for a local account.
        val uri: Uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            .build()
        // When the provider refuses the insert, the result is -1, and addReminder returns -1 too.
        val created = context.contentResolver.insert(uri, values) ?: return -1
        return ContentUris.parseId(created)
    }
}
