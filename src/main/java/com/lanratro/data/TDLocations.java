package com.lanratro.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.lanratro.R;
import com.lanratro.utils.ResManager;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A single bank location (branch, ATM or both) passed between components as a Parcelable. Feature
 * flags live in one boolean array, and opening hours live in two bundles keyed by the KEY_ day
 * constants.
 */
public class TDLocations implements Parcelable {

    /**
     * These offsets are indices into mBooleanArray. Each must be distinct and below 10, the array
     * length fixed in both constructors. A new flag needs a new index and a larger array in both
     * places.
     */
    private static final int DRIVE_UP_OFFSET = 1;

    private static final int ENVELOPE_FREE_OFFSET = 5;

    private static final int ACCEPT_DEPOSIT_OFFSET = 3;

    private static final int VOICE_ENABLED_OFFSET = 4;

    private static final int WHEELCHAIR_OFFSET = 0;

    private static final int WALK_UP_OFFSET = 2;

    private static final int WALK_UP_ENVELOPE_FREE_OFFSET = 8;

    private static final int WALK_UP_ACCEPT_DEPOSIT_OFFSET = 6;

    private static final int WALK_UP_VOICE_ENABLED_OFFSET = 7;

    private static final int PENNY_ARCADE_OFFSET = 9;

    // Keys for hours bundle
    public static final String KEY_MONDAY = ResManager.getString(R.string.TD_LOCATIONS_MONDAY_KEY);

    public static final String KEY_TUESDAY = ResManager.getString(R.string.TD_LOCATIONS_TUESDAY_KEY);

    public static final String KEY_WEDNESDAY = ResManager.getString(R.string.TD_LOCATIONS_WEDNESDAY_KEY);

    public static final String KEY_THURSDAY = ResManager.getString(R.string.TD_LOCATIONS_THURSDAY_KEY);

    public static final String KEY_FRIDAY = ResManager.getString(R.string.TD_LOCATIONS_FRIDAY_KEY);

    public static final String KEY_SATURDAY = ResManager.getString(R.string.TD_LOCATIONS_SATURDAY_KEY);

    public static final String KEY_SUNDAY = ResManager.getString(R.string.TD_LOCATIONS_SUNDAY_KEY);

    /**
     * These are bits of mType, tested independently, so a value of 3 marks a location that is both
     * an ATM and a branch, and 0 marks neither.
     */
    public static final int TYPE_ATM = 1 << 0;

    public static final int TYPE_STORE = 1 << 1;

    /**
     * Unit label appended after the number in getFormattedDistance.
     */
    public static final String MEASUREMENT = ResManager.getString(R.string.TD_LOCATIONS_MEASUREMENT);

    private String mAddress;

    private String mAlternatePhoneNumber;

    private String mBankNumber;

    private boolean[] mBooleanArray;

    private String mBranchNumber;

    private String mBranchNumberRetail;

    private String mCostCenter;

    private String mCountry;

    private String mCustomBankDescription;

    private double mDistance;

    private Bundle mDriveUpHours;

    private Bundle mHours;

    private String mId;

    private double mLatitude;

    private double mLongitude;

    private String mPhoneNumber;

    private int mType;

    /**
     * Localized text shown in place of an hours value that matches the closed key.
     */
    private String mClosed = ResManager.getString(R.string.TD_LOCATIONS_CLOSED);

    /**
     * Display names run Monday to Sunday in that order, so index i lines up with the i-th day read
     * in convertHoursBundleToString. This list is not parceled, so the Parcel constructor relies
     * on this() to fill it.
     */
    private ArrayList<String> mDaysOfWeek = new ArrayList<String>();

    /**
     * Creates an empty location with the localized day names and empty hours
     * bundles.
     */
    public TDLocations() {
        // Ten flags, all false until set, indexed by the offsets above.
        this.mBooleanArray = new boolean[10];
        this.mDaysOfWeek.add(ResManager.getString(R.string.MONDAY));
        this.mDaysOfWeek.add(ResManager.getString(R.string.TUESDAY));
        this.mDaysOfWeek.add(ResManager.getString(R.string.WEDNESDAY));
        this.mDaysOfWeek.add(ResManager.getString(R.string.THURSDAY));
        this.mDaysOfWeek.add(ResManager.getString(R.string.FRIDAY));
        this.mDaysOfWeek.add(ResManager.getString(R.string.SATURDAY));
        this.mDaysOfWeek.add(ResManager.getString(R.string.SUNDAY));
        this.mDriveUpHours = new Bundle();
        this.mHours = new Bundle();
    }

