/*
 * Stateless static helpers. Every date helper goes through parse and format, which build a new
 * pt-BR SimpleDateFormat per call. That keeps any one instance from being shared across threads.
 * Null or unreadable input gives "" rather than an exception. The intent helpers start activities
 * directly; only playIntent handles a missing app. The form checks throw InvalidFormDataException
 * carrying the message to show.
 */
package br.com.ixnorio.primespotcity.Utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ixnorio.primespotcity.BeaconUtils.BeaconScanService_;
import br.com.ixnorio.primespotcity.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the screens: date and price formats, the intents that leave the app, form
 * checks and small view helpers.
 */
public class Utils {

    /**
     * A fixed locale makes the backend's formats read the same whatever the device's locale is.
     */
    private static final Locale BRASIL = new Locale("pt", "BR");

    /**
     * The backend's formats: dates "yyyy-MM-dd", times "HH:mm:ss" (read as a prefix, so the
     * seconds are ignored and "HH:mm" fits too).
     */
    private static final String WS_DATE = "yyyy-MM-dd";
    private static final String WS_TIME = "HH:mm";

    /**
     * The formats shown to the user.
     */
    private static final String DATE = "dd/MM/yyyy";
    private static final String DATE_NO_YEAR = "dd/MM";
    private static final String TIME = "HH:mm";

    public static String blankIfNull(String text) {
        // null gives "", and any other text comes back as it is.
        return (text == null) ? "" : text;
    }

