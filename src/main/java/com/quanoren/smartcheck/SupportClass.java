package com.quanoren.smartcheck;

import android.util.Base64;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Date helpers that use Asia/Calcutta time regardless of the device zone, and the hash that the
 * logins store in place of the password.
 */
public class SupportClass {


    /**
     * Returns today as yyyy-MM-dd, for example "2020-03-05"; returns null if formatting throws.
     */
    public static String getCurrentdate() {

        String currentDate = null;
        try {

            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));

            currentDate = dateFormat.format(new Date());   //Current Date

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return currentDate;
    }

    /**
     * Parses startdate with format, shifts it by daysToAdd (negative moves back) and formats it
     * again; Calendar handles month ends. Returns "" when parsing fails.
     */
    public static String getPassDate(String format, String startdate, int daysToAdd) {
        String date_str = "";
        try {
            DateFormat sdf = new SimpleDateFormat(format);
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
            // The day shift happens in Asia/Calcutta, as sdf parses and formats, whatever the
            // device zone.
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Calcutta"));
            c.setTime(sdf.parse(startdate));

            c.add(Calendar.DATE, daysToAdd);
            date_str = sdf.format(c.getTime());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return date_str;
    }

    /**
     * Returns yesterday as yyyy-MM-dd; the date is reparsed so the shift starts from midnight
     * Asia/Calcutta.
     */
    public static String getYesterdaydatee() {

        String currentDate = null;
        try {

            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));

            currentDate = dateFormat.format(new Date());   //Current Date
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Calcutta"));
            c.setTime(dateFormat.parse(currentDate));

            c.add(Calendar.DATE, -1);
            currentDate = dateFormat.format(c.getTime());



        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return currentDate;
    }

    /**
     * Returns whole days from fromDate to toDate as a string, rounded toward zero, with a negative
     * result when toDate is earlier. Returns "0" when either date fails to parse.
     */
    public static String calculateDayDuration(String fromDate, String toDate, String style) {

        SimpleDateFormat date_format = new SimpleDateFormat(style);
        date_format.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
        long durationDay = 0;
        try {

            Date date1 = date_format.parse(fromDate);
            Date date2 = date_format.parse(toDate);
            long diff = date2.getTime() - date1.getTime();
            // 86,400,000 ms per day; for example a 36-hour gap gives "1".
            durationDay = diff / (1000 * 60 * 60 * 24);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return Long.toString(durationDay);
    }

    /**
     * Returns "salt:hash" in Base64: a PBKDF2 hash of password with a random salt, so the stored
     * login never holds the password itself. Returns "" if hashing throws.
     */
    public static String hashPassword(String password) {
        try {
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

}