    /**
     * This constructor is called by the framework to allow it to re-create the
     * Parcelable object
     * 
     * @param in
     *            - this is a <code>Parcel</code> object that encapsulates the
     *            all data members
     */
    protected TDLocations(Parcel in) {
        // Runs the default constructor first so the day names and empty bundles exist even when in
        // is null.
        this();
        if (in != null) {
            // Fields are read in exactly the order writeToParcel writes them. Adding, removing or
            // reordering one on either side shifts every later value.
            this.mAddress = in.readString();
            this.mAlternatePhoneNumber = in.readString();
            this.mBankNumber = in.readString();
            // The array passed to readBooleanArray must have the same length as the one written,
            // or the read fails. This size therefore has to match the default constructor's.
            this.mBooleanArray = new boolean[10];
            in.readBooleanArray(this.mBooleanArray);
            this.mBranchNumber = in.readString();
            this.mBranchNumberRetail = in.readString();
            this.mCostCenter = in.readString();
            this.mCountry = in.readString();
            this.mCustomBankDescription = in.readString();
            this.mDistance = in.readDouble();
            this.mDriveUpHours = in.readBundle();
            this.mHours = in.readBundle();
            this.mId = in.readString();
            this.mLatitude = in.readDouble();
            this.mLongitude = in.readDouble();
            this.mPhoneNumber = in.readString();
            this.mType = in.readInt();
        }
    }

    /**
     * Adds drive up hours for the given day.
     * 
     * @param bundleKey
     *            - day of the week formatted as TDLocations.KEY_DAY_NAME
     * @param locationTime
     *            - drive up location time. Ex. 9:00 AM - 5:00 PM.
     */
    public void addDriveupHours(String bundleKey, String locationTime) {
        // A null or empty key is ignored, and a second call with the same key replaces the earlier
        // value. Keys other than the KEY_ constants are stored but never read by getDriveupHours
        // or isOpenNow.
        if (bundleKey != null && bundleKey.length() != 0) {
            this.mDriveUpHours.putString(bundleKey, locationTime);
        }
    }

    /**
     * Adds hours for the given day.
     * 
     * @param bundleKey
     *            - day of the week formatted as TDLocations.KEY_DAY_NAME
     * @param locationTime
     *            - location time. Ex. 9:00 AM - 5:00 PM.
     */
    public void addHours(String bundleKey, String locationTime) {
        // Same rules as addDriveupHours, applied to the regular hours bundle.
        if (bundleKey != null && bundleKey.length() != 0) {
            this.mHours.putString(bundleKey, locationTime);
        }
    }

    /**
     * Describe the kinds of special objects contained in the marshaled
     * representation
     * 
     * @return returns 0
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel
     * 
     * @param out
     *            - The Parcel in which the object should be written
     * @param flags
     *            - Additional flags about how the object should be written. May
     *            be 0 or Parcelable.PARCELABLE_WRITE_RETURN_VALUE
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order here is the read order of the Parcel constructor. A null out writes
        // nothing.
        if (out != null) {
            out.writeString(this.mAddress);
            out.writeString(this.mAlternatePhoneNumber);
            out.writeString(this.mBankNumber);
            out.writeBooleanArray(this.mBooleanArray);
            out.writeString(this.mBranchNumber);
            out.writeString(this.mBranchNumberRetail);
            out.writeString(this.mCostCenter);
            out.writeString(this.mCountry);
            out.writeString(this.mCustomBankDescription);
            out.writeDouble(this.mDistance);
            out.writeBundle(this.mDriveUpHours);
            out.writeBundle(this.mHours);
            out.writeString(this.mId);
            out.writeDouble(this.mLatitude);
            out.writeDouble(this.mLongitude);
            out.writeString(this.mPhoneNumber);
            out.writeInt(this.mType);
        }
    }

    /**
     * Address associated with the location
     * 
     * @return the location address
     */
    public String getAddress() {
        return this.mAddress;
    }