    /**
     * Reads text in the given pattern, or null when it is null or does not fit.
     */
    private static Date parse(String text, String pattern) {
        if (text == null) return null;
        try {
            // SimpleDateFormat is lenient by default, so "2016-13-01" rolls over to January 2017
            // instead of failing.
            return new SimpleDateFormat(pattern, BRASIL).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(Date date, String pattern) {
        // date must not be null; each caller checks before calling.
        return new SimpleDateFormat(pattern, BRASIL).format(date);
    }

    /**
     * The backend's date and time as "dd/MM/yyyy HH:mm", e.g. "2016-03-05" and "19:30:00" give
     * "05/03/2016 19:30". Without a readable time only the date is given; without a readable date, "".
     */
    public static String getDateTimeAsString(String date, String time) {
        Date d = parse(date, WS_DATE);
        if (d == null) return "";
        Date t = parse(time, WS_TIME);
        // "2016-03-05" with a null time gives "05/03/2016".
        return (t == null) ? format(d, DATE) : format(d, DATE) + " " + format(t, TIME);
    }

    /**
     * The backend's date as "dd/MM", or "dd/MM/yyyy" when it is not in the current year.
     */
    public static String getDateAsStringCheckingYear(String date) {
        Date d = parse(date, WS_DATE);
        if (d == null) return "";
        // Compared with the device's current year, so in 2016 "2016-03-05" gives "05/03" while
        // "2015-03-05" gives "05/03/2015".
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        calendar.setTime(d);
        return format(d, calendar.get(Calendar.YEAR) == currentYear ? DATE_NO_YEAR : DATE);
    }

    /**
     * The backend's date as "dd/MM/yyyy", or "" when it cannot be read.
     */
    public static String getDateOnlyAsString(String date) {
        Date d = parse(date, WS_DATE);
        return (d == null) ? "" : format(d, DATE);
    }

    /**
     * A value in reais, e.g. "1234.5" gives "R$ 1.234,50". A value that is not a number is
     * returned as it is.
     */
    public static String prettyPrice(String valor) {
        try {
            // The pt-BR symbols give "." for grouping and "," for decimals; two decimals are
            // always shown, so "7" gives "R$ 7,00".
            DecimalFormat formato = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(BRASIL));
            return "R$ " + formato.format(Double.parseDouble(valor));
        } catch (NullPointerException | NumberFormatException e) {
            return blankIfNull(valor);
        }
    }

    /**
     * Opens a route to the given point (in a maps app, or the browser).
     */
    public static void routeIntent(Context context, String nome, Double latitude, Double longitude) {
        // The name is URL-encoded and placed in parentheses after the coordinates, where it serves
        // as the destination's label.
        Uri uri = Uri.parse("http://maps.google.com/maps?daddr=" + latitude + "," + longitude + "+(" + Uri.encode(blankIfNull(nome)) + ")");
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Opens the calendar to add an event. begin and end are the backend's "yyyy-MM-dd HH:mm:ss";
     * a date without a readable time counts from midnight.
     */
    public static void calendarIntent(Context context, String titulo, String local, String begin, String end) {
        // ACTION_INSERT on the events URI opens the calendar's new-event editor with the title and
        // place filled in.
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, titulo)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, local);
        Date inicio = parseDateTime(begin);
        Date fim = parseDateTime(end);
        // The times go in as epoch milliseconds, the unit these calendar extras take, and each is
        // added only when it can be read.
        if (inicio != null) intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, inicio.getTime());
        if (fim != null) intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, fim.getTime());
        context.startActivity(intent);
    }

    private static Date parseDateTime(String dateTime) {
        // Tries the date with a time first, reading "2016-03-05 19:30:00" as 19:30; a bare
        // "2016-03-05" fails that and falls back to midnight.
        Date result = parse(dateTime, WS_DATE + " " + WS_TIME);
        return (result == null) ? parse(dateTime, WS_DATE) : result;
    }

    /**
     * Opens the share chooser with the text (and the title as subject).
     */
    public static void shareIntent(Context context, String text, String title) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, text);
        // Always goes through the chooser, titled with share_using.
        context.startActivity(Intent.createChooser(share, context.getString(R.string.share_using)));
    }

    /**
     * Opens the dialer on the given "tel:" address.
     */
    public static void phoneIntent(Context context, String tel) {
        // tel must already carry the "tel:" scheme; ACTION_DIAL only fills in the dialer and
        // places no call.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(tel)));
    }

    /**
     * Opens the store page of the given package (the web page when there is no store app).
     */
    public static void playIntent(Context context, String packageName) {
        try {
            // Only a store app handles the market scheme; without one, ActivityNotFoundException
            // sends the user to the web page instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Opens an e-mail to the address with the subject filled.
     */
    public static void emailIntent(Context context, String email, String subject) {
        // ACTION_SENDTO with a mailto URI leaves only e-mail apps as handlers.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        context.startActivity(intent);
    }

    /**
     * Shows the text, or hides the view when there is none.
     */
    public static void setTextView(String text, TextView textView) {
        if (text == null || text.isEmpty()) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Like setTextView, but shows or hides the view's parent (its whole row).
     */
    public static void setTextViewParentVisible(String text, TextView textView) {
        // The cast needs the TextView to sit inside a parent view, such as its row layout.
        View parent = (View) textView.getParent();
        if (text == null || text.isEmpty()) {
            parent.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            parent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the drawable in the view, or hides the view when there is none.
     */
    public static void setImageView(Fragment fragment, Integer drawableRes, ImageView imageView) {
        if (drawableRes == null) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            // Glide.with(fragment) ties the load to the fragment's lifecycle.
            Glide.with(fragment).load(drawableRes).into(imageView);
        }
    }

    /**
     * Throws with the message to show when the e-mail is not valid.
     */
    public static void validaEmail(Context context, String email) throws InvalidFormDataException {
        // The pattern must match the whole string, so an address with surrounding spaces fails.
        if (email == null || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            throw new InvalidFormDataException(context.getString(R.string.invalid_email));
        }
    }

    /**
     * Throws with the message to show when the password is empty.
     */
    public static void validaSenha(Context context, String senha) throws InvalidFormDataException {
        if (senha == null || senha.isEmpty()) {
            throw new InvalidFormDataException(context.getString(R.string.empty_password));
        }
    }

    /**
     * A new file for the camera's picture in the public Pictures folder, or null when none can be
     * made.
     */
    public static File createImageFile() {
        try {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // The folder is created only when absent; when it cannot be made, the result is null.
            if (!dir.exists() && !dir.mkdirs()) return null;
            // A Locale.US timestamp keeps the digits ASCII; createTempFile adds a unique part
            // before ".jpg", so two pictures taken in the same second still get separate files.
            String nome = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_";
            return File.createTempFile(nome, ".jpg", dir);
        } catch (IOException | SecurityException e) {
            Log.e("Utils", "Não foi possível criar o arquivo da foto", e);
            return null;
        }
    }

    /**
     * Starts the beacon scanning service.
     */
    public static void startBeaconService(Context context) {
        BeaconScanService_.intent(context).start();
    }

    public static int dpToPx(Context context, int dp) {
        // Rounded to the nearest pixel: density 2.0 and 16 dp give 32 px, and density 1.5 and 3 dp
        // give 5 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