    /**
     * Sets Location Address
     * 
     * @param value
     *            - String providing the location address
     */
    public void setAddress(String value) {
        this.mAddress = value;
    }

    /**
     * Alternate phone number associated with the location
     * 
     * @return the alternate location phone number
     */
    public String getAlternatePhoneNumber() {
        return this.mAlternatePhoneNumber;
    }

    /**
     * Sets Location Alternate Phone Number
     * 
     * @param value
     *            - String providing the location phone number
     */
    public void setAlternatePhoneNumber(String value) {
        this.mAlternatePhoneNumber = value;
    }

    /**
     * Bank number associated with the location
     * 
     * @return the bank number
     */
    public String getBankNumber() {
        return this.mBankNumber;
    }

    /**
     * Sets Location Bank Number
     * 
     * @param value
     *            - String providing the location bank number
     */
    public void setBankNumber(String value) {
        this.mBankNumber = value;
    }

    /**
     * Branch number associated with the location
     * 
     * @return the branch number
     */
    public String getBranchNumber() {
        return this.mBranchNumber;
    }

    /**
     * Sets Location Branch Number
     * 
     * @param value
     *            - String providing the location branch number
     */
    public void setBranchNumber(String value) {
        this.mBranchNumber = value;
    }

    /**
     * Retail branch number associated with the location
     * 
     * @return the branch retail number
     */
    public String getBranchNumberRetail() {
        return this.mBranchNumberRetail;
    }

    /**
     * Sets Location Branch Number Retail
     * 
     * @param value
     *            - String providing the location retail branch number
     */
    public void setBranchNumberRetail(String value) {
        this.mBranchNumberRetail = value;
    }

    /**
     * Cost center associated with the location
     * 
     * @return the cost center
     */
    public String getCostCenter() {
        return this.mCostCenter;
    }

    /**
     * Sets Cost Center name or number
     * 
     * @param value
     *            - String providing the cost center description
     */
    public void setCostCenter(String value) {
        this.mCostCenter = value;
    }

    /**
     * Country where the location resides
     * 
     * @return the country
     */
    public String getCountry() {
        return this.mCountry;
    }

    /**
     * Sets Country
     * 
     * @param value
     *            - String providing the location Country
     */
    public void setCountry(String value) {
        this.mCountry = value;
    }

    /**
     * Custom bank description associated with the location
     * 
     * @return the custom bank description
     */
    public String getCustomBankDescription() {
        return this.mCustomBankDescription;
    }

    /**
     * Sets Custom Bank Description
     * 
     * @param value
     *            - String providing the custom bank description
     */
    public void setCustomBankDescription(String value) {
        this.mCustomBankDescription = value;
    }

    /**
     * The distance between the location and a certain reference point
     * 
     * @return distance
     */
    public double getDistance() {
        return this.mDistance;
    }

    /**
     * Sets Location Distance
     * 
     * @param value
     *            - distance from the bank
     */
    public void setDistance(double value) {
        this.mDistance = value;
    }

    /**
     * Returns a formatted String containing drive up hours.
     * 
     * @return formatted drive up hours.
     */
    public String getDriveupHours() {
        // Null when no drive-up hours have been added.
        return convertHoursBundleToString(mDriveUpHours);
    }

    /**
     * Returns the distance to the bank with the unit of measurement.
     * 
     * @return distance from bank.
     */
    public String getFormattedDistance() {
        StringBuffer distance = new StringBuffer();

        // From 10 upward, the cast truncates after adding .5, which rounds half up: 12.5 gives 13
        // and 12.4 gives 12. Below 10, the format string in resources decides the precision.
        if (this.mDistance >= 10) {
            distance.append((int) (this.mDistance + .5));
        } else {
            distance.append(ResManager.getString(R.string.TD_LOCATIONS_DISTANCE_FORMAT, this.mDistance));
        }

        distance.append(' ');
        distance.append(MEASUREMENT);

        return distance.toString();
    }

    /**
     * Returns a formatted String containing location hours.
     * 
     * @return formatted hours.
     */
    public String getHours() {
        // Null when no hours have been added.
        return convertHoursBundleToString(this.mHours);
    }

    /**
     * The String unique identifier for each location
     * 
     * @return the unique id
     */
    public String getId() {
        return this.mId;
    }

    /**
     * Sets Bank Id
     * 
     * @param value
     *            - String providing the location bank id
     */
    public void setId(String value) {
        this.mId = value;
    }

    /**
     * The latitude of the location
     * 
     * @return the latitude
     */
    public double getLatitude() {
        return this.mLatitude;
    }

    /**
     * Sets Location Latitude
     * 
     * @param value
     *            - double providing the latitude
     */
    public void setLatitude(double value) {
        this.mLatitude = value;
    }

    /**
     * The longitude of the location
     * 
     * @return the longitude
     */
    public double getLongitude() {
        return this.mLongitude;
    }

    /**
     * Sets Location Longitude
     * 
     * @param value
     *            - double providing the longitude
     */
    public void setLongitude(double value) {
        this.mLongitude = value;
    }

    /**
     * Phone number associated with the location
     * 
     * @return the location phone number
     */
    public String getPhoneNumber() {
        return this.mPhoneNumber;
    }

    /**
     * Sets Location Phone Number
     * 
     * @param value
     *            - String providing the location phone number
     */
    public void setPhoneNumber(String value) {
        this.mPhoneNumber = value;
    }

    /**
     * Returns the part of the address before the first comma.
     * 
     * @return the street address
     */
    public String getStreetAddress() {
        String returnValue = this.mAddress;

        // Null or empty addresses are returned as they are.
        if (this.mAddress != null && this.mAddress.length() != 0) {
            String[] split = null;

            try {
                // Splits on a literal comma, so "10 Main St, Springfield" gives "10 Main St". An
                // address without a comma is returned whole. An address of only commas splits into
                // an empty array, so it also comes back unchanged.
                split = this.mAddress.split(Character.valueOf(',').toString());
            } catch (NullPointerException e) {
            }

            if (split != null && split.length != 0) {
                returnValue = split[0];
            }
        }

        return returnValue;
    }

    /**
     * @return the location type bit mask
     */
    public int getType() {
        return this.mType;
    }

    /**
     * Sets Location Type<br/>
     * (Bit 0 ATM = 1, Bit 1 STORE = 2, All Bits 0 = 0)
     * 
     * @param value
     *            - integer providing the bank type
     */
    public void setType(int value) {
        this.mType = value;
    }

    public boolean isAcceptDeposit() {
        return this.mBooleanArray[ACCEPT_DEPOSIT_OFFSET];
    }

    public boolean isATM() {
        // This is a bit test, so other bits set in mType do not affect the result.
        return (this.mType & TYPE_ATM) == TYPE_ATM;
    }

    public boolean isBranch() {
        return (this.mType & TYPE_STORE) == TYPE_STORE;
    }

    /**
     * Determines if drive up ATM is available
     * 
     * @return true if drive up ATM is available
     */
    public boolean isDriveUpATMAvailable() {
        return this.mBooleanArray[DRIVE_UP_OFFSET];
    }

    public boolean isEnvelopeFree() {
        return this.mBooleanArray[ENVELOPE_FREE_OFFSET];
    }

    /**
     * Determines if the bank is currently open
     * 
     * @return true if the bank is open
     */
    public boolean isOpenNow() {
        // Only today's entry in each bundle is used. A missing, non-String or unparseable entry
        // counts as no hours, and the result is false unless both an open and a close time are
        // found.
        boolean returnValue = false;

        // Both bundles must be non-null, or the location is reported closed.
        if (this.mHours != null && this.mDriveUpHours != null) {
            Calendar today = Calendar.getInstance();
            // Calendar numbers days from 1 (Sunday) to 7 (Saturday).
            int dayAsInt = today.get(Calendar.DAY_OF_WEEK);

            String hours = null;
            String driveUpHours = null;
            if (dayAsInt == Calendar.MONDAY) {
                Object o = this.mHours.get(TDLocations.KEY_MONDAY);
                if (o instanceof String) {
                    hours = (String) o;
                }

                o = this.mDriveUpHours.get(TDLocations.KEY_MONDAY);
                if (o instanceof String) {
                    driveUpHours = (String) o;
                }
            } else if (dayAsInt == Calendar.TUESDAY) {
                Object o = this.mHours.get(TDLocations.KEY_TUESDAY);
                if (o instanceof String) {
                    hours = (String) o;
                }

                o = this.mDriveUpHours.get(TDLocations.KEY_TUESDAY);
                if (o instanceof String) {
                    driveUpHours = (String) o;
                }
            } else if (dayAsInt == Calendar.WEDNESDAY) {
                Object o = this.mHours.get(TDLocations.KEY_WEDNESDAY);
                if (o instanceof String) {
                    hours = (String) o;
                }

                o = this.mDriveUpHours.get(TDLocations.KEY_WEDNESDAY);
                if (o instanceof String) {
                    driveUpHours = (String) o;
                }
            } else if (dayAsInt == Calendar.THURSDAY) {
                Object o = this.mHours.get(TDLocations.KEY_THURSDAY);
                if (o instanceof String) {
                    hours = (String) o;
                }

                o = this.mDriveUpHours.get(TDLocations.KEY_THURSDAY);
                if (o instanceof String) {
                    driveUpHours = (String) o;
                }
            } else if (dayAsInt == Calendar.FRIDAY) {
                Object o = this.mHours.get(TDLocations.KEY_FRIDAY);
                if (o instanceof String) {
                    hours = (String) o;
                }

                o = this.mDriveUpHours.get(TDLocations.KEY_FRIDAY);
                if (o instanceof String) {
                    driveUpHours = (String) o;
                }
            } else if (dayAsInt == Calendar.SATURDAY) {
                Object o = this.mHours.get(TDLocations.KEY_SATURDAY);
                if (o instanceof String) {
                    hours = (String) o;
                }

                o = this.mDriveUpHours.get(TDLocations.KEY_SATURDAY);
                if (o instanceof String) {
                    driveUpHours = (String) o;
                }
            } else if (dayAsInt == Calendar.SUNDAY) {
                Object o = this.mHours.get(TDLocations.KEY_SUNDAY);
                if (o instanceof String) {
                    hours = (String) o;
                }

                o = this.mDriveUpHours.get(TDLocations.KEY_SUNDAY);
                if (o instanceof String) {
                    driveUpHours = (String) o;
                }
            }

            // Open and close are set on today's date, keeping the current seconds and
            // milliseconds, so only the hour and minute differ from now.
            Calendar open = null;
            Calendar close = null;
            if (hours != null) {
                // hours, formatted as "h:mm AM - h:mm PM".
                String parts[] = hours.split("-");
                // The value needs both an open side and a close side, each written as "h:mm", a
                // space, and AM or PM. For example, "9:00 AM - 5:30 PM" gives 9:00 and 17:30. A
                // value without a "-" leaves both times null.
                if (parts != null && parts.length > 1) {
                    // Open
                    String tempTime = parts[0];
                    if (tempTime != null && tempTime.length() > 0) {
                        tempTime = tempTime.trim();

                        String timeSplit[] = tempTime.split(" ");
                        if (timeSplit != null && timeSplit.length > 1) {
                            String time = timeSplit[0];
                            String pm = timeSplit[1];

                            if (time != null && time.length() > 0 && pm != null && pm.length() > 0) {
                                time = time.trim();
                                pm = pm.trim();

                                String hrMinSplit[] = time.split(":");
                                if (hrMinSplit != null && hrMinSplit.length > 1) {
                                    try {
                                        // The hour is taken modulo 12 and 12 is added to PM
                                        // hours, so "12:15 AM" is 0:15, "12:15 PM" is 12:15 and
                                        // "1:00 PM" becomes 13:00.
                                        int hour = Integer.valueOf(hrMinSplit[0]) % 12;
                                        if (pm.equalsIgnoreCase("PM") && hour < 12) {
                                            hour += 12;
                                        }
                                        // A non-numeric hour or minute leaves this time null.
                                        int minute = Integer.valueOf(hrMinSplit[1]);

                                        open = Calendar.getInstance();
                                        open.set(Calendar.HOUR_OF_DAY, hour);
                                        open.set(Calendar.MINUTE, minute);
                                    } catch (NumberFormatException e) {
                                    }
                                }
                            }

                        }
                    }

                    // Close
                    tempTime = parts[1];
                    if (tempTime != null && tempTime.length() > 0) {
                        tempTime = tempTime.trim();

                        String timeSplit[] = tempTime.split(" ");
                        if (timeSplit != null && timeSplit.length > 1) {
                            String time = timeSplit[0];
                            String pm = timeSplit[1];

                            if (time != null && time.length() > 0 && pm != null && pm.length() > 0) {
                                time = time.trim();
                                pm = pm.trim();

                                String hrMinSplit[] = time.split(":");
                                if (hrMinSplit != null && hrMinSplit.length > 1) {
                                    try {
                                        int hour = Integer.valueOf(hrMinSplit[0]) % 12;
                                        if (pm.equalsIgnoreCase("PM") && hour < 12) {
                                            hour += 12;
                                        } else if (hour == 0) {
                                            // Closing at 12 AM is the midnight that ends the day.
                                            hour = 24;
                                        }
                                        int minute = Integer.valueOf(hrMinSplit[1]);

                                        close = Calendar.getInstance();
                                        close.set(Calendar.HOUR_OF_DAY, hour);
                                        close.set(Calendar.MINUTE, minute);
                                    } catch (NumberFormatException e) {
                                    }
                                }
                            }

                        }
                    }
                }
            }

            if (driveUpHours != null) {
                // driveUpHours; widen the open window if they start earlier or end later.
                String parts[] = driveUpHours.split("-");
                if (parts != null && parts.length > 1) {
                    // Open
                    String tempTime = parts[0];
                    if (tempTime != null && tempTime.length() > 0) {
                        tempTime = tempTime.trim();

                        String timeSplit[] = tempTime.split(" ");
                        if (timeSplit != null && timeSplit.length > 1) {
                            String time = timeSplit[0];
                            String pm = timeSplit[1];

                            if (time != null && time.length() > 0 && pm != null && pm.length() > 0) {
                                time = time.trim();
                                pm = pm.trim();

                                String hrMinSplit[] = time.split(":");
                                if (hrMinSplit != null && hrMinSplit.length > 1) {
                                    try {
                                        int hour = Integer.valueOf(hrMinSplit[0]) % 12;
                                        if (pm.equalsIgnoreCase("PM") && hour < 12) {
                                            hour += 12;
                                        }
                                        int minute = Integer.valueOf(hrMinSplit[1]);

                                        Calendar openTemp = Calendar.getInstance();
                                        openTemp.set(Calendar.HOUR_OF_DAY, hour);
                                        openTemp.set(Calendar.MINUTE, minute);

                                        // Drive-up hours only widen the window, so the earlier
                                        // opening wins. A lobby opening at 9:00 AM and a drive-up
                                        // at 8:00 AM give 8:00.
                                        if (open == null || open.after(openTemp)) {
                                            open = openTemp;
                                        }
                                    } catch (NumberFormatException e) {
                                    }
                                }
                            }

                        }
                    }

                    // Close
                    tempTime = parts[1];
                    if (tempTime != null && tempTime.length() > 0) {
                        tempTime = tempTime.trim();

                        String timeSplit[] = tempTime.split(" ");
                        if (timeSplit != null && timeSplit.length > 1) {
                            String time = timeSplit[0];
                            String pm = timeSplit[1];

                            if (time != null && time.length() > 0 && pm != null && pm.length() > 0) {
                                time = time.trim();
                                pm = pm.trim();

                                String hrMinSplit[] = time.split(":");
                                if (hrMinSplit != null && hrMinSplit.length > 1) {
                                    try {
                                        int hour = Integer.valueOf(hrMinSplit[0]) % 12;
                                        if (pm.equalsIgnoreCase("PM") && hour < 12) {
                                            hour += 12;
                                        } else if (hour == 0) {
                                            // Closing at 12 AM is the midnight that ends the day.
                                            hour = 24;
                                        }
                                        int minute = Integer.valueOf(hrMinSplit[1]);

                                        Calendar closeTemp = Calendar.getInstance();
                                        closeTemp.set(Calendar.HOUR_OF_DAY, hour);
                                        closeTemp.set(Calendar.MINUTE, minute);

                                        // The later closing wins, so a lobby closing at 5:00 PM
                                        // and a drive-up at 7:00 PM give 19:00.
                                        if (close == null || close.before(closeTemp)) {
                                            close = closeTemp;
                                        }
                                    } catch (NumberFormatException e) {
                                    }
                                }
                            }

                        }
                    }
                }
            }

            // Both comparisons are strict, and a window lacking either time is never open.
            returnValue = close != null && open != null && close.after(today) && open.before(today);
        }

        return returnValue;
    }

    /**
     * Determines if the bank has a penny arcade
     * 
     * @return true if the bank has a penny arcade
     */
    public boolean isPennyArcade() {
        return this.mBooleanArray[PENNY_ARCADE_OFFSET];
    }

    /**
     * Determines if the bank is voice enabled
     * 
     * @return true if the bank is voice enabled
     */
    public boolean isVoiceEnabled() {
        return this.mBooleanArray[VOICE_ENABLED_OFFSET];
    }

    public boolean isWalkUpAcceptDeposit() {
        return this.mBooleanArray[WALK_UP_ACCEPT_DEPOSIT_OFFSET];
    }

    /**
     * Determines if walk up ATM is available
     * 
     * @return true if walk up ATM is available
     */
    public boolean isWalkUpATMAvailable() {
        return this.mBooleanArray[WALK_UP_OFFSET];
    }

    public boolean isWalkUpEnvelopeFree() {
        return this.mBooleanArray[WALK_UP_ENVELOPE_FREE_OFFSET];
    }

    /**
     * Determines if the bank is walk up voice enabled
     * 
     * @return true if the bank is walk up voice enabled
     */
    public boolean isWalkUpVoiceEnabled() {
        return this.mBooleanArray[WALK_UP_VOICE_ENABLED_OFFSET];
    }

    /**
     * Used to determine if bank is Wheelchair Accessible
     * 
     * @return <code>true</code> if the bank is wheelchair accessible
     */
    public boolean isWheelchairAccessible() {
        return this.mBooleanArray[WHEELCHAIR_OFFSET];
    }

    public void setIsAcceptDeposit(boolean value) {
        this.mBooleanArray[ACCEPT_DEPOSIT_OFFSET] = value;
    }

    public void setIsDriveUpATMAvailable(boolean value) {
        this.mBooleanArray[DRIVE_UP_OFFSET] = value;
    }

    public void setIsEnvelopeFree(boolean value) {
        this.mBooleanArray[ENVELOPE_FREE_OFFSET] = value;
    }

    public void setIsPennyArcade(boolean value) {
        this.mBooleanArray[PENNY_ARCADE_OFFSET] = value;
    }

    public void setIsVoiceEnabled(boolean value) {
        this.mBooleanArray[VOICE_ENABLED_OFFSET] = value;
    }

    public void setIsWalkUpAcceptDeposit(boolean value) {
        this.mBooleanArray[WALK_UP_ACCEPT_DEPOSIT_OFFSET] = value;
    }

    public void setIsWalkUpATMAvailable(boolean value) {
        this.mBooleanArray[WALK_UP_OFFSET] = value;
    }

    public void setIsWalkUpEnvelopeFree(boolean value) {
        this.mBooleanArray[WALK_UP_ENVELOPE_FREE_OFFSET] = value;
    }

    public void setIsWalkUpVoiceEnabled(boolean value) {
        this.mBooleanArray[WALK_UP_VOICE_ENABLED_OFFSET] = value;
    }

    /**
     * Used to set when bank is Wheelchair Accessible
     * 
     * @param value
     *            - <code>true</code> if the bank is wheelchair accessible
     */
    public void setIsWheelchairAccessible(boolean value) {
        this.mBooleanArray[WHEELCHAIR_OFFSET] = value;
    }

    /**
     * Builds one line per run of consecutive days that share the same hours,
     * e.g. "Monday - Friday: ...".
     */
    private String convertHoursBundleToString(Bundle hours) {

        String returnValue = null;

        // Returns null for a null or empty bundle.
        if (hours != null && hours.size() != 0) {

            StringBuilder hoursBuffer = new StringBuilder();

            ArrayList<String> allHours = new ArrayList<String>();
            // A missing day becomes "" so it compares equal to other missing days and groups with
            // them. Keys must be the KEY_ constants.
            String locationTime = hours.getString(TDLocations.KEY_MONDAY);
            if (locationTime == null) {
                locationTime = "";
            }
            allHours.add(locationTime);

            locationTime = hours.getString(TDLocations.KEY_TUESDAY);
            if (locationTime == null) {
                locationTime = "";
            }
            allHours.add(locationTime);

            locationTime = hours.getString(TDLocations.KEY_WEDNESDAY);
            if (locationTime == null) {
                locationTime = "";
            }
            allHours.add(locationTime);

            locationTime = hours.getString(TDLocations.KEY_THURSDAY);
            if (locationTime == null) {
                locationTime = "";
            }
            allHours.add(locationTime);

            locationTime = hours.getString(TDLocations.KEY_FRIDAY);
            if (locationTime == null) {
                locationTime = "";
            }
            allHours.add(locationTime);

            locationTime = hours.getString(TDLocations.KEY_SATURDAY);
            if (locationTime == null) {
                locationTime = "";
            }
            allHours.add(locationTime);

            locationTime = hours.getString(TDLocations.KEY_SUNDAY);
            if (locationTime == null) {
                locationTime = "";
            }
            allHours.add(locationTime);

            if (allHours.size() != 0 && allHours.size() <= 7 && this.mDaysOfWeek.size() != 0 && this.mDaysOfWeek.size() <= 7) {

                // Walks from Monday (0) to Sunday (6). A run extends while the next day's hours
                // match, ignoring case. Mon–Fri "8:00 AM - 6:00 PM", Sat "9:00 AM - 1:00 PM" and
                // Sun closed give three lines: "Monday - Friday: 8:00 AM - 6:00 PM", "Saturday:
                // 9:00 AM - 1:00 PM", and "Sunday: " followed by mClosed.
                for (int i = 0; i < 7; i++) {
                    int lastIndex = 0;
                    if (i != 6) {
                        int startDay = i;
                        String currentLocalTime = null;
                        String previousLocalTime = allHours.get(i);
                        int j = i + 1;
                        for (; j < 7; j++) {
                            currentLocalTime = allHours.get(j);

                            if (previousLocalTime == null || currentLocalTime == null || !previousLocalTime.equalsIgnoreCase(currentLocalTime)) {
                                break;
                            }
                        }

                        // j stops at the first differing day or at 7, so lastIndex is at most 6.
                        // After i++, the loop resumes at the first day outside the run, or ends.
                        lastIndex = j - 1;
                        // Skip the days already covered by this run
                        i = lastIndex;
                        hoursBuffer.append(this.mDaysOfWeek.get(startDay));

                        if (startDay != lastIndex) {
                            hoursBuffer.append(' ');
                            hoursBuffer.append('-');
                            hoursBuffer.append(' ');
                            hoursBuffer.append(this.mDaysOfWeek.get(lastIndex));
                        }

                        hoursBuffer.append(':');
                        hoursBuffer.append(' ');

                        if (previousLocalTime == null) {
                            previousLocalTime = "";
                        }

                        // The raw value is compared with the closed key, ignoring case, and
                        // replaced by the localized text. Other values are shown as given.
                        if (previousLocalTime.equalsIgnoreCase(ResManager.getString(R.string.TD_LOCATIONS_CLOSED_KEY))) {
                            hoursBuffer.append(this.mClosed);
                        } else {
                            hoursBuffer.append(previousLocalTime);
                        }

                        // No newline follows a run ending on Sunday, so the text never ends with a
                        // line break.
                        if (lastIndex < 6) {
                            hoursBuffer.append('\n');
                        }
                    } else {
                        // Reached only when Sunday differs from Saturday and so stands alone.
                        hoursBuffer.append(this.mDaysOfWeek.get(i));
                        hoursBuffer.append(':');
                        hoursBuffer.append(' ');

                        String temp = allHours.get(i);
                        if (temp != null) {
                            if (temp.equalsIgnoreCase(ResManager.getString(R.string.TD_LOCATIONS_CLOSED_KEY))) {
                                hoursBuffer.append(this.mClosed);
                            } else {
                                hoursBuffer.append(temp);
                            }
                        }
                    }

                }

                returnValue = hoursBuffer.toString();
            }
        }

        return returnValue;
    }

    /**
     * This field is required to regenerate the object from the Parcel
     */
    public static final Parcelable.Creator<TDLocations> CREATOR = new Parcelable.Creator<TDLocations>() {
        @Override
        public TDLocations createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which mirrors the field order of writeToParcel.
            return new TDLocations(in);
        }

        @Override
        public TDLocations[] newArray(int size) {
            return new TDLocations[size];
        }
    };

}
